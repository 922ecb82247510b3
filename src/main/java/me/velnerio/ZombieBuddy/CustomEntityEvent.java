/*
 * Drives each player's zombie buddy: an entity named with the owner's color-stripped display name
 * plus "'s " plus the configured buddy_name, and ownership is always recovered from that name.
 * Targeting and damage events keep buddies off players outside friendly fights, rescale buddy hits
 * by level, weapon and timed effects, and credit kill experience. Death events apply the
 * experience penalty or end a friendly fight. Lasting buddy state lives in player_data and
 * npc_data, found by owner UUID and then npc_id, while short-lived state sits in MainClass's
 * shared static lists. The remaining public methods start repeating regeneration and distance
 * tasks, or recompute level, health, speed and type from stored experience.
 */
package me.velnerio.ZombieBuddy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftZombie;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Registered as a Bukkit listener; the event handlers and the task starters share state only
 * through MainClass statics, the plugin config and the two database tables.
 */
public class CustomEntityEvent implements Listener {
	
	/**
	 * Plugin instance used for every config read and as the owner of every scheduled task.
	 */
	MainClass plugin;
	
	public CustomEntityEvent(MainClass pl) {
		plugin = pl;
	}
	
	/**
	 * Acts on any targeting event where a player is either the target or the one targeting. The
	 * buddy name is rebuilt from that player's current display name, so a display name that
	 * changes after the buddy was named no longer matches it. Clearing with setTarget(null) leaves
	 * the event uncancelled but with no target.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void npcTarget(EntityTargetLivingEntityEvent e) {
		String buddyName = plugin.getConfig().getString("buddy_name");
		Player player = null;
		CraftZombie zombie = null;
		String zombieName = null;
		Entity target = e.getTarget();
		Entity entity = e.getEntity();
		
		// The target is checked first, so when one player targets another, the target is the
		// player whose buddy name is built.
		if (target instanceof Player) {
			player = (Player) target;
		} else {
			if (entity instanceof Player) {
				player = (Player) entity;
			}
		}
		
		// When no player is on either side, the event is left unchanged.
		if (player != null) {
			String playerName = ChatColor.stripColor(player.getDisplayName());
			zombieName = playerName + "'s " + buddyName;

			// A player's own buddy may target them only during a friendly fight (owner UUID in
			// friendFightLists). Every other buddy is never allowed to target a player.
			if (entity.getName().equals(zombieName)) {
				zombie = (CraftZombie) entity;
				
				if (zombie != null) {
					if (!MainClass.friendFightLists.contains(player.getUniqueId().toString())) {
						e.setTarget(null);
					}
				}
			} else {
				// Any other entity whose name ends with buddy_name, such as another owner's buddy,
				// loses its player target; this suffix test also matches any mob whose custom name
				// merely ends with that text.
				if (entity.getName().endsWith(plugin.getConfig().getString("buddy_name"))) {
					e.setTarget(null);
				}
			}
		}
	}
	
	/**
	 * Handles every entity-damages-entity event in stages: for each online owner's buddy name it
	 * stops same-name hits, rescales a buddy's outgoing hit, clears other buddies' targets on a
	 * buddy that attacked, and schedules defend tracking. It then schedules a 4-tick kill check
	 * that credits experience, and wears one durability off buddy gear on either side of the hit.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onFightingNpcs(EntityDamageByEntityEvent e) {
		List<String> buddyNames = new ArrayList<String>();
		String buddyName = plugin.getConfig().getString("buddy_name");
		
		// Candidate names are rebuilt on every event from the players online now, so a buddy whose
		// owner is offline is never matched in the loop below.
		for (Player online : Bukkit.getOnlinePlayers()) {
			buddyNames.add(ChatColor.stripColor(online.getDisplayName()) + "'s " + buddyName);
		}
		// The stages inside this loop that do not test oneBuddy run once per online player, so
		// with three players online the same-name, target-clearing and defend checks are each
		// evaluated three times unless a return ends the handler.
		for (String oneBuddy : buddyNames) {
			Entity entity = e.getEntity();
			
			// Victim and damager share a name: for a zombie victim the hit is zeroed and
			// cancelled, both last-damage causes are cleared, the buddy drops its target, and the
			// return skips the experience task and durability wear below.
			if (entity.getName().equals(e.getDamager().getName())) {
				if (entity instanceof Zombie) {
					e.setDamage(0.00);
					e.setCancelled(true);
					CraftZombie zombie = (CraftZombie) entity;
					// Stripping the suffix leaves the owner's display name, which
					// DataHandling.getOwner turns into the Player used below.
					String playerName = zombie.getName().replace("'s " + buddyName, "");
					Player player = DataHandling.getOwner(playerName);
					
					player.setLastDamageCause(null);
					zombie.setLastDamageCause(null);
					zombie.setTarget(null);
					return;
				}
			}
			// This buddy dealt the hit: its stored level is fetched by following the owner's
			// player_data row to npc_data, and the event damage is rewritten from it.
			if (oneBuddy.equals(e.getDamager().getName())) {
				String npcID = null;
				String npcLevel = null;
				String playerName = oneBuddy.replace("'s " + buddyName, "");
				Player player = DataHandling.getOwner(playerName);
				
				try {
					MainClass.plugin.openConnection(true, "PlayerEvent@prepareNpcData");
					Connection connection = MainClass.plugin.getConnection("CustomEntityEvent@onFightingNpcs");
					String sql = "select * from player_data where player = ?";
					PreparedStatement stmt = connection.prepareStatement(sql);
					stmt.setString(1, player.getUniqueId().toString());
					ResultSet select = stmt.executeQuery();
					stmt.closeOnCompletion();
					
					// If several rows match, the last row's npc_id wins; with none, npcID stays
					// null and the next query looks up a null id.
					while (select.next()) {
						npcID = select.getString("npc_id");
					}
					// Each later step runs only when PlayerEvent.closeAfterLast returns true for
					// the finished result set; the same gate is used after every query in this
					// class.
					if (PlayerEvent.closeAfterLast(select)) {
						
						connection = MainClass.plugin.getConnection("CustomEntityEvent@onFightingNpcs");
						sql = "select * from npc_data where id = ?";
						stmt = connection.prepareStatement(sql);
						stmt.setString(1, npcID);
						select = stmt.executeQuery();
						stmt.closeOnCompletion();
						
						while (select.next()) {
							npcLevel = select.getString("npc_level");
						}
						if (PlayerEvent.closeAfterLast(select)) {
					
							int level = Integer.parseInt(npcLevel);
							// Level shrinks the bonus: level 10 gives addPercent 80, so a
							// 10-damage hit yields newDamage 8.0; above level 50 addPercent is
							// negative.
							int addPercent = 100 - (level * 2);
							double newDamage = ((e.getDamage() / 100) * addPercent);
							long effectDura = 0;
							String effectType = null;
							
							// effect rows are "<player uuid>#<effect type>#<expiry millis>"
							for (String effectRow : MainClass.npcEffectList) {
								// The expiry is read only when a third field exists and is
								// non-empty. A later row for the same player overwrites earlier
								// values, so the last matching row decides both the expiry and the
								// type.
								if (effectRow.startsWith(player.getUniqueId().toString())) {
									if (effectRow.split("#").length > 2) {
										if (effectRow.split("#")[2].length() > 0) {
											effectDura = Long.parseLong(effectRow.split("#")[2]);
										}
									}
								}
								if (effectRow.startsWith(player.getUniqueId().toString())) {
									effectType = effectRow.split("#")[1];
								}
							}
							Calendar cal = Calendar.getInstance();
							// diff is the time left on the effect; with no matching row effectDura
							// stays 0, diff is negative and min stays 0.
							long diff = effectDura - cal.getTimeInMillis();
							int sec = 0;
							int min = 0;
							
							// min counts whole minutes left: 150000 ms gives sec 150 and min 2,
							// while anything under a minute gives min 0, which every effect check
							// below treats as inactive.
							if (diff > 0) {
								sec = (int)diff / 1000;
								min = sec / 60;
							}
		    				Zombie zombie = (Zombie) e.getDamager();
		    				zombie.getEquipment().getItemInMainHand();
		    				// The main-hand material name picks the weapon bonus from config; any
		    				// item not listed, including an empty hand, adds 0.
		    				String zombieWeapon = zombie.getEquipment().getItemInMainHand().getType().toString();
		    				int addedWeaponDamage = 0;
		    				
		    				// bonus damage from the weapon the buddy is holding
		    				switch (zombieWeapon) {
		    				case "WOOD_SWORD":
		    					addedWeaponDamage = plugin.getConfig().getInt("wood_weapon");
		    					break;
		    				case "WOOD_AXE":
		    					addedWeaponDamage = plugin.getConfig().getInt("wood_weapon");
		    					break;
		    				case "STONE_SWORD":
		    					addedWeaponDamage = plugin.getConfig().getInt("stone_weapon");
		    					break;
		    				case "STONE_AXE":
		    					addedWeaponDamage = plugin.getConfig().getInt("stone_weapon");
		    					break;
		    				case "IRON_SWORD":
		    					addedWeaponDamage = plugin.getConfig().getInt("iron_weapon");
		    					break;
		    				case "IRON_AXE":
		    					addedWeaponDamage = plugin.getConfig().getInt("iron_weapon");
		    					break;
		    				case "GOLD_SWORD":
		    					addedWeaponDamage = plugin.getConfig().getInt("gold_weapon");
		    					break;
		    				case "GOLD_AXE":
		    					addedWeaponDamage = plugin.getConfig().getInt("gold_weapon");
		    					break;
		    				case "DIAMOND_SWORD":
		    					addedWeaponDamage = plugin.getConfig().getInt("diamond_weapon");
		    					break;
		    				case "DIAMOND_AXE":
		    					addedWeaponDamage = plugin.getConfig().getInt("diamond_weapon");
		    					break;
		    				}
		    				newDamage = newDamage + addedWeaponDamage;
		    				double finalDamage = 0;
							
		    				// With Extra Damage and at least a minute left, the hit becomes
		    				// original plus newDamage, which already contains the weapon bonus: a
		    				// level 10 buddy with a 3-bonus weapon turns 10 into 10 + 8 + 3 = 21.
		    				// In every other case it becomes original plus weapon bonus, here 13.
		    				if ("Extra Damage".equals(effectType)) {
								if (min > 0) {
		    						finalDamage = e.getDamage() + newDamage;
								} else {
									finalDamage = e.getDamage() + addedWeaponDamage;
								}
		    				} else {
		    					finalDamage = e.getDamage() + addedWeaponDamage;
		    				}
									
							// For a player victim, pID is the buddy owner's UUID, not the
							// victim's, so buddyEasyFights is checked for the owner.
							if (e.getEntity() instanceof Player) {
								String pID = player.getUniqueId().toString();
				    			int buddyDamage = plugin.getConfig().getInt("to_player_damage");
				    			// Against a player the hit is scaled to to_player_damage percent,
				    			// so 11 at 50 becomes 5.5. A player in buddyEasyFights always takes
				    			// exactly 1.
				    			double onePerc = finalDamage / 100;
				    			finalDamage = onePerc * buddyDamage;
				    			
				    			if (MainClass.buddyEasyFights.contains(pID)) {
				    				finalDamage = 1.00;
				    			}
							}
			    			e.setDamage(finalDamage);
			    			
			    			// Drain Health heals the buddy by the final damage divided by
			    			// damage_divided_by, truncated to an int: 21 damage at divisor 4 gives
			    			// 5. A divisor of 0 would throw ArithmeticException under integer
			    			// division.
			    			if (min > 0 && effectType.equals("Drain Health")) {
			    				int amount = ((int) e.getDamage() / plugin.getConfig().getInt("damage_divided_by"));
								String ownerName = ChatColor.stripColor(player.getDisplayName());
					    		regenerateAfterKill(ownerName, amount);
			    			}
						}
					}
				} catch (SQLException | ClassNotFoundException e2) {
					// A database failure only prints its message; the hit keeps whatever damage
					// was set before the failure.
					System.out.println(e2.getLocalizedMessage());
				}
			}
			boolean falseFlag = false;
			
			// falseFlag is set only when a damager whose name ends with buddy_name hits something
			// whose name does not.
			if (!e.getEntity().getName().endsWith(buddyName)) {
				if (e.getDamager().getName().endsWith(buddyName)) {
					falseFlag = true;
				}
			}
			// a buddy hit something other than a buddy: stop other buddies from targeting it
			if (falseFlag) {
				// Every buddy in the damager's world whose current target has the damaging buddy's
				// name has its target cleared.
				for (Entity oneEntity : e.getDamager().getWorld().getEntities()) {
					if (oneEntity instanceof Zombie) {
						if (oneEntity.getName().endsWith(buddyName)) {
							Zombie falseBuddy = (Zombie) oneEntity;
							LivingEntity falseTarget = falseBuddy.getTarget();
							
							if (falseTarget != null) {
								if (falseTarget.getName().equals(e.getDamager().getName())) {
									falseBuddy.setTarget(null);
								}
							}
						}
					}
				}
			}
			
			// && binds tighter than ||, so this reads as (player victim and living damager) or
			// (any arrow hit); the delayed task itself returns unless the victim is a player.
			if (entity instanceof Player && e.getDamager() instanceof LivingEntity ||
					e.getDamager() instanceof Arrow ) {
				
				// Ten ticks later, each zombie named as the victim's buddy is checked. An arrow is
				// traced back to a skeleton shooter, which also adds the owner to buddyDefend, and
				// if the buddy's target is then that attacker the owner is added as well.
				BukkitRunnable r = new BukkitRunnable() {
					@Override
					public void run() {
						if (!(entity instanceof Player)) {
							return;
						}
						Player entityPlayer = (Player) entity;
						String pID = entityPlayer.getUniqueId().toString();
						World w = entityPlayer.getWorld();
		
						for (Entity we : w.getEntities()) {
							if (we instanceof Zombie) {
								String entityName = we.getName();
								String buddy = plugin.getConfig().getString("buddy_name");
								String display = ChatColor.stripColor(entityPlayer.getDisplayName());
								
								if (entityName.equals(display + "'s " + buddy)) {
									Zombie zombie = (Zombie) we;
									Entity damagerRun = e.getDamager();
									
									if (damagerRun instanceof Arrow) {
										Arrow arrow = (Arrow) damagerRun;
										ProjectileSource source = arrow.getShooter();
						
										if (source instanceof Skeleton) {
											damagerRun = (Skeleton) source;
											
											if (!MainClass.buddyDefend.contains(pID)) {
												MainClass.buddyDefend.add(pID);
											}
										}
									}
									
									// Each add to buddyDefend is guarded by contains, so an
									// owner's UUID appears there at most once.
									if (zombie.getTarget() != null && zombie.getTarget().equals(damagerRun)) {
										final Entity attacker = damagerRun;
										
										if (!MainClass.buddyDefend.contains(pID)) {
											MainClass.buddyDefend.add(pID);
										}
										
										// clear the defending state once the attacker is dead
										BukkitRunnable r2 = new BukkitRunnable() {
											@Override
											public void run() {
												// Polls once a second (every 20 ticks, starting at
												// once) and cancels itself the first time the
												// attacker is dead, taking the owner back out of
												// buddyDefend.
												if (attacker.isDead()) {
													cancel();
													
													if (!MainClass.buddyDefend.isEmpty()) {
														if (MainClass.buddyDefend.contains(pID)) {
															// remove(indexOf(pID)) removes by position, so the
															// matching String element is the one dropped.
															MainClass.buddyDefend.remove(MainClass.buddyDefend.indexOf(pID));
														}
													}
												}
											}
										};
										r2.runTaskTimer(plugin, 0, 20);
									}
								}
							}
						}
					}
				};
				// The defend check runs 10 ticks after the hit, so it sees the buddy's target as
				// it stands at that moment.
				r.runTaskLater(plugin, 10);
			}
		}
		// if the victim died, credit experience to the buddy that dealt the hit
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				// Only a victim dead by now is credited. The owner is found by stripping the
				// suffix from the damager's name and looking it up with Bukkit.getPlayer; a player
				// damager's name passes through the replace unchanged, so that player's own buddy
				// is credited.
				if (e.getEntity().isDead()) {
					String buddyName = plugin.getConfig().getString("buddy_name");
					String playerName = e.getDamager().getName().replace("'s " + buddyName, "");
					Player player = Bukkit.getPlayer(playerName);
					
					if (player == null) {
						return;
					}
					int customExp = 0;
					
					// Experience comes from the victim's displayed name: most hostile mobs give 5
					// to 7 (5 plus nextInt(3)), Blaze, Guardian and Evoker 10, Iron Golem 8, and
					// passive mobs 1 to 4. A renamed mob or an unlisted type gives 0.
					switch (e.getEntity().getName()) {
					case "Zombie":
						Random rand = new Random();
						int ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Skeleton":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Creeper":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Spider":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Enderman":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Cave Spider":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Zombie Pigman":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Witch":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Wither Skeleton":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Ghast":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Vindicator":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Illusioner":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Stray":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Husk":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Blaze":
						customExp = 10;
						break;
					case "Guardian":
						customExp = 10;
						break;
					case "Evoker":
						customExp = 10;
						break;
					case "Shulker":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Endermite":
						customExp = 3;
						break;
					case "Silverfish":
						rand = new Random();
						ra = rand.nextInt(3);
						customExp = (5 + ra);
						break;
					case "Vex":
						customExp = 3;
						break;
					case "Iron Golem":
						customExp = 8;
						break;
					case "Snow Golem":
						customExp = 3;
						break;
					case "Wolf":
						customExp = 3;
						break;
					case "Llama":
						customExp = 2;
						break;
					case "Parrot":
						customExp = 1;
						break;
					case "Horse":
						customExp = 3;
						break;
					case "Polar Bear":
						customExp = 4;
						break;
					case "Squid":
						customExp = 2;
						break;
					case "Mooshroom":
						customExp = 2;
						break;
					case "Ocelot":
						customExp = 2;
						break;
					case "Sheep":
						customExp = 2;
						break;
					case "Chicken":
						customExp = 1;
						break;
					case "Pig":
						customExp = 2;
						break;
					case "Cow":
						customExp = 3;
						break;
					case "Rabbit":
						customExp = 1;
						break;
					case "Slime":
						customExp = 3;
						break;
					}
					long effectDura = 0;
					String effectType = null;
					
					for (String effectRow : MainClass.npcEffectList) {
						if (effectRow.startsWith(player.getUniqueId().toString())) {
							if (effectRow.split("#").length > 2) {
								if (effectRow.split("#")[2].length() > 0) {
									effectDura = Long.parseLong(effectRow.split("#")[2]);
								}
							}
							effectType = effectRow.split("#")[1];
						}
					}
					Calendar cal = Calendar.getInstance();
					long diff = effectDura - cal.getTimeInMillis();
					int sec = 0;
					int min = 0;
					
					if (diff > 0) {
						sec = (int)diff / 1000;
						min = sec / 60;
					}
					// Double Exp with at least a minute left doubles the reward, so 6 becomes 12.
					if (min > 0 && effectType.equals("Double Exp")) {
						customExp = customExp * 2;
					}
					String currentExp = null;
					String npcID = null;
					String currentHealth = null;
					
					try {
						MainClass.plugin.openConnection(true, "CustomEntityEvent@onEntityDeath");
						Connection connection = MainClass.plugin.getConnection("CustomEntityEvent@onFightingNpcs");
						String sql = "select * from player_data where player = ?";
						PreparedStatement stmt = connection.prepareStatement(sql);
						stmt.setString(1, player.getUniqueId().toString());
						ResultSet select = stmt.executeQuery();
						stmt.closeOnCompletion();
						
						while (select.next()) {
							npcID = select.getString("npc_id");
						}
						if (PlayerEvent.closeAfterLast(select)) {
							connection = MainClass.plugin.getConnection("CustomEntityEvent@onFightingNpcs");
							sql = "select * from npc_data where id = ?";
							stmt = connection.prepareStatement(sql);
							stmt.setString(1, npcID);
							select = stmt.executeQuery();
							stmt.closeOnCompletion();
							
							while (select.next()) {
								currentExp = select.getString("experience");
								currentHealth = select.getString("npc_current_health");
							}
							if (PlayerEvent.closeAfterLast(select)) {
								// The new total is capped at lock_at_max_experience: 95 plus 12
								// with a cap of 100 stores 100.
								int current = Integer.parseInt(currentExp);
								int combined = current + customExp;
								
								if (combined >= plugin.getConfig().getInt("lock_at_max_experience")) {
									combined = plugin.getConfig().getInt("lock_at_max_experience");
								}
								
								// The death handler stores health 0; a buddy at 0 earns nothing
								// from this kill.
								if (currentHealth.equals("0")) {
									return;
								}
								
								String ownerName = ChatColor.stripColor(player.getDisplayName());
								
								// The experience is saved once for each entity in the owner's
								// world named as their buddy and under attack_distance blocks from
								// the owner.
								for (Entity buddy : player.getWorld().getEntities()) {
									if (buddy.getName().equals(ownerName + "'s " + buddyName)) {
										double buddyDistance = buddy.getLocation().distance(player.getLocation());
										
										if (buddyDistance < plugin.getConfig().getInt("attack_distance")) {
											connection = MainClass.plugin.getConnection("CustomEntityEvent@onFightingNpcs");
											sql = "update npc_data set experience = ? where id = ?";
											stmt = connection.prepareStatement(sql);
											stmt.setString(1, String.valueOf(combined));
											stmt.setString(2, npcID);
											stmt.executeUpdate();
											stmt.close();
										}
									}
								}
								// Entries are split on '/' and the second field is compared with
								// the owner's UUID; matches are removed from the shared list
								// itself, because classList refers to the same list object.
								ArrayList<String> classList = MainClass.entityClassList;
								
								for (int a = 0; a < classList.size(); a++) {
									String classID = classList.get(a).split("/")[1];
									
									if (classID.equals(player.getUniqueId().toString())) {
										classList.remove(a);
									}
								}
								MainClass.entityClassList = classList;
								return;
							}
						}
					} catch (ClassNotFoundException | SQLException e1) {
						return;
					}
				}
			}
		};
		// Scheduled once for every damage event that reaches here, buddy involved or not; the
		// 4-tick delay lets the victim's death register before isDead is checked.
		r.runTaskLater(plugin, 4);
		
		// Durability wear: a buddy victim calls removeOneDurabilty with false, a buddy damager
		// with true, so a buddy-on-buddy hit triggers both calls.
		if (e.getEntity() instanceof Zombie) {
			String buddy = plugin.getConfig().getString("buddy_name");
			
			if (e.getEntity().getName().endsWith("'s " + buddy)) {
				String playerName = e.getEntity().getName().replace("'s " + buddy, "");
				Player player = DataHandling.getOwner(playerName);
				CustomEntityEffect customEffect = new CustomEntityEffect(plugin);
				customEffect.removeOneDurabilty(player, false);
			}
		}
		
		if (e.getDamager() instanceof Zombie) {
			String buddy = plugin.getConfig().getString("buddy_name");
			
			if (e.getDamager().getName().endsWith("'s " + buddy)) {
				String playerName = e.getDamager().getName().replace("'s " + buddy, "");
				Player player = DataHandling.getOwner(playerName);
				CustomEntityEffect customEffect = new CustomEntityEffect(plugin);
				customEffect.removeOneDurabilty(player, true);
			}
		}
	}
	
    /**
     * Handles three kinds of death in turn: a buddy's death (friendly fight loss or experience
     * penalty), its owner's death (friendly fight handling), and any kill by a player, which
     * shares the dropped experience with that player's buddy.
     */
    @EventHandler(priority = EventPriority.HIGH)
	public void onEntityDeath(EntityDeathEvent e) {
		List<String> playerNames = new ArrayList<String>();
		String buddyName = plugin.getConfig().getString("buddy_name");
		
		for (Player online : Bukkit.getOnlinePlayers()) {
			playerNames.add(ChatColor.stripColor(online.getDisplayName()) + "'s " + buddyName);
		}
		Entity entity = e.getEntity();
		String display = entity.getName();
		String currentHealth = null;
		int currentMessage = 0;
		
		// a buddy died
		if (playerNames.contains(display)) {
			// The owner is resolved from the dead buddy's name with the suffix removed.
			Player player = DataHandling.getOwner(display.replace("'s " + buddyName, ""));
			String npcID = null;
			String pID = player.getUniqueId().toString();
			
			try {
				MainClass.plugin.openConnection(true, "CustomEntityEvent@onEntityDeath");
				Connection connection = MainClass.plugin.getConnection("CustomEntityEvent@onEntityDeath");
				String sql = "select * from player_data where player = ?";
				PreparedStatement stmt = connection.prepareStatement(sql);
				stmt.setString(1, pID);
				ResultSet select = stmt.executeQuery();
				stmt.closeOnCompletion();
				
				while (select.next()) {
					npcID = select.getString("npc_id");
				}
				if (PlayerEvent.closeAfterLast(select)) {
					String exp = null;
					
					connection = MainClass.plugin.getConnection("CustomEntityEvent@onEntityDeath");
					sql = "select * from npc_data where id = ?";
					stmt = connection.prepareStatement(sql);
					stmt.setString(1, npcID);
					select = stmt.executeQuery();
					stmt.closeOnCompletion();
					
					while (select.next()) {
						exp = select.getString("experience");
					}
					if (PlayerEvent.closeAfterLast(select)) {
						// currentMessage keeps the experience from before the penalty, for the
						// loss shown in the message.
						currentMessage = Integer.parseInt(exp);
						int experience = 0;
						
						// the buddy lost a friendly fight against its owner
						if (MainClass.friendFightLists.contains(player.getUniqueId().toString())) {
							player.sendMessage("You won the fight!");
							final String finalnpcID = npcID;
							// A friendly fight skips the death penalty: stored health is set to 1
							// forty ticks later, experience is left alone, and the return skips
							// the zero-health update below.
							BukkitRunnable r = new BukkitRunnable() {
								@Override
								public void run() {
									try {
										Connection connection2 = MainClass.plugin.getConnection("CustomEntityEvent@onEntityDeath");
										String sql2 = "update npc_data set npc_current_health = ? where id = ?";
										PreparedStatement stmt2 = connection2.prepareStatement(sql2);
										stmt2.setString(1, "1");
										stmt2.setString(2, finalnpcID);
										stmt2.executeUpdate();
										stmt2.close();

									} catch (SQLException e2) {
										System.out.println(e2.getLocalizedMessage());
									}
								}
							};
							r.runTaskLater(plugin, 40L);
							// indexOf cannot return -1 here, since contains was checked just
							// above.
							MainClass.friendFightLists.remove(MainClass.friendFightLists.indexOf(player.getUniqueId().toString()));
							
							boolean pFound = false;
							List<String> playerFightList = MainClass.playersClickFight;
							
							// playersClickFight entries are "<uuid>/<0 or 1>". A "1" entry is
							// flipped to "0"; if none is found, a new "/0" entry is appended.
							for (int a = 0; a < playerFightList.size(); a++) {
								if (playerFightList.get(a).split("/")[0].equals(pID)) {
									if (playerFightList.get(a).split("/")[1].equals("1")) {
										pFound = true;
										playerFightList.set(a, pID + "/0");
									}
								}
							}
							if (!pFound) {
								MainClass.playersClickFight.add(pID + "/0");
							} else {
								MainClass.playersClickFight = (ArrayList<String>)playerFightList;
							}
							return;
						}
						
						int maxExp = plugin.getConfig().getInt("lock_at_max_experience");
						
						// At exactly the cap nothing is taken and no message is sent; otherwise
						// takeOffSomeExp removes exp_death_loss percent of whole hundreds, so 250
						// at 10 loses 20 and keeps 230.
						if (Integer.parseInt(exp) == maxExp) {
							experience = maxExp;
						} else {
							experience = takeOffSomeExp(Integer.parseInt(exp));
							player.sendMessage("Your buddy died and lost " + ChatColor.RED + 
									(currentMessage - experience) + ChatColor.WHITE + " experience!");
						}
						if (!MainClass.buddyDefend.isEmpty()) {
							if (MainClass.buddyDefend.contains(pID)) {
								MainClass.buddyDefend.remove(MainClass.buddyDefend.indexOf(pID));
							}
						}
						// The last entityClassList row ending with the owner's UUID is removed;
						// with none, removeClass stays null and contains(null) is false.
						String removeClass = null;

						for (String row : MainClass.entityClassList) {
							if (row.endsWith(pID)) {
								removeClass = row;
							}
						}
						if (MainClass.entityClassList.contains(removeClass)) {
							MainClass.entityClassList.remove(MainClass.entityClassList.indexOf(removeClass));
						}
						// The owner is queued in cancelScoreboards, then the buddy is stored with
						// health 0 and the reduced experience.
						MainClass.cancelScoreboards.add(pID);
						connection = MainClass.plugin.getConnection("CustomEntityEvent@onEntityDeath");
						sql = "update npc_data set npc_current_health = ?, experience = ? where id = ?";
						stmt = connection.prepareStatement(sql);
						stmt.setString(1, String.valueOf(0));
						stmt.setString(2, String.valueOf(experience));
						stmt.setString(3, npcID);
						stmt.executeUpdate();
						stmt.close();
					}
				}
			} catch (ClassNotFoundException | SQLException e2) {
				System.out.println(e2.getLocalizedMessage());
			}
		}
		// an owner died
		if (entity instanceof Player) {
			// Each entity in the owner's world named as their buddy is cast to Zombie, loses its
			// target, and both last-damage causes are cleared so neither side keeps a record of
			// the other.
			for (Entity buddies : entity.getWorld().getEntities()) {
				if (buddies.getName().equals(ChatColor.stripColor(((Player) entity).getDisplayName()) + "'s " + buddyName)) {
					Zombie zombie = (Zombie) buddies;
					zombie.setTarget(null);
					((Player) entity).setLastDamageCause(null);
					zombie.setLastDamageCause(null);
					
					String pID = ((Player) entity).getUniqueId().toString();
					
					if (!MainClass.buddyDefend.isEmpty()) {
						if (MainClass.buddyDefend.contains(pID)) {
							MainClass.buddyDefend.remove(MainClass.buddyDefend.indexOf(pID));
						}
					}
					// lost a friendly fight: keep the player alive and hand the drops back
					if (MainClass.friendFightLists.contains(entity.getUniqueId().toString())) {
						((Player) entity).setHealth(1.0);
						((Player) entity).giveExp(e.getDroppedExp());
						// Drops are copied before the event list is cleared, so nothing falls to
						// the ground, and the copies are added back to the inventory 10 ticks
						// later.
						List<ItemStack> drops = new ArrayList<ItemStack>();
						
						for (ItemStack drop : e.getDrops()) {
							drops.add(drop);
						}
						e.getDrops().clear();
						BukkitRunnable r = new BukkitRunnable() {
							@Override
							public void run() {
								for (ItemStack item : drops) {
									((Player) entity).getInventory().addItem(item);
								}
							}
						};
						r.runTaskLater(plugin, 10L);
						
						// play_sound toggles a dragon growl at the player's location, volume 4 and
						// pitch 4.
						if (plugin.getConfig().getBoolean("play_sound")) {
							((Player) entity).getWorld().playSound
							(entity.getLocation(), Sound.ENTITY_ENDERDRAGON_GROWL, 4.0F, 4.0F);
						}
						
						MainClass.friendFightLists.remove(MainClass.friendFightLists.indexOf(entity.getUniqueId().toString()));
						
						boolean pFound = false;
						List<String> playerFightList = MainClass.playersClickFight;
						
						for (int a = 0; a < playerFightList.size(); a++) {
							if (playerFightList.get(a).split("/")[0].equals(entity.getUniqueId().toString())) {
								if (playerFightList.get(a).split("/")[1].equals("1")) {
									pFound = true;
									playerFightList.set(a, entity.getUniqueId().toString() + "/0");
								}
							}
						}
						if (!pFound) {
							MainClass.playersClickFight.add(entity.getUniqueId().toString() + "/0");
						} else {
							MainClass.playersClickFight = (ArrayList<String>)playerFightList;
						}
						// The return skips the kill-sharing step below for a lost friendly fight.
						return;
					}
				}
			}
		}
		// a player killed something: share the dropped experience with their buddy
		int droppedExp = e.getDroppedExp();
		String npcID = null;
		// Only kills with a player killer continue; getKiller returns null for other deaths, which
		// fails the instanceof test.
		Entity damager = e.getEntity().getKiller();
		
		if (!(damager instanceof Player)) {
			return;
		}
		Player zombieOwner = (Player) damager;
		String currentExp = null;
		long effectDura = 0;
		String effectType = null;
		
		for (String effectRow : MainClass.npcEffectList) {
			if (effectRow.startsWith(zombieOwner.getUniqueId().toString())) {
				if (effectRow.split("#").length > 2) {
					if (effectRow.split("#")[2].length() > 0) {
						effectDura = Long.parseLong(effectRow.split("#")[2]);
					}
				}
				effectType = effectRow.split("#")[1];
			}
		}
		Calendar cal = Calendar.getInstance();
		long diff = effectDura - cal.getTimeInMillis();
		int sec = 0;
		int min = 0;
		
		if (diff > 0) {
			sec = (int)diff / 1000;
			min = sec / 60;
		}
		if (min > 0 && effectType.equals("Double Exp")) {
			droppedExp = droppedExp * 2;
		}
		// Drain Health on a kill heals the buddy by the damage_divided_by value itself, up to its
		// stored maximum.
		if (min > 0 && effectType.equals("Drain Health") && e.getEntity() instanceof LivingEntity) {
			String ownerName = ChatColor.stripColor(zombieOwner.getDisplayName());
			regenerateAfterKill(ownerName, plugin.getConfig().getInt("damage_divided_by"));
		}
		try {
			MainClass.plugin.openConnection(true, "CustomEntityEvent@onEntityDeath");
			Connection connection = MainClass.plugin.getConnection("CustomEntityEvent@onEntityDeath");
			String sql = "select * from player_data where player = ?";
			PreparedStatement stmt = connection.prepareStatement(sql);
			stmt.setString(1, zombieOwner.getUniqueId().toString());
			ResultSet select = stmt.executeQuery();
			stmt.closeOnCompletion();

			while (select.next()) {
				npcID = select.getString("npc_id");
			}
			if (PlayerEvent.closeAfterLast(select)) {
				connection = MainClass.plugin.getConnection("CustomEntityEvent@onEntityDeath");
				sql = "select * from npc_data where id = ?";
				stmt = connection.prepareStatement(sql);
				stmt.setString(1, npcID);
				select = stmt.executeQuery();
				stmt.closeOnCompletion();

				while (select.next()) {
					currentExp = select.getString("experience");
					currentHealth = select.getString("npc_current_health");
				}
				if (PlayerEvent.closeAfterLast(select)) {
					int current = Integer.parseInt(currentExp);
					int combined = current + droppedExp;
					
					if (combined >= plugin.getConfig().getInt("lock_at_max_experience")) {
						combined = plugin.getConfig().getInt("lock_at_max_experience");
					}
					if (currentHealth.equals("0")) {
						return;
					}
					String playerName = ChatColor.stripColor(zombieOwner.getDisplayName());
					
					for (Entity buddy : zombieOwner.getWorld().getEntities()) {
						if (buddy.getName().equals(playerName + "'s " + buddyName)) {
							double buddyDistance = buddy.getLocation().distance(zombieOwner.getLocation());
							
							// Here the buddy must be under a fixed 40 blocks from the owner for
							// the experience to be saved.
							if (buddyDistance < 40) {
								connection = MainClass.plugin.getConnection("CustomEntityEvent@onEntityDeath");
								sql = "update npc_data set experience = ? where id = ?";
								stmt = connection.prepareStatement(sql);
								stmt.setString(1, String.valueOf(combined));
								stmt.setString(2, npcID);
								stmt.executeUpdate();
								stmt.close();
							}
						}
					}
				}
			}
		} catch (ClassNotFoundException | SQLException e1) {
			return;
		}
	}
	
	/**
	 * Integer division drops the remainder first, so any total under 100 loses nothing: 99 gives
	 * onePerc 0.
	 */
	private int takeOffSomeExp(int exp) {
		int onePerc = exp / 100;
		
		return exp - (onePerc * plugin.getConfig().getInt("exp_death_loss"));
	}
	
	/**
	 * Runs the lookup on the main thread. On a level rise, the owner comes from player_data
	 * rather than the pID argument, and the buddy is respawned on the main thread.
	 */
	public void handleNpcExperience(final String id, final String pID) {
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				String exp = null;
				String npcID = null;
				String currentLevel = null;
				
				try {
					MainClass.plugin.openConnection(true, "CustomEntityEvent@onEntityDeath");
					Connection connection = MainClass.plugin.getConnection("CustomEntityEvent@handleNpcExperience -> async");
					String sql = "select * from npc_data where id = ?";
					PreparedStatement stmt = connection.prepareStatement(sql);
					stmt.setString(1, id);
					ResultSet select = stmt.executeQuery();
					stmt.closeOnCompletion();

					while (select.next()) {
						exp = select.getString("experience");
						npcID = select.getString("id");
						currentLevel = select.getString("npc_level");
					}
					if (PlayerEvent.closeAfterLast(select)) {
						// Level and max health are recomputed from experience alone, then compared
						// with the stored level to choose one of three updates.
						final String level = getCurrentLevelFromExp(Integer.parseInt(exp));
						final String newHealth = getCurrentMaxHealthFromLevel(Integer.parseInt(level));
						
						// Level rose: the owner is looked up by npc_id. One tick later each
						// matching buddy has its new level, health, type and speed written, is
						// removed, and one tick after that PlayerEvent.prepareNpcData respawns it
						// at the removed entity's location.
						if (Integer.parseInt(level) > Integer.parseInt(currentLevel)) {
							String playerID = null;
							connection = MainClass.plugin.getConnection("CustomEntityEvent@handleNpcExperience -> async");
							sql = "select * from player_data where npc_id = ?";
							stmt = connection.prepareStatement(sql);
							stmt.setString(1, npcID);
							select = stmt.executeQuery();
							stmt.closeOnCompletion();

							while (select.next()) {
								playerID = select.getString("player");
							}
							if (PlayerEvent.closeAfterLast(select)) {
								final String ownerID = playerID;
								final String nID = npcID;
								
								// level up: update the buddy and respawn it on the main thread
								Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
									@Override
									public void run() {
										Player player = Bukkit.getPlayer(UUID.fromString(ownerID));
										player.sendMessage("Your buddy increased his level to " + level + "!");
										String buddyName = plugin.getConfig().getString("buddy_name");
										
										for (Entity entity : player.getWorld().getEntities()) {
											if (entity.getName().equals(ChatColor.stripColor(player.getDisplayName()) + "'s " + buddyName)) {
												// runSpeed starts at 2 and becomes 3, 4, 5 as level
												// reaches speed_1, speed_2, speed_3; the checks run
												// in order, so level 12 with thresholds 5, 10, 20
												// gives 4. type becomes 1 from level no_more_baby
												// upward.
												int runSpeed = 2;
												int type = 0;
												int babyLevel = plugin.getConfig().getInt("no_more_baby");
												
												if (Integer.parseInt(level) >= babyLevel) {
													type = 1;
												}
												int speed1 = plugin.getConfig().getInt("speed_1");
												int speed2 = plugin.getConfig().getInt("speed_2");
												int speed3 = plugin.getConfig().getInt("speed_3");
												
												if (Integer.parseInt(level) >= speed1) {
													runSpeed = 3;
												}
												if (Integer.parseInt(level) >= speed2) {
													runSpeed = 4;
												}
												if (Integer.parseInt(level) >= speed3) {
													runSpeed = 5;
												}
												try {
													Connection connection = MainClass.plugin.getConnection("CustomEntityEvent@handleNpcExperience -> sync");
													String sql = "update npc_data set npc_level = ?, npc_current_health = ?, npc_max_health = ?, npc_type = ?, npc_speed = ? where id = ?";
													PreparedStatement stmt = connection.prepareStatement(sql);
													stmt.setString(1, level);
													// Current and max health are both set to the new
													// maximum, so a level rise also fully heals the
													// buddy.
													stmt.setString(2, newHealth);
													stmt.setString(3, newHealth);
													stmt.setString(4, String.valueOf(type));
													stmt.setString(5, String.valueOf(runSpeed));
													stmt.setString(6, nID);
													stmt.executeUpdate();
													stmt.close();

												} catch (SQLException e) {
												}
												// The removed entity's location is read one tick
												// later, inside the respawn task.
												entity.remove();
												Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
													@Override
													public void run() {
														PlayerEvent event = new PlayerEvent(plugin);
														event.prepareNpcData(ownerID, entity.getLocation());
													}
												}, 1);
											}
										}
									}
								}, 1);
							}
						} else if (Integer.parseInt(level) < Integer.parseInt(currentLevel)) {
							// Level fell: the same five fields are written directly, the message
							// goes to the pID argument's player, and no respawn happens.
							Player player = Bukkit.getPlayer(UUID.fromString(pID));
							player.sendMessage("Your buddy decreased his level to " + level + "!");
							int type = 0;
							int runSpeed = 2;
							int babyLevel = plugin.getConfig().getInt("no_more_baby");
							
							if (Integer.parseInt(level) >= babyLevel) {
								type = 1;
							}
							int speed1 = plugin.getConfig().getInt("speed_1");
							int speed2 = plugin.getConfig().getInt("speed_2");
							int speed3 = plugin.getConfig().getInt("speed_3");
							
							if (Integer.parseInt(level) >= speed1) {
								runSpeed = 3;
							}
							if (Integer.parseInt(level) >= speed2) {
								runSpeed = 4;
							}
							if (Integer.parseInt(level) >= speed3) {
								runSpeed = 5;
							}
							connection = MainClass.plugin.getConnection("CustomEntityEvent@handleNpcExperience -> sync");
							sql = "update npc_data set npc_level = ?, npc_current_health = ?, npc_max_health = ?, npc_type = ?, npc_speed = ? where id = ?";
							stmt = connection.prepareStatement(sql);
							stmt.setString(1, level);
							stmt.setString(2, newHealth);
							stmt.setString(3, newHealth);
							stmt.setString(4, String.valueOf(type));
							stmt.setString(5, String.valueOf(runSpeed));
							stmt.setString(6, npcID);
							stmt.executeUpdate();
							stmt.close();
						} else {
							// Same level: only level and max health are refreshed, leaving current
							// health, type and speed as stored.
							connection = MainClass.plugin.getConnection("CustomEntityEvent@handleNpcExperience -> async");
							sql = "update npc_data set npc_level = ?, npc_max_health = ? where id = ?";
							stmt = connection.prepareStatement(sql);
							stmt.setString(1, level);
							stmt.setString(2, newHealth);
							stmt.setString(3, npcID);
							stmt.executeUpdate();
							stmt.close();
						}
					}
				} catch (ClassNotFoundException | SQLException e) {
					return;
				}
			}
			
			// Level is the highest 1-based index whose threshold the experience meets: with
			// thresholds 0, 10, 25 and later ones above 30, 30 experience gives level 3. Every
			// entry is checked, so the last qualifying index wins. A table under 40 entries calls
			// VersionCheck.refreshConfigFileAndDisable and returns null.
			private String getCurrentLevelFromExp(int exp) {
				int level = 0;
				List<Integer> expTable = plugin.getConfig().getIntegerList("exp_table");
				
				if (expTable.size() < 40) {
					VersionCheck.refreshConfigFileAndDisable();
					return null;
				}
				for (int a = 0; a < expTable.size(); a++) {
					if (exp >= expTable.get(a)) {
						level = (a + 1);
					}
				}
				return String.valueOf(level);
			}
		};
		// runTask schedules the body for the next server tick on the main thread, so these queries
		// run there.
		r.runTask(plugin);
	}

	/**
	 * The health table is indexed directly by level, so level 0 reads entry 0. A level past its
	 * end reads the last entry.
	 */
	private String getCurrentMaxHealthFromLevel(int level) {
		int health = 0;
		List <Integer> healthTable = plugin.getConfig().getIntegerList("health_table");
		
		// A health_table with fewer than 40 entries calls VersionCheck.refreshConfigFileAndDisable
		// and returns null.
		if (healthTable.size() < 40) {
			VersionCheck.refreshConfigFileAndDisable();
			return null;
		}
		if (healthTable.size() > level) {
			health = healthTable.get(level);
		} else {
			health = healthTable.get(healthTable.size() - 1);
		}
		return String.valueOf(health);
	}
	
	/**
	 * Reads the stored level for npcID and writes the base_damage_table value for that level into
	 * attack_damage, off the main thread.
	 */
	public void handleNpcAtkDamage(final String npcID) {
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				String currentLevel = null;
				
				try {
					MainClass.plugin.openConnection(true, "CustomEntityEvent@onEntityDeath");
					Connection connection = MainClass.plugin.getConnection("CustomEntityEvent@handleNpcAtkDamage -> async");
					String sql = "select * from npc_data where id = ?";
					PreparedStatement stmt = connection.prepareStatement(sql);
					stmt.setString(1, npcID);
					ResultSet select = stmt.executeQuery();
					stmt.closeOnCompletion();
					
					while (select.next()) {
						currentLevel = select.getString("npc_level");
					}
					if (PlayerEvent.closeAfterLast(select)) {
						String damage = getCurrentDamageFromLevel(currentLevel);
						connection = MainClass.plugin.getConnection("CustomEntityEvent@handleNpcAtkDamage -> async");
						sql = "update npc_data set attack_damage = ? where id = ?";
						stmt = connection.prepareStatement(sql);
						stmt.setString(1, damage);
						stmt.setString(2, npcID);
						stmt.executeUpdate();
						stmt.close();

					}
				} catch (ClassNotFoundException | SQLException e) {
					return;
				}
			}
			
			// Attack damage is read from base_damage_table at the level's index (the last entry for a
			// level past its end), with the same 40-entry minimum.
			private String getCurrentDamageFromLevel(String level) {
				List<Integer> damageTable = plugin.getConfig().getIntegerList("base_damage_table");
				int damage = 0;
		
				if (damageTable.size() < 40) {
					VersionCheck.refreshConfigFileAndDisable();
					return null;
				}
				if (damageTable.size() > Integer.parseInt(level)) {
					damage = damageTable.get(Integer.parseInt(level));
				} else {
					damage = damageTable.get(damageTable.size() - 1);
				}
				return String.valueOf(damage);
			}
		};
		// runTaskAsynchronously keeps both queries off the main server thread.
		r.runTaskAsynchronously(plugin);
	}
	
	/**
	 * Heals the buddy named after playerName by amount, but only while its stored health is above
	 * 0 and below its stored maximum, and never past that maximum.
	 */
	public void regenerateAfterKill(final String playerName, final int amount) {
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				String buddyName = plugin.getConfig().getString("buddy_name");
				
		    	// Runs on the main thread next tick and scans every world's entities; the list of
		    	// online buddy names is rebuilt for each entity scanned.
		    	for (World world : Bukkit.getWorlds()) {
		    		for (Entity entity : world.getEntities()) {
		    			List<String> playerNames = new ArrayList<String>();
		    			
		    			for (Player online : Bukkit.getOnlinePlayers()) {
		    				 playerNames.add(ChatColor.stripColor(online.getDisplayName()) + "'s " + buddyName);
		    			}
		    			String display = entity.getName();
		    			
		    			if (playerNames.contains(display)) {
		    				if (display.equals(playerName + "'s " + buddyName)) {
		    					Zombie zombie = (Zombie) entity;
		    					String name = display.replace("'s " + buddyName, "");
		    					Player player = DataHandling.getOwner(name);
		    					String pID = player.getUniqueId().toString();

		    					String npcID = null;
								try {
									MainClass.plugin.openConnection(true, "PlayerEvent@prepareNpcData");
									Connection connection = MainClass.plugin.getConnection("MainClass@checkAliveNpc -> async");
									String sql = "select * from player_data where player = ?";
									PreparedStatement stmt = connection.prepareStatement(sql);
									stmt.setString(1, pID);
									ResultSet select = stmt.executeQuery();
									stmt.closeOnCompletion();

									while (select.next()) {
										npcID = select.getString("npc_id");
									}
									if (PlayerEvent.closeAfterLast(select)) {
										String currentHealth = null;
										String maxHealth = null;
										connection = MainClass.plugin.getConnection("MainClass@checkAliveNpc -> async");
										sql = "select * from npc_data where id = ?";
										stmt = connection.prepareStatement(sql);
										stmt.setString(1, npcID);
										select = stmt.executeQuery();
										stmt.closeOnCompletion();

										while (select.next()) {
											currentHealth = select.getString("npc_current_health");
											maxHealth = select.getString("npc_max_health");
										}
										if (PlayerEvent.closeAfterLast(select)) {
											int currentH = Integer.parseInt(currentHealth);
											int maxH = Integer.parseInt(maxHealth);
											
											if (currentH > 0) {
												if (currentH < maxH) {
													// Math.min caps the heal: 18 plus 5 with a maximum
													// of 20 becomes 20. The entity's max health is set
													// to the same value, so its in-game bar shows full.
													currentH = Math.min(currentH + amount, maxH);
													zombie.setMaxHealth(currentH);
													zombie.setHealth(currentH);
													connection = MainClass.plugin.getConnection("MainClass@checkAliveNpc -> async");
													sql = "update npc_data set npc_current_health = ? where id = ?";
													stmt = connection.prepareStatement(sql);
													stmt.setString(1, String.valueOf(currentH));
													stmt.setString(2, npcID);
													stmt.executeUpdate();
													stmt.close();
												}
											}
										}
									}
								} catch (ClassNotFoundException | SQLException e2) {
									e2.printStackTrace();
								}
		    				}
		    			}
		    		}
		    	}
			}
    	};
    	r.runTask(plugin);
	}
	
	/**
	 * Starts a repeating task, first after 200 ticks and then every 1200 ticks, that gives every
	 * online owner's buddy one stored health point while it is above 0 and below its stored
	 * maximum.
	 */
	public void regenerateOneHP() {
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				String buddyName = plugin.getConfig().getString("buddy_name");
				
		    	for (World world : Bukkit.getWorlds()) {
		    		for (Entity entity : world.getEntities()) {
		    			List<String> playerNames = new ArrayList<String>();
		    			
		    			for (Player online : Bukkit.getOnlinePlayers()) {
		    				 playerNames.add(ChatColor.stripColor(online.getDisplayName()) + "'s " + buddyName);
		    			}
		    			String display = entity.getName();
		    			
		    			if (playerNames.contains(display)) {
		    				Zombie zombie = (Zombie) entity;
		    				String name = display.replace("'s " + buddyName, "");
		    				Player player = DataHandling.getOwner(name);
		    				String pID = player.getUniqueId().toString();
		    				String npcID = null;
								
							try {
								MainClass.plugin.openConnection(true, "PlayerEvent@prepareNpcData");
								Connection connection = MainClass.plugin.getConnection("MainClass@checkAliveNpc -> async");
								String sql = "select * from player_data where player = ?";
								PreparedStatement stmt = connection.prepareStatement(sql);
								stmt.setString(1, pID);
								ResultSet select = stmt.executeQuery();
								stmt.closeOnCompletion();
								
								while (select.next()) {
									npcID = select.getString("npc_id");
								}
								if (PlayerEvent.closeAfterLast(select)) {
									String currentHealth = null;
									String maxHealth = null;
									connection = MainClass.plugin.getConnection("MainClass@checkAliveNpc -> async");
									sql = "select * from npc_data where id = ?";
									stmt = connection.prepareStatement(sql);
									stmt.setString(1, npcID);
									select = stmt.executeQuery();
									stmt.closeOnCompletion();
										
									while (select.next()) {
										currentHealth = select.getString("npc_current_health");
										maxHealth = select.getString("npc_max_health");
									}
									if (PlayerEvent.closeAfterLast(select)) {
										int currentH = Integer.parseInt(currentHealth);
										int maxH = Integer.parseInt(maxHealth);
										
										if (currentH > 0) {
											if (currentH < maxH) {
												// One point per run; as in regenerateAfterKill, the
												// entity's max health is set equal to the new
												// current health.
												currentH += 1;
												zombie.setMaxHealth(currentH);
												zombie.setHealth(currentH);
												connection = MainClass.plugin.getConnection("MainClass@checkAliveNpc -> async");
												sql = "update npc_data set npc_current_health = ? where id = ?";
												stmt = connection.prepareStatement(sql);
												stmt.setString(1, String.valueOf(currentH));
												stmt.setString(2, npcID);
												stmt.executeUpdate();
												stmt.close();
											}
										}
									}
								}	
							} catch (ClassNotFoundException | SQLException e2) {
								e2.printStackTrace();
							}
		    			}
		    		}
		    	}
			}
    	};
    	r.runTaskTimer(plugin, 200L, 1200L);
	}
	
	/**
	 * Every 100 ticks after a 10-tick start, each online player with an active Heal Assist effect
	 * has health topped up toward 20, paid for with heal_cost_multiplier buddy health per point.
	 */
	public void regeneratePlayersHP() {
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				String buddyName = plugin.getConfig().getString("buddy_name");

				for (Player player : Bukkit.getOnlinePlayers()) {
					long effectDura = 0;
					String effectType = null;
					
					for (String effectRow : MainClass.npcEffectList) {
						if (effectRow.startsWith(player.getUniqueId().toString())) {
							if (effectRow.split("#").length > 2) {
								if (effectRow.split("#")[2].length() > 0) {
									effectDura = Long.parseLong(effectRow.split("#")[2]);
								}
							}
							effectType = effectRow.split("#")[1];
						}
					}
					Calendar cal = Calendar.getInstance();
					long diff = effectDura - cal.getTimeInMillis();
					int sec = 0;
					int min = 0;
					
					if (diff > 0) {
						sec = (int)diff / 1000;
						min = sec / 60;
					}
					// the buddy pays for the owner's healing with its own health
					if (min > 0 && effectType.equals("Heal Assist")) {
						// For each such player, every world's entities are scanned for their
						// buddy.
						for (World world : Bukkit.getWorlds()) {
							for (Entity entity : world.getEntities()) {
								List<String> playerNames = new ArrayList<String>();
								
								for (Player online : Bukkit.getOnlinePlayers()) {
									 playerNames.add(ChatColor.stripColor(online.getDisplayName()) + "'s " + buddyName);
								}
								String display = entity.getName();
								
								if (playerNames.contains(display)) {
									// startsWith alone would also match a longer name beginning
									// with this one; the owner equality check below narrows it to
									// this player's own buddy.
									if (display.startsWith(ChatColor.stripColor(player.getDisplayName()))) {
										Zombie zombie = (Zombie) entity;
										String name = display.replace("'s " + buddyName, "");
										Player owner = DataHandling.getOwner(name);
										
										if (owner.equals(player)) {
											String pID = player.getUniqueId().toString();
											String npcID = null;
											
												try {
													MainClass.plugin.openConnection(true, "PlayerEvent@prepareNpcData");
													Connection connection = MainClass.plugin.getConnection("MainClass@checkAliveNpc -> async");
													String sql = "select * from player_data where player = ?";
													PreparedStatement stmt = connection.prepareStatement(sql);
													stmt.setString(1, pID);
													ResultSet select = stmt.executeQuery();
													stmt.closeOnCompletion();

													while (select.next()) {
														npcID = select.getString("npc_id");
													}
													if (PlayerEvent.closeAfterLast(select)) {
														String currentHealth = null;
														String maxHealth = null;
														connection = MainClass.plugin.getConnection("MainClass@checkAliveNpc -> async");
														sql = "select * from npc_data where id = ?";
														stmt = connection.prepareStatement(sql);
														stmt.setString(1, npcID);
														select = stmt.executeQuery();
														stmt.closeOnCompletion();

														while (select.next()) {
															currentHealth = select.getString("npc_current_health");
															maxHealth = select.getString("npc_max_health");
														}
														if (PlayerEvent.closeAfterLast(select)) {
															int currentH = Integer.parseInt(currentHealth);
															int maxH = Integer.parseInt(maxHealth);
															
															int multiplier = plugin.getConfig().getInt("heal_cost_multiplier");
															// A multiplier under 1 is treated as 1, which also
															// keeps the divisions below from dividing by zero.
															if (multiplier < 1) {
																multiplier = 1;
															}
															if (currentH > 0) {
																if (currentH <= maxH) {
																	double playerHP = player.getHealth();
																	int fullHP = 20;
																	int amountOfHeals = currentH / multiplier;
																	// If the buddy can pay for the whole gap, it pays
																	// gap times multiplier at once: a player at 14 with
																	// multiplier 2 costs 12, so a buddy at 30 drops to
																	// 18 and the player goes to 20.
																	if (amountOfHeals >= fullHP - (int)playerHP) {
																		int takeOff = (fullHP - (int)playerHP) * multiplier;
																		currentH -= takeOff;
																		player.setHealth(20.00);
																	} else {
																		// heal one point at a time, leaving the buddy at least 2 health
																		int workWith = currentH - 2;
																		// Example: buddy 9, multiplier 3, player 10. The gap
																		// of 10 exceeds the 3 affordable heals, so workWith
																		// 7 allows 2 heals, the player reaches 12, workWith
																		// ends at 1 and the buddy is stored at 3.
																		amountOfHeals = workWith / multiplier;
																		if (amountOfHeals > 0) {
																			do {
																				amountOfHeals -= 1;
																				workWith -= multiplier;
    																			player.setHealth(player.getHealth() + 1);
    																			// The loop stops early once the player's whole
    																			// health reaches 20.
    																			if ((int)player.getHealth() == fullHP) {
    																				amountOfHeals = 0;
    																			}
    																		} while (amountOfHeals > 0);
																		}
    																	currentH = workWith + 2;
																	}
																	// The buddy's entity health and its stored health
																	// are both set to the remaining value.
																	zombie.setMaxHealth(currentH);
																	zombie.setHealth(currentH);
																	connection = MainClass.plugin.getConnection("MainClass@checkAliveNpc -> async");
																	sql = "update npc_data set npc_current_health = ? where id = ?";
																	stmt = connection.prepareStatement(sql);
																	stmt.setString(1, String.valueOf(currentH));
																	stmt.setString(2, npcID);
																	stmt.executeUpdate();
																	stmt.close();
																}
															}
														}
													}

												} catch (ClassNotFoundException | SQLException e2) {
													e2.printStackTrace();
												}
										}
									}
								}
							}
						}
					}
				}
			}
    	};
    	r.runTaskTimer(plugin, 10L, 100L);
	}
	
	/**
	 * Every 50 ticks it checks each buddy's distance to its owner. Beyond attack_distance the
	 * owner joins cancelAttacks once, the buddy's target is cleared and its class entry is removed.
	 * Back in range, the owner leaves cancelAttacks.
	 */
	public void keepTrackOfDistance() {
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				for (Player player : Bukkit.getOnlinePlayers()) {
					String zombieName = ChatColor.stripColor(player.getDisplayName()) + "'s " + 
						plugin.getConfig().getString("buddy_name");
					World w = player.getWorld();
					
					for (Entity entity : w.getEntities()) {
						if (entity instanceof Zombie) {
							String entityName = entity.getName();
				
							if (entityName.equals(zombieName)) {
								Location zombieLoc = entity.getLocation();
								Location playerLoc = player.getLocation();
								
								// too far from the owner: stop attacking
								if (zombieLoc.distance(playerLoc) > plugin.getConfig().getInt("attack_distance")) {
									if (!MainClass.cancelAttacks.contains(player.getUniqueId().toString())) {
										MainClass.cancelAttacks.add(player.getUniqueId().toString());
									
										for (Entity ent : player.getWorld().getEntities()) {
											if (ent.getName().equals(ChatColor.stripColor(player.getDisplayName()) 
													+ "'s " + plugin.getConfig().getString("buddy_name"))) {
												CraftZombie zombie = (CraftZombie) ent;
												zombie.setTarget(null);
											}
										}
									}
									// Class entries are removed on every run while the buddy is
									// out of range, not only the first, because this loop sits
									// outside the cancelAttacks guard.
									for (int a = 0; a < MainClass.entityClassList.size(); a++) {
										String entList = MainClass.entityClassList.get(a);
										
										if (entList.endsWith(player.getUniqueId().toString())) {
											MainClass.entityClassList.remove(a);
										}
									}
								} else if (MainClass.cancelAttacks.contains(player.getUniqueId().toString())) {
									MainClass.cancelAttacks.remove(MainClass.cancelAttacks.indexOf(player.getUniqueId().toString()));
								}
							}
						}
					}
				}
			}
		};
		// First run after 1 tick, then every 50 ticks.
		r.runTaskTimer(plugin, 1L, 50L);
	}
}
