/*
 * Keeps each player's buddy zombie, identified only by the name "<colour-stripped display name>'s
 * <buddy_name>", from attacking players, and reshapes the damage it deals and takes. It also
 * credits it with experience for kills, handles the deaths of buddies and their owners, and heals
 * it with weakness splash potions. Per-player state is read and written through BuddyValues, keyed
 * by the UUID string, and through static lists on MainClass changed via ListHandling. Many steps
 * are deferred with BukkitRunnable tasks so they run after the current event has been resolved.
 * The same active-effect test recurs in several handlers: a stored end time in epoch milliseconds
 * minus the current time, counted in whole minutes.
 */
package me.velnerio.ZombieBuddy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftZombie;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Ghast;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.scheduler.BukkitRunnable;

public class BuddyEvents implements Listener {
	/**
	 * Used for every config lookup and as the owner of the scheduled tasks.
	 */
	MainClass plugin;
	
	public BuddyEvents(MainClass plugin) {
		this.plugin = plugin;
	}
	
	
	/**
	 * buddies don't target players, unless the owner is in a friendly fight
	 * 
	 * @param e
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void npcTarget(EntityTargetLivingEntityEvent e) {
		String buddyName = plugin.getConfig().getString("buddy_name");
		Player player = null;
		CraftZombie zombie = null;
		String pID = null;
		
		// A player can be either side of the event; when the targeting entity is itself a player,
		// the name checks below compare that player's name with buddy names.
		Entity target = e.getTarget();
		Entity entity = e.getEntity();
		if (target instanceof Player) { 
			player = (Player) target;
		} else if (entity instanceof Player) {
			player = (Player) entity;
		}
		if (player != null) { 
			pID = player.getUniqueId().toString();
			String playerName = ChatColor.stripColor(player.getDisplayName());
			// For example, display name "Sam" and buddy_name "Buddy" give "Sam's Buddy".
			String zombieName = playerName + "'s " + buddyName;
			// Is the targeting entity the players zombie and is he not in the friendly
			// fight mode?
			if (entity.getName().equals(zombieName)) {
				// The owner's own buddy may keep a player target only while the owner's UUID is in
				// friendFightLists.
				zombie = (CraftZombie) entity;
				if (zombie != null) {
					if (!MainClass.friendFightLists.contains(pID)) {
						e.setTarget(null);
					}
				}
			} else if (entity.getName().endsWith(plugin.getConfig().getString("buddy_name"))){
				e.setTarget(null);
			}
		}
	}
	/**
	 * damage, defending and experience handling for buddies
	 * 
	 * @param e
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onFightingNpcs(EntityDamageByEntityEvent e) {
		// The loop body runs once per online player, so with three players online the blocks
		// below, and the tasks they schedule, can run three times for one event; with nobody
		// online it is skipped.
		List<String> buddyNames = new ArrayList<String>();
		String buddyName = plugin.getConfig().getString("buddy_name");
		for (Player online : Bukkit.getOnlinePlayers()) {
			buddyNames.add(ChatColor.stripColor(online.getDisplayName()) + "'s " + buddyName);
		}
		for (String oneBuddy : buddyNames) {
			Entity entity = e.getEntity();
			
			/**
			 * buddies don't damage each other. If the damager is a players buddy, 
			 * its damage is adjusted by the held item and the active effect.
			 */
			// if this is a buddy that is hurting another buddy. damage 0 
			if (entity.getName().equals(e.getDamager().getName()) && entity instanceof Zombie) {
				e.setDamage(0);
				e.setCancelled(true);
				
				
				// set the last damage cause to null because they shouldnt hurt each other at all
				CraftZombie zombie = (CraftZombie) entity;
				String playerName = zombie.getName().replace("'s " + buddyName, "");
				// Looks the owner up by the display name left after stripping the suffix. An
				// offline owner gives null here and is skipped.
				Player player = DataHandling.getOwner(playerName);
				if (player != null) {
					player.setLastDamageCause(null);
				}
				zombie.setLastDamageCause(null);
				zombie.setTarget(null);
				return;
			} else if (oneBuddy.equals(e.getDamager().getName())) {
				String playerName = oneBuddy.replace("'s " + buddyName, "");
				Player player = DataHandling.getOwner(playerName);
				
				World world = player.getWorld();
				String playerID = player.getUniqueId().toString();
				// check the active effect
				long effectDura = Long.valueOf(BuddyValues.getValue(playerID, BuddyValues.EFFECT_DURATION));
				String effectType = BuddyValues.getValue(playerID, BuddyValues.EFFECT);
				Calendar cal = Calendar.getInstance();
				long diff = effectDura - cal.getTimeInMillis();
				int sec = 0;
				int min = 0;
				if (diff > 0)	{
					sec = (int) diff / 1000;
					min = sec / 60;
				}
				Zombie zombie = (Zombie) e.getDamager();
				ItemStack itemInHand = zombie.getEquipment().getItemInMainHand();
				double damage = e.getDamage();

				// swords add one damage, axes remove one
				switch (itemInHand.getType().name()) {
				case "WOOD_SWORD":
					damage = damage + 1;
					break;
				case "IRON_SWORD":
					damage = damage + 1;
					break;
				case "GOLD_SWORD":
					damage = damage + 1;
					break;
				case "STONE_SWORD":
					damage = damage + 1;
					break;
				case "DIAMOND_SWORD":
					damage = damage + 1;
					break;
				case "WOOD_AXE":
					damage = damage - 1;
					break;
				case "STONE_AXE":
					damage = damage - 1;
					break;
				case "GOLD_AXE":
					damage = damage - 1;
					break;
				case "IRON_AXE":
					damage = damage - 1;
					break;
				case "DIAMOND_AXE":
					damage = damage - 1;
					break;
				}
				
				double finalDamage = 0;
				// Extra damage adds half again, so 6 becomes 9, and an anvil effect plays at the
				// buddy's eyes.
				if (effectType.equals(BuddyValues.EXTRA_DAMAGE) && min > 0) {
					double minusEffect = damage / 2;
					finalDamage = damage + minusEffect;
					zombie.getWorld().playEffect(zombie.getEyeLocation(), Effect.ANVIL_LAND, 2);
				} else {
					finalDamage = damage;
				}
				/**
				 * here we take a percentage of the original damage that is 
				 * now finalDamage and do the math to figure the players pvp damage
				 */
				if (e.getEntity() instanceof Player) {
					String pID = player.getUniqueId().toString();
					
					/**
					 * if they are in the easy mode buddy vs player fights then 
					 * the buddy does a fixed damage of 1.
					 */
					int buddyDamage = plugin.getConfig().getInt("to_player_damage");
					double onePerc = finalDamage / 100;
					finalDamage = (onePerc * buddyDamage);
					if (MainClass.buddyEasyFights.contains(pID)) {

						finalDamage = 1;
					}
				}
				// Set before the drain check, so the heal amount below is based on the adjusted
				// damage.
				e.setDamage(finalDamage);
				
				/**
				 * if this zombie deals damage during the drain health effect, regenerate health
				 */
				if (min > 0 && effectType.equals(BuddyValues.DRAIN_HEALTH) && e.getDamager() instanceof Zombie) {
					// The cast applies to the damage alone, then integer division follows. For
					// example, 4.5 becomes 4, and 4 / 2 gives 2. A damage_divided_by of 0 throws
					// ArithmeticException.
					int amount = (int) e.getDamage() / plugin.getConfig().getInt("damage_divided_by");
					playerName = ChatColor.stripColor(player.getDisplayName());
					BuddyHandling.regenerateAfterKill(playerName, amount);
					// The heart effect is placed two blocks above the victim's block position.
					int x = entity.getLocation().getBlockX();
					int y = entity.getLocation().getBlockY() + 2;
					int z = entity.getLocation().getBlockZ();
					Location effectLoc = new Location(world, x, y, z);
					world.playEffect(effectLoc, Effect.HEART, 2);
				} 
			}
			
			
			// When a buddy hits a non-buddy, every buddy in that world whose current target has
			// the damager's name drops that target, so buddies do not turn on a buddy that is
			// fighting.
			boolean falseFlag = false;
			if (!e.getEntity().getName().endsWith(buddyName) && e.getDamager().getName().endsWith(buddyName)) {
				falseFlag = true;
			}
			if (falseFlag) {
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
			

			// && binds tighter than ||, so this reads (player victim and living damager) or any
			// arrow or any fireball; the task rechecks that the victim is a player.
			if (entity instanceof Player && e.getDamager() instanceof LivingEntity|| e.getDamager() instanceof Arrow|| e.getDamager() instanceof Fireball) {

				
				// Ten ticks later, finds the victim's own buddy in the victim's world and points
				// it at the shooter behind an arrow or fireball. A ghast shooter also sets the
				// range-attack flag.
				BukkitRunnable r = new BukkitRunnable() {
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
											zombie.setTarget((LivingEntity) damagerRun);
											ListHandling.addBuddyDefend(pID);
										}
									}
									if (damagerRun instanceof Fireball) {
										Fireball fireball = (Fireball) damagerRun;
										ProjectileSource source = fireball.getShooter();
										if (source instanceof Blaze) {
											damagerRun = (Blaze) source;
											zombie.setTarget((LivingEntity) damagerRun);
											ListHandling.addBuddyDefend(pID);
										}
										if (source instanceof Ghast) {
											damagerRun = (Ghast) source;
											zombie.setTarget((LivingEntity) damagerRun);
											ListHandling.addBuddyRangeAttacks(pID);
											ListHandling.addBuddyDefend(pID);
										}
									}
									// For a melee damager, this holds only if the buddy was
									// already targeting it.
									if (zombie.getTarget() != null) {
										if (zombie.getTarget().equals(damagerRun)) {
											ListHandling.addBuddyDefend(pID);
											final Entity attacker = damagerRun;
											// Polls once a second until the attacker is dead, then
											// clears the defend and range-attack lists.
											BukkitRunnable r2 = new BukkitRunnable() {
												public void run() {
													if (attacker.isDead()) {
														cancel();
														ListHandling.delBuddyDefend(pID);
														ListHandling.delBuddyRangeAttacks(pID);
													}
												}
											};
											r2.runTaskTimer(plugin, 0, 20);
										}
									}
								}
							}
						}
					}
				};
				r.runTaskLater(plugin, 10);
			}
		}

		/**
		 * if a buddy killed the entity, give the buddy experience
		 */
		BukkitRunnable r = new BukkitRunnable() {
			public void run() {
				if (e.getEntity().isDead() && e.getDamager() instanceof Zombie) {
					String buddyName = plugin.getConfig().getString("buddy_name");
					String playerName = e.getDamager().getName().replace("'s " + buddyName, "");
					Player player = DataHandling.getOwner(playerName);
					Zombie zombie = (Zombie) e.getDamager();
					if (player == null) {
						return;
					}
					String playerID = player.getUniqueId().toString();
					int customExp = 0;
					// Matches on the victim's name, so a renamed mob or any unlisted name earns 0.
					// The hostile group earns 5 to 7, since nextInt(3) returns 0 to 2.
					switch (e.getEntity().getName()) {
					case "Parrot":
					case "Chicken":
					case "Rabbit":
						customExp = 1;
						break;
					case "Ocelot":
					case "Pig":
					case "Llama":
					case "Sheep":
					case "Squid":
					case "Mooshroom":
						customExp = 2;
						break;
					case "Snow Golem":
					case "Endermite":
					case "Cow":
					case "Vex":
					case "Wolf":
					case "Horse":
					case "Slime":
						customExp = 3;
						break;
					case "Polar Bear":
						customExp = 4;
						break;
					case "Iron Golem":
						customExp = 8;
						break;
					case "Guardian":
					case "Blaze":
					case "Evoker":
						customExp = 10;
						break;
					case "Spider":
					case "Zombie":
					case "Creeper":
					case "Shulker":
					case "Vindicator":
					case "Silverfish":
					case "Wither Skeleton":
					case "Husk":
					case "Illusioner":
					case "Ghast":
					case "Stray":
					case "Witch":
					case "Cave Spider":
					case "Zombie Pigman":
					case "Enderman":
					case "Skeleton":
						Random rand = new Random();
						int ra = rand.nextInt(3);
						customExp = 5 + ra;
						break;
					}
					// check the active effect
					long effectDura = Long.valueOf(BuddyValues.getValue(playerID, BuddyValues.EFFECT_DURATION));
					String effectType = BuddyValues.getValue(playerID, BuddyValues.EFFECT);
					Calendar cal = Calendar.getInstance();
					long diff = effectDura - cal.getTimeInMillis();
					int sec = 0;
					int min = 0;
					if (diff > 0)	{
						sec = (int) diff / 1000;
						min = sec / 60;
					}
					if (min > 0 && effectType.equals(BuddyValues.DOUBLE_EXP)) {
						customExp = customExp * 2;
					}
					// Applied whether or not time remains, and given the experience after any
					// doubling.
					if (effectType.equals(BuddyValues.ADD_TIME)) {
						BuddyHandling.addEffectTimeByExperience(playerID, customExp);
					}
					String currentExp = BuddyValues.getValue(playerID, BuddyValues.EXPERIENCE);
					String currentHealth = BuddyValues.getValue(playerID, BuddyValues.CURRENT_HEALTH);
					int current = Integer.parseInt(currentExp);
					// Capped at lock_at_max_experience. For example, 98 plus 5 with a cap of 100
					// stores 100.
					int combined = current + customExp;
					if (combined >= plugin.getConfig().getInt("lock_at_max_experience")) {
						combined = plugin.getConfig().getInt("lock_at_max_experience");
					}
					// if buddy is alive add exp
					if (!currentHealth.equals("0")) {
						for (Entity buddy : player.getWorld().getEntities()) {
							if (buddy.getName().equals(ChatColor.stripColor(player.getDisplayName()) + "'s " + buddyName)) {
								double buddyLoc = buddy.getLocation().distance(player.getLocation());
								if (buddyLoc < plugin.getConfig().getInt("attack_distance")) {
									BuddyValues.updateValue(playerID, String.valueOf(combined), BuddyValues.EXPERIENCE);
								}
							}
						}
						zombie.setTarget(null);
						zombie.setLastDamageCause(null);
						player.setLastDamageCause(null);
						return;
					}
				}
			}
		};
		r.runTaskLater(plugin, 4);

		/**
		 * deal with damage taken by a buddy
		 */
		if (e.getEntity() instanceof Zombie) {
			String buddy = plugin.getConfig().getString("buddy_name");
			if (e.getEntity().getName().endsWith("'s " + buddy)) {
				String playerName = e.getEntity().getName().replace("'s " + buddy, "");
				
				Player player = DataHandling.getOwner(playerName);
				if (player == null) {
					return;
				}
				String playerID = player.getUniqueId().toString();
				Zombie zombie = (Zombie) e.getEntity();
				double damage = e.getDamage();
				
				damage = BuddyHandling.getReducedDamageFromEquipment(playerID, damage);
				
				// In easy or friend fight mode, the stored health is left untouched.
				if (MainClass.buddyEasyFights.contains(playerID)) {
					return;
				} else if (MainClass.friendFightLists.contains(playerID)) {
					return;
				}
				
				
				String maxHealth = BuddyValues.getValue(playerID, BuddyValues.MAX_HEALTH);
				double health = zombie.getHealth();
				// check the active effect
				long effectDura = Long.valueOf(BuddyValues.getValue(playerID, BuddyValues.EFFECT_DURATION));
				String effectType = BuddyValues.getValue(playerID, BuddyValues.EFFECT);
				Calendar cal = Calendar.getInstance();
				long diff = effectDura - cal.getTimeInMillis();
				int sec = 0;
				int min = 0;
				if (diff > 0)	{
					sec = (int) diff / 1000;
					min = sec / 60;
				}
				// Extra armour halves the damage, so 6 becomes 3.
				if (min > 0 && effectType.equals(BuddyValues.EXTRA_ARMOR)) {
					double minusEffect = damage / 2;
					damage = damage - minusEffect;
				}
				// Health stops at 0. For example, 4 - 3 leaves 1, but 2 - 3 gives 0, and so does
				// 1.5 - 1 with 0.5 left.
				if (health - damage >= 1) {
					health = health - damage;
				} else {
					health = 0.0;
				}
				
	
				// Stored truncated to a whole number.
				BuddyValues.updateValue(playerID, String.valueOf((int) health), BuddyValues.CURRENT_HEALTH);
				double runHealth = health;
				// Four ticks later, the max health is restored from storage and the entity's
				// health is overwritten with the value computed here, capped at that max, unless
				// it is already full. Equipment durability is then worn with false here, while
				// dealing damage passes true below.
				BukkitRunnable r2 = new BukkitRunnable() {
					public void run() {
						zombie.setMaxHealth(Integer.parseInt(maxHealth));
						if (zombie.getHealth() != zombie.getMaxHealth()) {
							if (runHealth >  Integer.parseInt(maxHealth)) {
								zombie.setHealth(Integer.parseInt(maxHealth));
							} else {
								zombie.setHealth(runHealth);
							}
						}
						BuddyEquipment.removeOneDurabilty(player, false);
					}
				};
				r2.runTaskLater(MainClass.plugin, 4);
			}
		}
		if (e.getDamager() instanceof Zombie) {
			String buddy = plugin.getConfig().getString("buddy_name");
			if (e.getDamager().getName().endsWith("'s " + buddy)) {
				String playerName = e.getDamager().getName().replace("'s " + buddy, "");
				Player player = DataHandling.getOwner(playerName);
				if (player == null) {
					return;
				}
				BuddyEquipment.removeOneDurabilty(player, true);
			}
		}
	}
	
	/**
	 * death events for zombies and players.
	 * 
	 * @param e
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void onEntityDeath(EntityDeathEvent e) {
		// Builds the buddy name of every online player, so only buddies of online owners are
		// handled here.
		List<String> playerNames = new ArrayList<String>();
		String buddyName = plugin.getConfig().getString("buddy_name");
		for (Player online : Bukkit.getOnlinePlayers()) {
			playerNames.add(ChatColor.stripColor(online.getDisplayName()) + "'s " + buddyName);
		}
		
		Entity entity = e.getEntity();
		String display = entity.getName();
		int currentMessage = 0;
		
		if (playerNames.contains(display)) {
			Player player = DataHandling.getOwner(display.replace("'s " + buddyName, ""));
			
			String pID = player.getUniqueId().toString();
			String exp = BuddyValues.getValue(pID, BuddyValues.EXPERIENCE);
			currentMessage = Integer.parseInt(exp);
			int experience = 0;
			// In a friend fight, the buddy's death means the owner won. Its stored health becomes
			// 1 after 40 ticks, fight modes are cleared, and the experience loss is skipped.
			if (MainClass.friendFightLists.contains(player.getUniqueId().toString())) {
				player.sendMessage("You won the fight!");
				BukkitRunnable r = new BukkitRunnable() {
					public void run() {
						BuddyValues.updateValue(pID, "1", BuddyValues.CURRENT_HEALTH);
					}
				};
				r.runTaskLater(plugin, 40);
				ListHandling.delFriendFightList(pID);
				ListHandling.delEasyFightList(pID);
				ListHandling.setPlayersClickFight("0", pID);
				return;
			}
			// At the cap nothing is lost. Otherwise the loss is a whole percent: 250 exp with
			// exp_death_loss 10 gives onePerc 2, leaving 230 and reporting 20 lost. Under 100 exp,
			// onePerc is 0, so nothing is lost.
			int maxExp = plugin.getConfig().getInt("lock_at_max_experience");
			if (Integer.parseInt(exp) == maxExp) {
				experience = maxExp;
			} else {
				int onePerc = Integer.parseInt(exp) / 100;
				experience = Integer.parseInt(exp) - (onePerc * plugin.getConfig().getInt("exp_death_loss"));
				player.sendMessage("Your buddy died and lost " + ChatColor.RED + (currentMessage - experience) + ChatColor.WHITE + " experience!");
			}

			ListHandling.addCancleScoreBoard(pID);
			ListHandling.delBuddyDefend(pID);
			ListHandling.delEntityClassList(pID, "at entity dead");
			// The values and keys lists pair up by index; they are written together after 10
			// ticks.
			List <String> values = new ArrayList<String>();
			List<Integer> keys = new ArrayList<Integer>();
			values.add("0");
			values.add(String.valueOf(experience));
			
			keys.add(BuddyValues.CURRENT_HEALTH);
			keys.add(BuddyValues.EXPERIENCE);
			BukkitRunnable r = new BukkitRunnable() {
				public void run() {
					BuddyValues.massUpdateValues(pID, values, keys);
				}
			};
			r.runTaskLater(MainClass.plugin, 10);
			
			

			// The body is removed after 60 ticks.
			BukkitRunnable r2 = new BukkitRunnable() {
				public void run() {
					e.getEntity().remove();
				}
			};
			r2.runTaskLater(plugin, 60);
		}
		// When a player dies, their buddy drops its target. In a friend fight, the player keeps
		// experience and items: the drops are copied, cleared from the event, and given back 10
		// ticks later.
		if (entity instanceof Player) {
			for (Entity buddies : entity.getWorld().getEntities()) {
				if (buddies.getName()
						.equals(ChatColor.stripColor(((Player) entity).getDisplayName()) + "'s " + buddyName)) {
					Zombie zombie = (Zombie) buddies;
					zombie.setTarget(null);
					((Player) entity).setLastDamageCause(null);
					zombie.setLastDamageCause(null);
					String pID = ((Player) entity).getUniqueId().toString();
					ListHandling.delBuddyDefend(pID);
					if (MainClass.friendFightLists.contains(pID)) {
						((Player) entity).setHealth(1);
						((Player) entity).giveExp(e.getDroppedExp());
						List<ItemStack> drops = new ArrayList<ItemStack>();
						for (ItemStack drop : e.getDrops()) {
							drops.add(drop);
						}
						e.getDrops().clear();
						BukkitRunnable r = new BukkitRunnable() {
							public void run() {
								for (ItemStack item : drops) {
									((Player) entity).getInventory().addItem(item);
								}
							}
						};
						r.runTaskLater(plugin, 10);
						
						
						if (plugin.getConfig().getBoolean("play_sound") == true) {
							((Player) entity).getWorld().playSound(entity.getLocation(), Sound.ENTITY_ENDERDRAGON_GROWL, 4, 4);
						}

						ListHandling.delFriendFightList(pID);
						ListHandling.delEasyFightList(pID);
						ListHandling.setPlayersClickFight("0", pID);
						return;
					}
				}
			}
		}
		
		// From here on, a kill by a player credits that player's buddy. getKiller returns only a
		// player, so other deaths end here.
		int droppedExp = e.getDroppedExp();
		Entity damager = e.getEntity().getKiller();
		if (!(damager instanceof Player)) {
			return;
		}
		
		Player zombieOwner = (Player) damager;
		String playerID = zombieOwner.getUniqueId().toString();
			
		String playerName = ChatColor.stripColor(zombieOwner.getDisplayName());
		String entityName = e.getEntity().getName();
		
		// check the active effect
		long effectDura = Long.valueOf(BuddyValues.getValue(playerID, BuddyValues.EFFECT_DURATION));
		String effectType = BuddyValues.getValue(playerID, BuddyValues.EFFECT);
		Calendar cal = Calendar.getInstance();
		long diff = effectDura - cal.getTimeInMillis();
		int sec = 0;
		int min = 0;
		if (diff > 0)	{
			sec = (int) diff / 1000;
			min = sec / 60;
		}
		if (min > 0 && effectType.equals(BuddyValues.DOUBLE_EXP)) {
			droppedExp = droppedExp * 2;
		}
		// Unlike in the buddy-kill task, the undoubled dropped experience is passed here.
		if (effectType.equals(BuddyValues.ADD_TIME)) {
			BuddyHandling.addEffectTimeByExperience(playerID, e.getDroppedExp());
		}

		// Killing one's own buddy earns nothing.
		if (entityName.equals(playerName + "'s " + buddyName)) {
			droppedExp = 0;
		}
		String currentExp = BuddyValues.getValue(playerID, BuddyValues.EXPERIENCE);
		String currentHealth = BuddyValues.getValue(playerID, BuddyValues.CURRENT_HEALTH);

		int current = Integer.parseInt(currentExp);
		int combined = current + droppedExp;
		if (combined >= plugin.getConfig().getInt("lock_at_max_experience")) {
			combined = plugin.getConfig().getInt("lock_at_max_experience");
		}
		// if buddy is alive add exp
		if (!currentHealth.equals("0")) {
			for (Entity buddy : zombieOwner.getWorld().getEntities()) {
				if (buddy.getName().equals(ChatColor.stripColor(zombieOwner.getDisplayName()) + "'s " + buddyName)) {
					double buddyLoc = buddy.getLocation().distance(zombieOwner.getLocation());
					if (buddyLoc < 40) {
						BuddyValues.updateValue(playerID, String.valueOf(combined), BuddyValues.EXPERIENCE);
					}
				}
			}
		}
	}
	/*
	 * heal the zombie with weakness splash potions, unless the player is in click fight mode
	 * 
	 * @param e
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void healingBuddy(PotionSplashEvent e) {
		ProjectileSource source = e.getPotion().getShooter();
		String buddyName = plugin.getConfig().getString("buddy_name");
		if (source instanceof Player) {
			Player player = (Player) source;
			
			// Entries have the form "<uuid>/<type>"; a type of "1" blocks potion healing for that
			// player.
			for (String clickFight : MainClass.playersClickFight) {
				if (clickFight.startsWith(player.getUniqueId().toString())) {
					String[] split = clickFight.split("/");
					String clickType = split[1];
					if (clickType.equals("1")) {
						return;
					}
				}
			}
			for (Entity entity : e.getAffectedEntities()) {
				if (entity.getName().equals(ChatColor.stripColor(player.getDisplayName()) + "'s " + buddyName)) {
					
					String pID = player.getUniqueId().toString();
					ThrownPotion potion = e.getPotion();
					// Health is reread for each effect, so each matching weakness effect adds its
					// own amount.
					for (PotionEffect effect : potion.getEffects()) {
						String currentHealth = BuddyValues.getValue(pID, BuddyValues.CURRENT_HEALTH);

						String maxHealth = BuddyValues.getValue(pID, BuddyValues.MAX_HEALTH);

						int health = Integer.parseInt(currentHealth);
						int maxH = Integer.parseInt(maxHealth);
						
						// Matches only the weakness durations 4800 and 1800 ticks. Max health is
						// set back to the stored maximum.
						if (effect.getDuration() == 4800 && effect.getType().getName().equals("WEAKNESS")) {
							// The long_duration config amount is added and capped at the stored
							// max. For example, health 10 plus 6 with max 14 gives 14.
							health = health + plugin.getConfig().getInt("long_duration");
							if (health > maxH ) {
								health = maxH;
							}
							BuddyValues.updateValue(pID, String.valueOf(health), BuddyValues.CURRENT_HEALTH);
							Zombie zombie = (Zombie) entity;
							zombie.setMaxHealth(maxH);
							zombie.setHealth(health);
							
						}
						if (effect.getDuration() == 1800 && effect.getType().getName().equals("WEAKNESS")) {
							// The same as above, with the short_duration amount for the 1800-tick
							// potion.
							health = health + plugin.getConfig().getInt("short_duration");
							if (health > maxH) {
								health = maxH;
							}
							BuddyValues.updateValue(pID, String.valueOf(health), BuddyValues.CURRENT_HEALTH);
							Zombie zombie = (Zombie) entity;
							zombie.setMaxHealth(maxH);
							zombie.setHealth(health);
							
						}
					}
				}
			}	
		}
	}
}
