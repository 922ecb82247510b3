/*
 * Keeps a player's zombie buddy in step with database rows: an effect expiry and type in
 * npc_effect, and stored gear in npc_equipment with slot codes such as "3/5" and wear written as
 * "cur@max". Every database path first looks up the player's npc_id in player_data by UUID string,
 * then reads or writes a second table through connections from MainClass.plugin. The buddy in the
 * world is found by the name "<colourless display name>'s <buddy_name>". Changes to it are applied
 * by removing that entity one tick later and calling PlayerEvent.prepareNpcData three ticks after
 * the removal. addEffectDuration, setNewEffect, saveEquipmentForBuddy and removeOneDurabilty queue
 * their work on the main thread, a repeating timer clears expired effects, and hits add wear until
 * a piece at full wear is removed from the rows and from the zombie.
 */
package me.velnerio.ZombieBuddy;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.WitherSkull;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class CustomEntityEffect implements Listener {
	
	/**
	 * Supplies the config and owns every task scheduled in this class; database connections come
	 * from the static MainClass.plugin instead.
	 */
	MainClass plugin;
	
	public CustomEntityEffect(MainClass plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler(priority=EventPriority.HIGH)
	public void CustomSkullShootAttack(ProjectileLaunchEvent e) {
		
	}
	
	/**
	 * A wither skull from a zombie whose name strips to an online player's colourless display name
	 * plus the buddy suffix destroys no blocks. The explosion itself still happens.
	 */
	@EventHandler(priority=EventPriority.HIGH)
	public void CustomSkullHit(EntityExplodeEvent e) {
		// If buddy_name is missing, getString returns null and the replace pattern below becomes
		// "'s null".
		String buddyName = plugin.getConfig().getString("buddy_name");
		if (e.getEntity() instanceof WitherSkull) {
			WitherSkull skull = (WitherSkull) e.getEntity();
			if (skull.getShooter() instanceof Zombie) {
				Zombie zombie = (Zombie) skull.getShooter();
		        // Bukkit's getName returns the custom name when one is set, and the owner check
		        // below relies on that name.
		        String display = zombie.getName();
		        // The shooter's name must be "<player>'s <buddy_name>". Any other name passes
		        // through whole, and then only matches a player whose display name is exactly that.
		        String playerName = display.replace("'s " + buddyName, "");
		        if (DataHandling.getOwner(playerName) != null) {
		        	e.blockList().clear();
		        }
			}
		}
	}

	/**
	 * Uses one held item to push this player's buddy effect expiry forward by minutes, stored as
	 * epoch millis in a string. The buddy is then respawned through prepareNpcData at its old
	 * spot. Runs on the main thread, and the player must be online or getPlayer returns null.
	 */
	public void addEffectDuration(String pID, int minutes, Location loc) {
		// The whole update runs as a main-thread task on a later tick, so the caller returns
		// before any lookup is made.
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				String buddyName = plugin.getConfig().getString("buddy_name");
		    	Player player = Bukkit.getPlayer(UUID.fromString(pID));
    			Location buddyLoc = null;
		    	World world = player.getWorld();
	    		for (Entity entity : world.getEntities()) {
	    			// Any entity type with the buddy name counts here, not only zombies, unlike in
	    			// resetEffectAfterTime and unequipArmorPart.
	    			if (entity.getName().equals(ChatColor.stripColor(player.getDisplayName()) + "'s " + buddyName)) {
				        buddyLoc = entity.getLocation();
				        // Each matching entity in range runs the full update, so two such entities
				        // would each add the minutes and each use an item.
				        if (loc.distance(buddyLoc) <= 5) {
				        	String npcID = null;
				        	try {
								MainClass.plugin.openConnection(true, "CustomEntityEffect@addEffectDuration");
					    		Connection connection = MainClass.plugin.getConnection("CustomEntityEffect@addEffectDuration");
					    		String sql = "select * from player_data where player = ?";
					    		PreparedStatement stmt = connection.prepareStatement(sql);
					    		stmt.setString(1, pID);
					    		ResultSet select = stmt.executeQuery();
					    		stmt.closeOnCompletion();
					    		// If several player_data rows match, the last one's npc_id is
					    		// kept; with none, npcID stays null.
					    		while (select.next()) {
					    			npcID = select.getString("npc_id");
								}
					    		if (PlayerEvent.closeAfterLast(select)) {
					    			String currentDuration = null;
					    			connection = MainClass.plugin.getConnection("CustomEntityEffect@addEffectDuration");
					    			sql = "select * from npc_effect where id = ?";
						    		stmt = connection.prepareStatement(sql);
						    		stmt.setString(1, npcID);
						    		select = stmt.executeQuery();
						    		stmt.closeOnCompletion();
						    		while (select.next()) {
						    			currentDuration = select.getString("duration");
									}
						    		if (PlayerEvent.closeAfterLast(select)) {
						    			// With no stored expiry the new one counts from now;
						    			// otherwise it counts from the stored value, even if that
						    			// time has passed. Example: stored 1000000 and minutes 30
						    			// give 1000000 + 30 × 60000 = 2800000.
						    			Calendar cal = Calendar.getInstance();
						    			if (currentDuration != null && currentDuration.length() > 0) {
						    				cal.setTimeInMillis(Long.valueOf(currentDuration));
						    			}
								    	cal.add(Calendar.MINUTE, minutes);
								        // The expiry is stored as a decimal string of epoch
								        // millis, the form resetEffectAfterTime parses back with
								        // Long.valueOf.
								        String timeInMillie = String.valueOf(cal.getTimeInMillis());
								        
						    			connection = MainClass.plugin.getConnection("CustomEntityEffect@addEffectDuration");
								    	sql = "update npc_effect set duration = ? where id = ?";
								    	stmt = connection.prepareStatement(sql);
								    	stmt.setString(1, timeInMillie);
								    	stmt.setString(2, npcID);
								    	// The updated row count is not checked, so the item below
								    	// is used and the message sent even when no npc_effect row
								    	// matched.
								    	stmt.executeUpdate();
								    	stmt.close();
								    	
								    	EntityEquipment equipment = player.getEquipment();
							            int amount = equipment.getItemInMainHand().getAmount();
							            // One item is used from the player's main hand once the new
							            // expiry is stored.
							            if (amount > 1) {
							                amount--;
							                equipment.getItemInMainHand().setAmount(amount);
							            } else {
							            	equipment.getItemInMainHand().setAmount(0);
							            }
							    		player.sendMessage("Added " + minutes + "min effect time!");
							    		BukkitRunnable r2 = new BukkitRunnable() {
											@Override
											public void run() {
												// This second scan respawns every entity with the
												// buddy name in the player's current world, without
												// the 5-block check used in the first scan.
												for (Entity entity : player.getWorld().getEntities()) {
									    			if (entity.getName().equals(ChatColor.stripColor(player.getDisplayName()) + "'s " + buddyName)) {
									    				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
															@Override
															public void run() {
																entity.remove();
															}
									    				}, 1L);
									    				BukkitRunnable r = new BukkitRunnable() {
															@Override
															public void run() {
																PlayerEvent event = new PlayerEvent(plugin);
																// The location is read only when this runs, three
																// ticks after the removal task, whereas setNewEffect
																// captures it before the removal.
																event.prepareNpcData(pID, entity.getLocation());
															}
									    				};
									    				r.runTaskLater(plugin, 4L);
									    			}
									    		}
											}
							    		};
							    		// The rebuild waits 5 ticks after the update.
							    		r2.runTaskLater(plugin, 5L);
						    		}
					    		}
							} catch (ClassNotFoundException | SQLException ex) {
								// Errors are printed only; if the failure comes before the update,
								// no item is used and no respawn is scheduled.
								System.out.println(ex.getLocalizedMessage());
							}
				        }
	    			}
	    		}
	        }
	    };
	    r.runTask(plugin);
	}

	/**
	 * Maps an effect key to its display text, stores that text as npc_effect.type for the player's
	 * buddy, then respawns the buddy 20 ticks later.
	 */
	public void setNewEffect(String effect, String pID) {
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
		    	Player player = Bukkit.getPlayer(UUID.fromString(pID));
		    	String effectName = null;
		    	switch (effect) {
				case "exp":
					effectName = "Double Exp";
					break;
				case "heal":
					effectName = "Heal Assist";
					break;
				case "drain":
					effectName = "Drain Health";
					break;
				case "damage":
					effectName = "Extra Damage";
					break;
				case "speed":
					effectName = "More Speed";
					break;
				case "armor":
					effectName = "Extra Armor";
					break;
				// An unrecognised key leaves effectName null, and that null is still bound in the
				// update below.
				default:
					break;
				}
		    	String npcID = null;
		    	try {
		    		MainClass.plugin.openConnection(true, "CustomEntityEffect@addEffectDuration");
		    		Connection connection = MainClass.plugin.getConnection("CustomEntityEffect@addEffectDuration");
		    		String sql = "select * from player_data where player = ?";
		    		PreparedStatement stmt = connection.prepareStatement(sql);
		    		stmt.setString(1, pID);
		    		ResultSet select = stmt.executeQuery();
		    		stmt.closeOnCompletion();
		    		while (select.next()) {
		    			npcID = select.getString("npc_id");
					}
		    		if (PlayerEvent.closeAfterLast(select)) {
		    			connection = MainClass.plugin.getConnection("CustomEntityEffect@addEffectDuration");
				    	sql = "update npc_effect set type = ? where id = ?";
				    	stmt = connection.prepareStatement(sql);
				    	stmt.setString(1, effectName);
				    	stmt.setString(2, npcID);
				    	stmt.executeUpdate();
				    	stmt.close();
		    		}
				} catch (ClassNotFoundException | SQLException ex) {
					System.out.println(ex.getLocalizedMessage());
					
				}
		    	
		    	// The player must still be online when this runs 20 ticks later, since its world
		    	// is read inside the task.
		    	BukkitRunnable r2 = new BukkitRunnable() {
					@Override
					public void run() {
				    	String buddyName = plugin.getConfig().getString("buddy_name");
						for (Entity entity : player.getWorld().getEntities()) {
			    			if (entity.getName().equals(ChatColor.stripColor(player.getDisplayName()) + "'s " + buddyName)) {
			    				// The location is captured before the removal task runs, so
			    				// prepareNpcData gets the spot where the buddy stood.
			    				Location entiLoc = entity.getLocation();
			    				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			    					@Override
			    					public void run() {
			    						entity.remove();
			    					}
			    				}, 1L);
			    				BukkitRunnable r = new BukkitRunnable() {
			    					@Override
			    					public void run() {
			    						PlayerEvent event = new PlayerEvent(plugin);
			    						event.prepareNpcData(pID, entiLoc);
			    					}
			    				};
			    				r.runTaskLater(plugin, 4L);
			    			}
			    		}
					}
	    		};
	    		r2.runTaskLater(plugin, 20L);
			}
	    };
	    r.runTask(plugin);
	}

	/**
	 * Starts a repeating main-thread task, first after 100 ticks and then every 100, that clears
	 * each online player's expired effect and respawns that buddy. Each call starts another timer,
	 * and nothing in this class cancels one.
	 */
	public void resetEffectAfterTime() {
	    BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				Entity buddy = null;
				String buddyName = plugin.getConfig().getString("buddy_name");
				List<Entity> onlineEntities = new ArrayList<>();
				// Each online player scans their whole world, so players who share a world each
				// scan it once; only a zombie named for that player matches.
				for (Player online : Bukkit.getOnlinePlayers()) {
					onlineEntities = online.getWorld().getEntities();
					for (Entity onlineEntity : onlineEntities) {
						if (onlineEntity instanceof Zombie && onlineEntity.getName().equals(ChatColor.stripColor(online.getDisplayName()) + "'s " + buddyName)) {
							// buddy is reassigned on every match across players, so the delayed
							// tasks below use the effectively final copy onlineBuddy instead.
							buddy = onlineEntity;
							String pID = online.getUniqueId().toString();
							String npcID = null;
							try {
					    		MainClass.plugin.openConnection(true, "CustomEntityEffect@addEffectDuration");
					    		Connection connection = MainClass.plugin.getConnection("CustomEntityEffect@addEffectDuration");
					    		String sql = "select * from player_data where player = ?";
					    		PreparedStatement stmt = connection.prepareStatement(sql);
					    		stmt.setString(1, pID);
					    		ResultSet select = stmt.executeQuery();
					    		stmt.closeOnCompletion();
					    		while (select.next()) {
					    			npcID = select.getString("npc_id");
								}
					    		if (PlayerEvent.closeAfterLast(select)) {
					    			String durationStr = null;
					    			connection = MainClass.plugin.getConnection("CustomEntityEffect@addEffectDuration");
					    			sql = "select * from npc_effect where id = ?";
						    		stmt = connection.prepareStatement(sql);
						    		stmt.setString(1, npcID);
						    		select = stmt.executeQuery();
						    		stmt.closeOnCompletion();
						    		while (select.next()) {
						    			durationStr = select.getString("duration");
									}
						    		if (PlayerEvent.closeAfterLast(select)) {
								    	Calendar cal = Calendar.getInstance();
								    	// The time base is epoch millis from the server clock, the
								    	// same base addEffectDuration stores.
								    	long current = cal.getTimeInMillis();
								    	long duration = 0;
								    	// An empty or missing duration means no running expiry and
								    	// is skipped. Expiry needs the current time strictly past
								    	// the stored one: stored 5000 with now 5000 waits for the
								    	// next run, now 5001 clears it. A non-numeric value throws
								    	// NumberFormatException, which the catch below does not
								    	// handle.
								    	if (durationStr != null && durationStr.length() > 0) {
								    		duration = Long.valueOf(durationStr);
								    		if (current > duration) {
								    			connection = MainClass.plugin.getConnection("CustomEntityEffect@addEffectDuration");
										    	sql = "update npc_effect set duration = ? where id = ?";
										    	stmt = connection.prepareStatement(sql);
										    	// Writing "" keeps the row but marks it inactive,
										    	// both for the check above and for
										    	// addEffectDuration, which then counts from now.
										    	stmt.setString(1, "");
										    	stmt.setString(2, npcID);
										    	stmt.executeUpdate();
										    	stmt.close();
										    	
										    	Entity onlineBuddy = buddy;
										    	Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
													@Override
													public void run() {
														if (onlineBuddy != null) {
															onlineBuddy.remove();
														}
													}
									    		}, 1L);
								    			BukkitRunnable r = new BukkitRunnable() {
													@Override
													public void run() {
														if (onlineBuddy != null) {
															PlayerEvent event = new PlayerEvent(plugin);
															// The location is read here, three ticks after the
															// removal task has run.
															Location entiLoc = onlineBuddy.getLocation();
															event.prepareNpcData(pID, entiLoc);
														}
													}
									    		};
									    		r.runTaskLater(plugin, 4L);
									    		// This call runs at once on the main thread, while the
									    		// old buddy still stands, so prepareNpcData spawns
									    		// nothing; the delayed rebuild above brings it back.
									    		PlayerEvent event = new PlayerEvent(plugin);
									    		if (buddy != null) {
									    			event.prepareNpcData(pID, buddy.getLocation());
									    		}
								    		}
								    	}
						    		}
					    		}
							} catch (ClassNotFoundException | SQLException ex) {
								// The try sits inside the loop, so an error is printed for this
								// buddy and the scan carries on with the next entity.
								System.out.println(ex.getLocalizedMessage());
							}
						}
					}
				}
			}
		};
		r.runTaskTimer(plugin, 100L, 100L);
	}

	/**
	 * Stores itemstack as this player's buddy equipment, on the main thread. An existing item of
	 * the same kind, or the opposite main-hand weapon, goes back to the player first. The
	 * itemstack is read when the task runs, not when the call is made.
	 */
	public void saveEquipmentForBuddy(String pID, ItemStack itemstack) {
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				// getDurability is the item's damage value; removeOneDurabilty adds to it until it
				// reaches maxDura.
				int dura = itemstack.getDurability();
				// The configured max wear is looked up by item type; getInt gives 0 for a missing
				// key, and any type not listed keeps maxDura at 0.
				int maxDura = 0;
				switch (itemstack.getType().toString()) {
				case "LEATHER_HELMET":
					maxDura = plugin.getConfig().getInt("leather_helm_durability");
					break;
				case "LEATHER_CHESTPLATE":
					maxDura = plugin.getConfig().getInt("leather_chest_durability");
					break;
				case "LEATHER_LEGGINGS":
					maxDura = plugin.getConfig().getInt("leather_pants_durability");
					break;
				case "LEATHER_BOOTS":
					maxDura = plugin.getConfig().getInt("leather_boots_durability");
					break;
				case "CHAINMAIL_HELMET":
					maxDura = plugin.getConfig().getInt("chain_helm_durability");
					break;
				case "CHAINMAIL_CHESTPLATE":
					maxDura = plugin.getConfig().getInt("chain_chest_durability");
					break;
				case "CHAINMAIL_LEGGINGS":
					maxDura = plugin.getConfig().getInt("chain_pants_durability");
					break;
				case "CHAINMAIL_BOOTS":
					maxDura = plugin.getConfig().getInt("chain_boots_durability");
					break;
				case "IRON_HELMET":
					maxDura = plugin.getConfig().getInt("iron_helm_durability");
					break;
				case "IRON_CHESTPLATE":
					maxDura = plugin.getConfig().getInt("iron_chest_durability");
					break;
				case "IRON_LEGGINGS":
					maxDura = plugin.getConfig().getInt("iron_pants_durability");
					break;
				case "IRON_BOOTS":
					maxDura = plugin.getConfig().getInt("iron_boots_durability");
					break;
				case "GOLD_HELMET":
					maxDura = plugin.getConfig().getInt("gold_helm_durability");
					break;
				case "GOLD_CHESTPLATE":
					maxDura = plugin.getConfig().getInt("gold_chest_durability");
					break;
				case "GOLD_LEGGINGS":
					maxDura = plugin.getConfig().getInt("gold_pants_durability");
					break;
				case "GOLD_BOOTS":
					maxDura = plugin.getConfig().getInt("gold_boots_durability");
					break;
				case "DIAMOND_HELMET":
					maxDura = plugin.getConfig().getInt("diamond_helm_durability");
					break;
				case "DIAMOND_CHESTPLATE":
					maxDura = plugin.getConfig().getInt("diamond_chest_durability");
					break;
				case "DIAMOND_LEGGINGS":
					maxDura = plugin.getConfig().getInt("diamond_pants_durability");
					break;
				case "DIAMOND_BOOTS":
					maxDura = plugin.getConfig().getInt("diamond_boots_durability");
					break;
				
				// Swords and axes of one tier share a single config key.
				case "WOOD_SWORD":
					maxDura = plugin.getConfig().getInt("wood_weapon_durability");
					break;
				case "WOOD_AXE":
					maxDura = plugin.getConfig().getInt("wood_weapon_durability");
					break;
				case "STONE_SWORD":
					maxDura = plugin.getConfig().getInt("stone_weapon_durability");
					break;
				case "STONE_AXE":
					maxDura = plugin.getConfig().getInt("stone_weapon_durability");
					break;
				case "IRON_SWORD":
					maxDura = plugin.getConfig().getInt("iron_weapon_durability");
					break;
				case "IRON_AXE":
					maxDura = plugin.getConfig().getInt("iron_weapon_durability");
					break;
				case "GOLD_SWORD":
					maxDura = plugin.getConfig().getInt("gold_weapon_durability");
					break;
				case "GOLD_AXE":
					maxDura = plugin.getConfig().getInt("gold_weapon_durability");
					break;
				case "DIAMOND_SWORD":
					maxDura = plugin.getConfig().getInt("diamond_weapon_durability");
					break;
				case "DIAMOND_AXE":
					maxDura = plugin.getConfig().getInt("diamond_weapon_durability");
					break;
				default:
					break;
				}

				
				String npcID = null;
				String slot = getCheckedItemStack(itemstack);
				// Stored form is damage@max. Example: damage 12 with a configured max of 250 gives
				// "12@250".
				String durability = dura + "@" + maxDura;
				
				try {
					MainClass.plugin.openConnection(true, "PlayerEvent@prepareNpcData");
					Connection connection = MainClass.plugin.getConnection("PlayerEvent@checkBuddyExistence");
					String sql = "select * from player_data where player = ?";
					PreparedStatement stmt = connection.prepareStatement(sql);
					stmt.setString(1, pID);
					ResultSet select = stmt.executeQuery();
					stmt.closeOnCompletion();
					while (select.next()) {
						npcID = select.getString("npc_id");
					}
					if (PlayerEvent.closeAfterLast(select)) {
						ArrayList<String> datas = new ArrayList<>();
						connection = MainClass.plugin.getConnection("PlayerEvent@checkBuddyExistence");
						sql = "select * from npc_equipment where id = ?";
						stmt = connection.prepareStatement(sql);
						stmt.setString(1, npcID);
						select = stmt.executeQuery();
						stmt.closeOnCompletion();
						while (select.next()) {
							// Each row becomes "slot#durability" so one list holds both columns;
							// the splits below take the parts on either side of "#".
							datas.add(select.getString("slot") + "#" + select.getString("durability"));
						}
						if (PlayerEvent.closeAfterLast(select)) {
							boolean update = false;
							for (String data : datas) {
								if (data != null && data.length() > 0) {
									String dataSlot = data.split("#")[0];
									String dataDura = data.split("#")[1];
									// Rows are matched by the part digit before "/". Example: a
									// new diamond chestplate "3/5" matches a stored "3/2", so the
									// chainmail chestplate goes back to the player and that row is
									// rewritten to slot 3/5 with the new wear. Every stored row
									// with the same part is handled this way.
									if (dataSlot.startsWith(slot.split("/")[0])) {
										// The old piece is handed back before its row is
										// rewritten, within this same task.
										giveOldArmorPartBack(dataSlot, dataDura, pID);
										update = true;
										connection = MainClass.plugin.getConnection("CustomEntityEffect@addEffectDuration");
										sql = "update npc_equipment set durability = ?, slot = ? where id = ? and slot = ?";
										stmt = connection.prepareStatement(sql);
										stmt.setString(1, durability);
										stmt.setString(2, slot);
										stmt.setString(3, npcID);
										stmt.setString(4, dataSlot);
										stmt.executeUpdate();
										stmt.close();
									}
								}
							}
							// No stored row shared the part, so the item is inserted below as a
							// new row, after any opposite weapon has been returned and deleted.
							if (!update) {
								//a new sword replaces any stored axe
								if (slot.split("/")[0].startsWith("5")) {
									for (String data : datas) {
										if (data != null && data.length() > 0) {
											String dataSlot = data.split("#")[0];
											String dataDura = data.split("#")[1];
											if (dataSlot.startsWith("6")) {
												giveOldArmorPartBack(dataSlot, dataDura, pID);
												sql = "delete from npc_equipment where id = ? and slot = ?";
												stmt = connection.prepareStatement(sql);
												stmt.setString(1, npcID);
												stmt.setString(2, dataSlot);
												stmt.executeUpdate();
												stmt.close();
											}
										}
									}
								}
								//a new axe replaces any stored sword
								if (slot.split("/")[0].startsWith("6")) {
									for (String data : datas) {
										if (data != null && data.length() > 0) {
											String dataSlot = data.split("#")[0];
											String dataDura = data.split("#")[1];
											if (dataSlot.startsWith("5")) {
												giveOldArmorPartBack(dataSlot, dataDura, pID);
												sql = "delete from npc_equipment where id = ? and slot = ?";
												stmt = connection.prepareStatement(sql);
												stmt.setString(1, npcID);
												stmt.setString(2, dataSlot);
												stmt.executeUpdate();
												stmt.close();
											}
										}
									}
								}
								// Columns are bound in table order: npc id, slot code, damage@max,
								// then "[]" for the fourth column.
								sql = "insert into npc_equipment values(?,?,?,?)";
								stmt = connection.prepareStatement(sql);
								stmt.setString(1, npcID);
								stmt.setString(2, slot);
								stmt.setString(3, durability);
								stmt.setString(4, "[]");
								stmt.executeUpdate();
								stmt.close();
							}
						} else {
							// When closeAfterLast reports false for the equipment query, the item
							// is inserted with no replacement checks and nothing is given back.
							sql = "insert into npc_equipment values(?,?,?,?)";
							stmt = connection.prepareStatement(sql);
							stmt.setString(1, npcID);
							stmt.setString(2, slot);
							stmt.setString(3, durability);
							stmt.setString(4, "[]");
							stmt.executeUpdate();
							stmt.close();
						}
					}
				} catch (ClassNotFoundException | SQLException ex) {
					ex.printStackTrace();
				}
			}
		};
		r.runTask(plugin);
	}

	/**
	 * Rebuilds a stored piece as a fresh item of its material, converts the stored wear onto that
	 * material's own max durability and adds it to the online player's inventory.
	 */
	private void giveOldArmorPartBack(String dataSlot, String dataDura, String pID) {
		String oldPart = getCheckedItemStackReversed(dataSlot);
		Player player = Bukkit.getPlayer(UUID.fromString(pID));
		Material mater = Material.valueOf(oldPart);
		ItemStack itemstack = new ItemStack(mater);
		// scale the stored durability onto the item's real max durability
		short actDura = itemstack.getType().getMaxDurability();
		// Durability is rescaled through whole percent steps. Example: stored 150@300 on an item
		// whose real max is 250 gives perc 3, amount 50, actPerc 2.5, newDura 125. Integer
		// division drops the remainders of the stored steps.
		double actPerc = actDura / 100.0;
		// dataDura must be "cur@max" as written by saveEquipmentForBuddy; parseInt throws on
		// anything else.
		int curDura = Integer.parseInt(dataDura.split("@")[0]);
		int maxDura = Integer.parseInt(dataDura.split("@")[1]);
		short perc = (short) (maxDura / 100);
		// A stored max below 100 would make perc 0 and the next division throw, so it is floored
		// at 1. Example: 5@50 on an item whose real max is 250 gives perc 1, amount 5, actPerc
		// 2.5, newDura 12.
		if (perc == 0) perc = 1;
		short amount = (short) (curDura / perc);
		// amount is at least 1, so slight wear still maps to one step; a stored damage of 0 is
		// reset to 0 just below.
		if (amount == 0) amount = 1;
		short newDura = (short) (actPerc * amount);
		if (curDura == 0) newDura = 0;
		// When both maxima match, the stored damage is copied unchanged and the rounding is
		// skipped.
		if (actDura == maxDura) newDura = (short) curDura;
		itemstack.setDurability(newDura);
		player.getInventory().addItem(itemstack);
	}
	
	/**
	 * Encodes an item as "<part>/<tier>": part 1 boots, 2 leggings, 3 chestplate, 4 helmet, 5
	 * sword, 6 axe; tier 1 leather or wood, 2 chainmail or stone, 3 iron, 4 gold, 5 diamond. Any
	 * other material gives null.
	 */
	private String getCheckedItemStack(ItemStack itemstack) {
		String itemRealName = itemstack.getType().toString();
		switch (itemRealName) {
		case "LEATHER_BOOTS":
			return "1/1";
		case "LEATHER_LEGGINGS":
			return "2/1";
		case "LEATHER_CHESTPLATE":
			return "3/1";
		case "LEATHER_HELMET":
			return "4/1";
			
		case "CHAINMAIL_BOOTS":
			return "1/2";
		case "CHAINMAIL_LEGGINGS":
			return "2/2";
		case "CHAINMAIL_CHESTPLATE":
			return "3/2";
		case "CHAINMAIL_HELMET":
			return "4/2";
			
		case "IRON_BOOTS":
			return "1/3";
		case "IRON_LEGGINGS":
			return "2/3";
		case "IRON_CHESTPLATE":
			return "3/3";
		case "IRON_HELMET":
			return "4/3";
			
		case "GOLD_BOOTS":
			return "1/4";
		case "GOLD_LEGGINGS":
			return "2/4";
		case "GOLD_CHESTPLATE":
			return "3/4";
		case "GOLD_HELMET":
			return "4/4";
			
		case "DIAMOND_BOOTS":
			return "1/5";
		case "DIAMOND_LEGGINGS":
			return "2/5";
		case "DIAMOND_CHESTPLATE":
			return "3/5";
		case "DIAMOND_HELMET":
			return "4/5";
			
		case "WOOD_SWORD":
			return "5/1";
		case "WOOD_AXE":
			return "6/1";
			
		case "STONE_SWORD":
			return "5/2";
		case "STONE_AXE":
			return "6/2";
			
		case "IRON_SWORD":
			return "5/3";
		case "IRON_AXE":
			return "6/3";
			
		case "GOLD_SWORD":
			return "5/4";
		case "GOLD_AXE":
			return "6/4";
			
		case "DIAMOND_SWORD":
			return "5/5";
		case "DIAMOND_AXE":
			return "6/5";

		default:
			break;
		}
		return null;
	}
	
	/**
	 * Inverse of getCheckedItemStack: returns the Material constant name for a slot code, as
	 * Material.valueOf expects, or null for an unknown code.
	 */
	private String getCheckedItemStackReversed(String slot) {
		switch (slot) {
		case "1/1":
			return "LEATHER_BOOTS";
		case "2/1":
			return "LEATHER_LEGGINGS";
		case "3/1":
			return "LEATHER_CHESTPLATE";
		case "4/1":
			return "LEATHER_HELMET";
		case "1/2":
			return "CHAINMAIL_BOOTS";
		case "2/2":
			return "CHAINMAIL_LEGGINGS";
		case "3/2":
			return "CHAINMAIL_CHESTPLATE";
		case "4/2":
			return "CHAINMAIL_HELMET";
		case "1/3":
			return "IRON_BOOTS";
		case "2/3":
			return "IRON_LEGGINGS";
		case "3/3":
			return "IRON_CHESTPLATE";
		case "4/3":
			return "IRON_HELMET";
		case "1/4":
			return "GOLD_BOOTS";
		case "2/4":
			return "GOLD_LEGGINGS";
		case "3/4":
			return "GOLD_CHESTPLATE";
		case "4/4":
			return "GOLD_HELMET";
		case "1/5":
			return "DIAMOND_BOOTS";
		case "2/5":
			return "DIAMOND_LEGGINGS";
		case "3/5":
			return "DIAMOND_CHESTPLATE";
		case "4/5":
			return "DIAMOND_HELMET";
			
		case "5/1":
			return "WOOD_SWORD";
		case "6/1":
			return "WOOD_AXE";
		case "5/2":
			return "STONE_SWORD";
		case "6/2":
			return "STONE_AXE";
		case "5/3":
			return "IRON_SWORD";
		case "6/3":
			return "IRON_AXE";
		case "5/4":
			return "GOLD_SWORD";
		case "6/4":
			return "GOLD_AXE";
		case "5/5":
			return "DIAMOND_SWORD";
		case "6/5":
			return "DIAMOND_AXE";

		default:
			break;
		}
		return null;
	}

	/**
	 * Adds one point of wear to the buddy's stored weapon rows when weapon is true, or to its
	 * armor rows otherwise, on the main thread. Any piece already at full wear is removed,
	 * whichever kind of hit this is.
	 */
	public void removeOneDurabilty(Player player, boolean weapon) {
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				String pID = player.getUniqueId().toString();
				String npcID = null;
				try {
					MainClass.plugin.openConnection(true, "PlayerEvent@prepareNpcData");
					Connection connection = MainClass.plugin.getConnection("PlayerEvent@checkBuddyExistence");
					String sql = "select * from player_data where player = ?";
					PreparedStatement stmt = connection.prepareStatement(sql);
					stmt.setString(1, pID);
					ResultSet select = stmt.executeQuery();
					stmt.closeOnCompletion();
					while (select.next()) {
						npcID = select.getString("npc_id");
					}
					if (PlayerEvent.closeAfterLast(select)) {
						ArrayList<String> equipmentList = new ArrayList<>();
						connection = MainClass.plugin.getConnection("PlayerEvent@checkBuddyExistence");
						sql = "select * from npc_equipment where id = ?";
						stmt = connection.prepareStatement(sql);
						stmt.setString(1, npcID);
						select = stmt.executeQuery();
						stmt.closeOnCompletion();
						while (select.next()) {
							equipmentList.add(select.getString("slot") + "#" + select.getString("durability"));
						}
						if (PlayerEvent.closeAfterLast(select)) {
							connection = MainClass.plugin.getConnection("CustomEntityEffect@addEffectDuration");
							sql = "update npc_equipment set durability = ? where id = ? and slot = ?";
							// One prepared update is reused for every row, its parameters rebound
							// each time, and closed after the loop.
							stmt = connection.prepareStatement(sql);
							for (String equipment : equipmentList) {
								String slot = equipment.split("#")[0];
								String duraRow = equipment.split("#")[1];
								int curDura = Integer.parseInt(duraRow.split("@")[0]);
								int maxDura = Integer.parseInt(duraRow.split("@")[1]);
								// Full wear is checked before more is added, so a piece breaks on
								// the call after it reaches max. Example: 249@250 becomes 250@250
								// on one hit and is removed on the next call.
								if (curDura == maxDura) {
									// removeEquipmentPart only queues its work, so that row is
									// still in the database when this loop ends.
									removeEquipmentPart(slot, player);
									continue;
								}
								// Weapon hits wear only slots 5 and 6, and armor hits only slots 1
								// to 4. Players listed in buddyEasyFights take no wear at all.
								if (weapon && (slot.startsWith("5") || slot.startsWith("6")) && !MainClass.buddyEasyFights.contains(pID)) {
									//remove weapon durability
									boolean unbreaksword = MainClass.plugin.getConfig().getBoolean("sword");
									boolean unbreakaxe = MainClass.plugin.getConfig().getBoolean("axe");
									
									if (slot.startsWith("5") && !unbreaksword) {
										curDura++;
										// The warning fires once, when the remaining wear equals a
										// tenth of max. Example: max 250 warns as damage reaches
										// 225; with a max below 10 the tenth is 0 and it warns at
										// full wear.
										if ((maxDura - curDura) == (maxDura / 10)) {
											player.sendMessage(ChatColor.GRAY + "Sword Durability low!");
										}
									}
									if (slot.startsWith("6") && !unbreakaxe) {
										curDura++;
										if ((maxDura - curDura) == (maxDura / 10)) {
											player.sendMessage(ChatColor.GRAY + "Axe Durability low!");
										}
									}

									String durability = curDura + "@" + maxDura;
									stmt.setString(1, durability);
									stmt.setString(2, npcID);
									stmt.setString(3, slot);
									stmt.executeUpdate();
								}
								// Every armor row is handled in turn, so one armor hit wears each
								// stored boots, leggings, chestplate and helmet by one point.
								if (!weapon && !slot.startsWith("5") && !slot.startsWith("6") && !MainClass.buddyEasyFights.contains(pID)) {
									//remove armor durability
									boolean unbreakhelm = MainClass.plugin.getConfig().getBoolean("helmet");
									boolean unbreakchest = MainClass.plugin.getConfig().getBoolean("chest");
									boolean unbreakleggings = MainClass.plugin.getConfig().getBoolean("leggings");
									boolean unbreakboots = MainClass.plugin.getConfig().getBoolean("boots");
									
									if (slot.startsWith("1") && !unbreakboots) {
										curDura++;
										if ((maxDura - curDura) == (maxDura / 10)) {
											player.sendMessage(ChatColor.GRAY + "Boots Durability low!");
										}
									}
									if (slot.startsWith("2") && !unbreakleggings) {
										curDura++;
										if ((maxDura - curDura) == (maxDura / 10)) {
											player.sendMessage(ChatColor.GRAY + "Pants Durability low!");
										}
									}
									if (slot.startsWith("3") && !unbreakchest) {
										curDura++;
										if ((maxDura - curDura) == (maxDura / 10)) {
											player.sendMessage(ChatColor.GRAY + "Chest Durability low!");
										}
									}
									if (slot.startsWith("4") && !unbreakhelm) {
										curDura++;
										if ((maxDura - curDura) == (maxDura / 10)) {
											player.sendMessage(ChatColor.GRAY + "Helm Durability low!");
										}
									}

									String durability = curDura + "@" + maxDura;
									stmt.setString(1, durability);
									stmt.setString(2, npcID);
									stmt.setString(3, slot);
									stmt.executeUpdate();
								}
							}
							stmt.close();
						}
					}
				} catch (ClassNotFoundException | SQLException ex) {
					ex.printStackTrace();
				}
			}
		};
		r.runTask(plugin);
	}

	/**
	 * Queued as a separate task: drops the slot code from the "@"-joined list in
	 * npc_data.equipment, deletes the matching npc_equipment row and queues clearing the slot on
	 * the zombie. The broken piece is not given to the player.
	 */
	private void removeEquipmentPart(String slot, Player player) {
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				String pID = player.getUniqueId().toString();
				String npcID = null;
				try {
					MainClass.plugin.openConnection(true, "PlayerEvent@prepareNpcData");
					Connection connection = MainClass.plugin.getConnection("PlayerEvent@checkBuddyExistence");
					String sql = "select * from player_data where player = ?";
					PreparedStatement stmt = connection.prepareStatement(sql);
					stmt.setString(1, pID);
					ResultSet select = stmt.executeQuery();
					stmt.closeOnCompletion();
					while (select.next()) {
						npcID = select.getString("npc_id");
					}
					if (PlayerEvent.closeAfterLast(select)) {
						String equipmentRow = null;
						connection = MainClass.plugin.getConnection("PlayerEvent@checkBuddyExistence");
						sql = "select * from npc_data where id = ?";
						stmt = connection.prepareStatement(sql);
						stmt.setString(1, npcID);
						select = stmt.executeQuery();
						stmt.closeOnCompletion();
						while (select.next()) {
							equipmentRow = select.getString("equipment");
						}
						if (PlayerEvent.closeAfterLast(select)) {
							// Example: "1/1@3/2@5/3" with slot "3/2" builds "1/1@5/3@" before the
							// trailing "@" is cut.
							StringBuilder build = new StringBuilder();
							String[] equipList = equipmentRow.split("@");
							for (String equipPart : equipList) {
								if (!equipPart.equals(slot) && equipPart != null && equipPart.length() > 0) {
									build.append(equipPart + "@");
								}
							}
							// This removes the trailing "@". If no entries remain, the builder is
							// empty and the row becomes "".
							String newEquipmentRow = build.toString().substring(0, Math.max(build.toString().length() - 1, 0));
							
							connection = MainClass.plugin.getConnection("CustomEntityEffect@addEffectDuration");
							sql = "update npc_data set equipment = ? where id = ?";
							stmt = connection.prepareStatement(sql);
							stmt.setString(1, newEquipmentRow);
							stmt.setString(2, npcID);
							stmt.executeUpdate();
							stmt.close();
							
							sql = "delete from npc_equipment where id = ? and slot = ?";
							stmt = connection.prepareStatement(sql);
							stmt.setString(1, npcID);
							stmt.setString(2, slot);
							stmt.executeUpdate();
							stmt.close();
							
							// Clearing the zombie's slot is queued for a later tick, after both
							// writes here.
							unequipArmorPart(getCheckedItemStackReversed(slot), player);
						}
					}
				} catch (ClassNotFoundException | SQLException ex) {
					ex.printStackTrace();
				}
			}
		};
		r.runTask(plugin);
	}

	/**
	 * Clears the matching equipment slot, one tick later on the main thread, on every zombie in
	 * the player's world named as this player's buddy. A sword or axe of any tier clears the main
	 * hand, and an unlisted name changes nothing.
	 */
	private void unequipArmorPart(String itemname, Player player) {
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				String buddy = plugin.getConfig().getString("buddy_name");
				String display = ChatColor.stripColor(player.getDisplayName());
		    	for (Entity entity : player.getWorld().getEntities()) {
					if (entity instanceof Zombie) {
						String entityName = entity.getName();
						if (entityName.equals(display + "'s " + buddy)) {
							Zombie zombie = (Zombie) entity;
							switch (itemname) {
							case "LEATHER_HELMET":
								zombie.getEquipment().setHelmet(new ItemStack(Material.AIR));
								break;
							case "LEATHER_CHESTPLATE":
								zombie.getEquipment().setChestplate(new ItemStack(Material.AIR));
								break;
							case "LEATHER_LEGGINGS":
								zombie.getEquipment().setLeggings(new ItemStack(Material.AIR));
								break;
							case "LEATHER_BOOTS":
								zombie.getEquipment().setBoots(new ItemStack(Material.AIR));
								break;
							case "CHAINMAIL_HELMET":
								zombie.getEquipment().setHelmet(new ItemStack(Material.AIR));
								break;
							case "CHAINMAIL_CHESTPLATE":
								zombie.getEquipment().setChestplate(new ItemStack(Material.AIR));
								break;
							case "CHAINMAIL_LEGGINGS":
								zombie.getEquipment().setLeggings(new ItemStack(Material.AIR));
								break;
							case "CHAINMAIL_BOOTS":
								zombie.getEquipment().setBoots(new ItemStack(Material.AIR));
								break;
							case "IRON_HELMET":
								zombie.getEquipment().setHelmet(new ItemStack(Material.AIR));
								break;
							case "IRON_CHESTPLATE":
								zombie.getEquipment().setChestplate(new ItemStack(Material.AIR));
								break;
							case "IRON_LEGGINGS":
								zombie.getEquipment().setLeggings(new ItemStack(Material.AIR));
								break;
							case "IRON_BOOTS":
								zombie.getEquipment().setBoots(new ItemStack(Material.AIR));
								break;
							case "GOLD_HELMET":
								zombie.getEquipment().setHelmet(new ItemStack(Material.AIR));
								break;
							case "GOLD_CHESTPLATE":
								zombie.getEquipment().setChestplate(new ItemStack(Material.AIR));
								break;
							case "GOLD_LEGGINGS":
								zombie.getEquipment().setLeggings(new ItemStack(Material.AIR));
								break;
							case "GOLD_BOOTS":
								zombie.getEquipment().setBoots(new ItemStack(Material.AIR));
								break;
							case "DIAMOND_HELMET":
								zombie.getEquipment().setHelmet(new ItemStack(Material.AIR));
								break;
							case "DIAMOND_CHESTPLATE":
								zombie.getEquipment().setChestplate(new ItemStack(Material.AIR));
								break;
							case "DIAMOND_LEGGINGS":
								zombie.getEquipment().setLeggings(new ItemStack(Material.AIR));
								break;
							case "DIAMOND_BOOTS":
								zombie.getEquipment().setBoots(new ItemStack(Material.AIR));
								break;
								
							case "WOOD_SWORD":
								zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
								break;
							case "WOOD_AXE":
								zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
								break;
							case "STONE_SWORD":
								zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
								break;
							case "STONE_AXE":
								zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
								break;
							case "IRON_SWORD":
								zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
								break;
							case "IRON_AXE":
								zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
								break;
							case "GOLD_SWORD":
								zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
								break;
							case "GOLD_AXE":
								zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
								break;
							case "DIAMOND_SWORD":
								zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
								break;
							case "DIAMOND_AXE":
								zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
								break;

							default:
								break;
							}
						}
					}
				}
			}
		};
		r.runTask(plugin);
	}

	/**
	 * Unlike the other database methods here, this runs at once in the caller's thread: it returns
	 * every stored piece to the player and then deletes all of the buddy's npc_equipment rows.
	 */
	public void giveAllOldArmorBack(Player player) {
		String pID = player.getUniqueId().toString();
		String npcID = null;
		try {
			MainClass.plugin.openConnection(true, "PlayerEvent@prepareNpcData");
			Connection connection = MainClass.plugin.getConnection("PlayerEvent@checkBuddyExistence");
			String sql = "select * from player_data where player = ?";
			PreparedStatement stmt = connection.prepareStatement(sql);
			stmt.setString(1, pID);
			ResultSet select = stmt.executeQuery();
			stmt.closeOnCompletion();
			while (select.next()) {
				npcID = select.getString("npc_id");
			}
			if (PlayerEvent.closeAfterLast(select)) {
				ArrayList<String> equipmentParts = new ArrayList<>();
				connection = MainClass.plugin.getConnection("PlayerEvent@checkBuddyExistence");
				sql = "select * from npc_equipment where id = ?";
				stmt = connection.prepareStatement(sql);
				stmt.setString(1, npcID);
				select = stmt.executeQuery();
				stmt.closeOnCompletion();
				while (select.next()) {
					equipmentParts.add(select.getString("slot") + "#" + select.getString("durability"));
				}
				if (PlayerEvent.closeAfterLast(select)) {
					for (String equipmentPart : equipmentParts) {
						if (equipmentPart != null && equipmentPart.length() > 0) {
							String slotPart = equipmentPart.split("#")[0];
							String duraPart = equipmentPart.split("#")[1];
							giveOldArmorPartBack(slotPart, duraPart, pID);
							// Each unequip is queued, so the zombie keeps its gear until a later
							// tick, after the delete below has run.
							unequipArmorPart(getCheckedItemStackReversed(slotPart), player);
						}
					}
					sql = "delete from npc_equipment where id = ?";
					stmt = connection.prepareStatement(sql);
					stmt.setString(1, npcID);
					stmt.executeUpdate();
					stmt.close();
				}
			}
		} catch (ClassNotFoundException | SQLException ex) {
			ex.printStackTrace();
		}
	}
}
