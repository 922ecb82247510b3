/*
 * Drives a player's zombie companion (the buddy) through static helpers and repeating scheduler
 * tasks. A buddy is found by scanning world entities for a Zombie whose name equals the player's
 * color-stripped display name plus "'s " plus the configured buddy_name. Shared state lives in
 * static collections on MainClass, such as playersClickFight entries "uuid/0" or "uuid/1",
 * cancelAttacks, guardPlayers and the offline snapshot, and in per-player values read and written
 * through BuddyValues. Targets are handed to ListHandling as "blockX_blockZ" strings keyed by
 * player id. The timer methods are started once and then run on the server thread at fixed tick
 * periods, while the other methods schedule a single task or compute directly.
 */
package me.velnerio.ZombieBuddy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftZombie;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Holds only static methods and no instance state; every piece of data it touches lives on
 * MainClass, BuddyValues or the live worlds.
 */
public class BuddyHandling {

	/**
	 * Picks an attack target for the player's buddy from a left click. The method stops at once
	 * unless the buddy is spawned in the player's world, the player is not in friendFightLists,
	 * and no fight entry marks the player as waiting. It then pairs each block on the 100-block
	 * sight line with each entity in the clicked block's world and stops looking after the first
	 * match.
	 */
	public static void handleFeathedLeftClick(String pID, Block targetBlock) {
		List<Entity> clickedentities = targetBlock.getWorld().getEntities();
		boolean targetSet = false;
		Player player = Bukkit.getPlayer(UUID.fromString(pID));
		// A null transparent set makes only air see-through, so the sight line ends at the first
		// solid block.
		List<Block> blockList = player.getLineOfSight(null, 100);
		boolean buddyIsOnline = false;

		// Only the player's current world is scanned, so a buddy in another world counts as
		// absent.
		for (Entity onlineBuddie : player.getWorld().getEntities()) {
			if (onlineBuddie instanceof Zombie) {
				String onlineName = onlineBuddie.getName();
				if (onlineName.equals(ChatColor.stripColor(player
						.getDisplayName()
						+ "'s "
						+ MainClass.plugin.getConfig().getString("buddy_name")))) {
					buddyIsOnline = true;
				}

			}
		}

		if (!buddyIsOnline) {
			return;
		}

		if (MainClass.friendFightLists.contains(pID)) {

			return;
		}


		for (String clickFight : MainClass.playersClickFight) {

			// Entries have the form "uuid/flag", and a trailing "1" is the waiting mode set by
			// waitOrCallBuddy, during which clicks are ignored.
			if (clickFight.startsWith(pID) && clickFight.endsWith("1")) {

				return;
			}
		}

		for (Block block : blockList) {
			for (final Entity entity : clickedentities) {
				// Overwrites the parameter on every inner pass, so the distance test below always
				// uses the block the player is looking at right now, up to 200 blocks away.
				targetBlock = player.getTargetBlock(null, 200);
				// An entity other than the player's own buddy counts as clicked when it is near a
				// block on the sight line and near the block actually looked at; targetSet keeps
				// only the first match.
				if (entity.getLocation().distance(block.getLocation()) < 4
						&& !targetSet && !(entity instanceof Player)
						&& !(entity instanceof Item) && entity.getLocation().distance(
								targetBlock.getLocation()) < 5
						&& !entity.getName().equals(ChatColor.stripColor(player.getDisplayName())
								+ "'s " + MainClass.plugin.getConfig().getString("buddy_name"))) {

					// The custom name, when set, is the name compared against the player's own
					// buddy name in the monster test.
					String name = null;
					if (entity.getCustomName() == null) {
						name = entity.getName();

					} else {
						name = entity.getCustomName();
					}

					// Decides whether the buddy growls. nextInt(10) < 2 is true for 0 or 1, a
					// 2-in-10 chance for animals, and the monster branch uses < 4 for a 4-in-10
					// chance.
					boolean sound = false;
					if (entity instanceof Animals) {
						int blockX = entity.getLocation().getBlockX();
						int blockZ = entity.getLocation().getBlockZ();
						targetSet = true;
						ListHandling
								.addEntityClassList(blockX + "_" + blockZ, pID);

						player.sendMessage(ChatColor.GRAY + "Attack "
								+ entity.getName());
						Random rand = new Random();
						sound = rand.nextInt(10) < 2;
					}

					// A monster with the player's own buddy name is left alone so the player's
					// own buddy is not targeted.
					if (entity instanceof Monster
							&& !name.equals(ChatColor.stripColor(player
									.getDisplayName()) + "'s "
									+ MainClass.plugin.getConfig().getString("buddy_name"))) {
						int blockX = entity.getLocation().getBlockX();
						int blockZ = entity.getLocation().getBlockZ();
						targetSet = true;
						ListHandling
								.addEntityClassList(blockX + "_" + blockZ, pID);

						player.sendMessage(ChatColor.GRAY + "Attack "
								+ entity.getName());
						Random rand = new Random();
						sound = rand.nextInt(10) < 4;
					}

					// Zombie is a Monster, so another player's buddy has already been passed to
					// addEntityClassList above. When its owner resolves, this branch resets the
					// fight mode; either way it returns from the whole method, skipping the growl
					// and the death watcher.
					if (entity instanceof Zombie) {
						final Zombie otherZombie = (Zombie) entity;
						String buddyName = MainClass.plugin.getConfig().getString(
								"buddy_name");
						if (otherZombie.getName().endsWith("'s " + buddyName)) {
							String possiblePlayerStr = otherZombie.getName().replace(
									"'s " + buddyName, "");
							Player possiblePlayer = DataHandling.getOwner(possiblePlayerStr);
							if (possiblePlayer != null) {
								ListHandling.setPlayersClickFight("0", pID);
							}
							return;
						}
					}
					if (sound == true) {

						// Looks the buddy up again so the sound can depend on whether it is a
						// baby.
						for (Entity buddy : player.getWorld().getEntities()) {
							if (buddy instanceof Zombie) {
								String buddyName = MainClass.plugin.getConfig().getString(
										"buddy_name");
								String playerName = ChatColor.stripColor(player
										.getDisplayName());

								if (buddy.getName().equals(
										playerName + "'s " + buddyName)) {
									// The cast to the CraftBukkit class is used to reach isBaby on
									// the buddy.
									CraftZombie zombie = (CraftZombie) buddy;

									// A baby buddy growls at its own location with a higher pitch,
									// and an adult growls at the player's location.
									if (zombie.isBaby()) {
										player.getWorld().playSound(buddy.getLocation(),
												Sound.ENTITY_ZOMBIE_AMBIENT, 1F, 4F);
									} else {
										player.getWorld().playSound(player.getLocation(),
												Sound.ENTITY_ZOMBIE_AMBIENT, 1F, 1F);
									}
								}
							}
						}
					}
					// Runs for every entity that passed the first test, animal, monster or
					// neither. The watcher then polls every 20 ticks, one second, and sets the
					// fight mode back to "0" and cancels itself once the entity is dead.
					ListHandling.setPlayersClickFight("0", pID);
					BukkitRunnable r = new BukkitRunnable() {

						@Override
						public void run() {

							if (entity.isDead()) {
								ListHandling.setPlayersClickFight("0", pID);
								cancel();
							}

						}
					};
					r.runTaskTimer(MainClass.plugin, 20, 20);
				}
				// Another player within 3 blocks of the sight line needs two clicks. The first
				// adds the clicker to attackPlayerConfirm and only announces in gray; a later
				// click while the clicker is in that set registers the target and announces in
				// red. The current target is cleared first in both cases.
				if (entity.getLocation().distance(block.getLocation()) < 3
						&& !targetSet && entity instanceof Player
						&& !(entity instanceof Item) && !(entity.equals(player))) {
					targetSet = true;
					ListHandling.delEntityClassList(pID, "feather left click");
					if (MainClass.attackPlayerConfirm.contains(player
							.getUniqueId().toString())) {

						int blockX = entity.getLocation().getBlockX();
						int blockZ = entity.getLocation().getBlockZ();
						targetSet = true;
						ListHandling
								.addEntityClassList(blockX + "_" + blockZ, pID);

						player.sendMessage(ChatColor.RED + "Attack "
								+ entity.getName());
					} else {
						MainClass.attackPlayerConfirm.add(player.getUniqueId()
								.toString());
						player.sendMessage(ChatColor.GRAY + "Attack "
								+ entity.getName());
					}
				}
			}
		}

	}

	/**
	 * Sets the player's fight mode to "uuid/1" to make the buddy wait or "uuid/0" to call it back.
	 * Only the part before "/" is compared, so every entry for the player is rewritten, and a new
	 * entry is appended when none matches.
	 */
	public static void waitOrCallBuddy(String pID, boolean wait) {
		boolean pFound = false;
		List<String> playerFightList = MainClass.playersClickFight;

		for (int playerFightListIndex = 0; playerFightListIndex < playerFightList
				.size(); playerFightListIndex++) {
			if (playerFightList.get(playerFightListIndex).split("/")[0]
					.equals(pID)) {
				if (wait) {
					pFound = true;
					playerFightList.set(playerFightListIndex, pID + "/1");
				} else {
					pFound = true;
					playerFightList.set(playerFightListIndex, pID + "/0");
				}
			}
		}
		if (!pFound) {
			if (wait) {
				MainClass.playersClickFight.add(pID + "/1");
			} else {
				MainClass.playersClickFight.add(pID + "/0");
			}
		} else {
			// playerFightList is the same object as MainClass.playersClickFight, so this stores
			// the list that is already there.
			MainClass.playersClickFight = (ArrayList<String>) playerFightList;
		}
	}



	/**
	 * Every 1200 ticks, one minute at 20 ticks per second, this checks each online player that has
	 * a stored effect expiry in epoch milliseconds. When the buddy is not present in the player's
	 * world and the expiry is still in the future, the expiry is pushed 60000 ms later, so effect
	 * time does not run down while the buddy is gone. Nothing runs while allNpcData is empty.
	 */
	public static void keepTrackOfEffectTime() {
		BukkitRunnable r = new BukkitRunnable() {

			@Override
			public void run() {
				if (!MainClass.allNpcData.isEmpty()) {
					String buddyName = MainClass.plugin.getConfig().getString(
							"buddy_name");
					for (Player online : Bukkit.getOnlinePlayers()) {
						String playerName = ChatColor.stripColor(online
								.getDisplayName());
						String playerID = online.getUniqueId().toString();


						Calendar cal = Calendar.getInstance();
						String strDura = BuddyValues.getValue(playerID, BuddyValues.EFFECT_DURATION);
						if (strDura == null) {
							continue;
						}
						long duration = Long.valueOf(strDura);
						Date now = cal.getTime();
						// The same Calendar is reused: now is read first, then the instance is
						// moved to the stored expiry.
						cal.setTimeInMillis(duration);
						Date expire = cal.getTime();

						boolean buddyFound = false;
						for (Entity entity : online.getWorld().getEntities()) {
							if (entity instanceof Zombie) {
								if (entity.getName().equals(
										playerName + "'s " + buddyName)) {
									buddyFound = true;
								}
							}

						}

						if (!buddyFound) {

							if (expire.after(now)) {
								BuddyValues.updateValue(playerID,
										String.valueOf(duration + 60000),
										BuddyValues.EFFECT_DURATION);
							}
						}
					}
				}
			}
		};
		r.runTaskTimer(MainClass.plugin, 0, 1200);
	}

	/**
	 * Every 80 ticks this rebuilds a snapshot of all offline players as "uuid_lastPlayed" strings
	 * and replaces MainClass.offlinePlayerID with the new list. updateEffectOfflineTime reads the
	 * snapshot by splitting on "_", which works because UUID strings use "-" only.
	 */
	static void keepOfflineTimeActual() {
		BukkitRunnable r = new BukkitRunnable() {
			@Override
			public void run() {
				List<String> offlinePlayers = new ArrayList<>();
				for (OfflinePlayer offline : Bukkit.getOfflinePlayers()) {
					offlinePlayers.add(offline.getUniqueId().toString() + "_"
							+ offline.getLastPlayed());
				}
				MainClass.offlinePlayerID = (ArrayList<String>) offlinePlayers;
			}
		};
		r.runTaskTimer(MainClass.plugin, 0, 80);
	}

	/**
	 * Every 40 ticks, after a 1-tick delay, this compares each online player's distance to their
	 * buddy with attack_distance. Farther away, the player is added to cancelAttacks once, the
	 * buddy drops its target at that moment, and the target list is cleared on every pass; within
	 * range, the player is removed from cancelAttacks. For example, with attack_distance 16, a
	 * buddy 20 blocks away is called off.
	 */
	public static void keepTrackOfDistance() {
		BukkitRunnable r = new BukkitRunnable() {

			@Override
			public void run() {

				for (Player player : Bukkit.getOnlinePlayers()) {
					String zombieName = ChatColor.stripColor(player
							.getDisplayName())
							+ "'s "
							+ MainClass.plugin.getConfig()
									.getString("buddy_name");
					World w = player.getWorld();
					for (Entity entity : w.getEntities()) {
						if (entity instanceof Zombie) {
							String entityName = entity.getName();
							if (entityName.equals(zombieName)) {
								Location zombieLoc = entity.getLocation();
								Location playerLoc = player.getLocation();
								String pID = player.getUniqueId().toString();
								String playerName = ChatColor.stripColor(player
										.getDisplayName());
								final String buddyName = MainClass.plugin.getConfig().getString(
										"buddy_name");
								if (zombieLoc.distance(playerLoc) > MainClass.plugin
										.getConfig().getInt("attack_distance")) {

									// The target is reset only on the pass that adds the player to
									// cancelAttacks, not on every pass.
									if (!MainClass.cancelAttacks.contains(pID)) {
										ListHandling.addCancleAttack(pID);
										for (Entity ent : player.getWorld().getEntities()) {
											if (ent.getName().equals(playerName + "'s " + buddyName)) {
												CraftZombie zombie = (CraftZombie) ent;
												zombie.setTarget(null);
											}
										}
									}
									String playerID = player.getUniqueId().toString();
									ListHandling.delEntityClassList(playerID, "keep distance track");
								} else {
									ListHandling.delCancleAttack(pID);
								}
							}
						}

					}
				}

			}
		};
		r.runTaskTimer(MainClass.plugin, 1, 40);
	}

	/**
	 * Every 100 ticks, five seconds, after a 10-tick delay, this spends the buddy's stored health
	 * to heal its owner while the owner's effect is "Heal Assist" with at least a whole minute
	 * left. Health points cost heal_cost_multiplier each, and values below 1 count as 1.
	 */
	public static void regeneratePlayersHP() {
		BukkitRunnable r = new BukkitRunnable() {

			@Override
			public void run() {
				String buddyName = MainClass.plugin.getConfig().getString(
						"buddy_name");

				for (Player player : Bukkit.getOnlinePlayers()) {
					String pID = player.getUniqueId().toString();
					String duration = BuddyValues.getValue(pID, BuddyValues.EFFECT_DURATION);
					// A player whose record is not loaded is skipped.
					if (duration == null) {
						continue;
					}
					long effectDura = Long.valueOf(duration);
					String effectType = BuddyValues.getValue(pID, BuddyValues.EFFECT);
					Calendar cal = Calendar.getInstance();
					// diff is the remaining time in milliseconds, and min counts whole minutes, so
					// 90000 ms gives 90 s and 1 minute, while anything under 60000 ms stops the
					// healing.
					long diff = effectDura - cal.getTimeInMillis();
					int sec = 0;
					int min = 0;
					if (diff > 0) {
						sec = (int) (diff) / 1000;
						min = sec / 60;
					}
					if (min > 0 && effectType.equals("Heal Assist")) {


						for (World world : Bukkit.getWorlds()) {
							for (Entity entity : world.getEntities()) {
								List<String> playerNames = new ArrayList<>();
								for (Player online : Bukkit.getOnlinePlayers()) {
									playerNames.add(ChatColor
											.stripColor(online
													.getDisplayName())
											+ "'s " + buddyName);
								}
								String display = entity.getName();
								// The name must be some online player's buddy name and start with
								// this player's name. The owner lookup below then confirms the
								// buddy belongs to this player.
								if (playerNames.contains(display)
										&& display.startsWith(ChatColor
												.stripColor(player
														.getDisplayName()))) {
									Zombie zombie = (Zombie) entity;
									String name = display.replace("'s "
											+ buddyName, "");
									Player owner = DataHandling.getOwner(name);
									if (player.equals(owner)) {

										String currentHealth = BuddyValues.getValue(pID,
												BuddyValues.CURRENT_HEALTH);
										String maxHealth = BuddyValues.getValue(pID,
												BuddyValues.MAX_HEALTH);
										int currentH = Integer
												.parseInt(currentHealth);
										int maxH = Integer.parseInt(maxHealth);

										int multiplier = MainClass.plugin
												.getConfig().getInt(
														"heal_cost_multiplier");
										if (multiplier < 1) {
											multiplier = 1;
										}

										if (currentH > 0 && currentH <= maxH) {

											double playerHP = player.getHealth();
											int fullHP = 20;

											// The number of player health points the buddy's
											// stored health can pay for at the current cost.
											int amountOfHeals = currentH
													/ multiplier;


											// A full heal to 20 happens only below 12 health and
											// only when the buddy can pay for the whole gap and
											// keep some health; otherwise the stepwise branch below
											// may run.
											if ((amountOfHeals > fullHP
													- (int) playerHP)
													&& playerHP < 12) {
												// Example: buddy health 30, multiplier 2, player at
												// 8. That gives 15 heals against a gap of 12, so the
												// cost is 12 * 2 = 24, the buddy keeps 6 and the
												// player is set to 20.
												int takeOff = (fullHP - (int) playerHP)
														* multiplier;
												currentH = currentH - takeOff;

												player.setHealth(20);
												int x = entity
														.getLocation().getBlockX();
												int y = entity
														.getLocation().getBlockY() + 2;
												int z = entity
														.getLocation().getBlockZ();

												Location effectLoc = new Location(world, x, y, z);

												world.playEffect(
														effectLoc,
														Effect.HEART,
														4);
												effectLoc = new Location(world, x + 1, y, z);

												world.playEffect(
														effectLoc,
														Effect.HEART,
														4);
												world.playSound(effectLoc, Sound.BLOCK_FIRE_EXTINGUISH, 4, 4);

											} else if (playerHP < 20
													&& playerHP >= 12) {

												// The stepwise branch for players at 12 or more
												// keeps 2 buddy health in reserve and buys one point
												// per multiplier until the player reaches 20 or the
												// budget runs out. Example: buddy 10, multiplier 2,
												// player 17 gives a budget of 8 and 4 heals; the
												// player goes to 18, 19 and 20 with 2 left, so the
												// buddy ends at 4.
												int workWith = currentH - 2;
												amountOfHeals = workWith
														/ multiplier;
												if (amountOfHeals > 0) {
													do {

														amountOfHeals--;
														workWith = workWith
																- multiplier;
														// The int cast drops fractional health before adding
														// one, so 17.5 becomes 18.
														player.setHealth((int) player
																.getHealth() + 1);
														if ((int) player
																.getHealth() == 20) {
															amountOfHeals = 0;
														}
														int x = entity
																.getLocation().getBlockX();
														int y = entity
																.getLocation().getBlockY() + 2;
														int z = entity
																.getLocation().getBlockZ();

														Location effectLoc = new Location(world, x, y, z);
														world.playEffect(effectLoc, Effect.HEART, 4);
														world.playSound(
																effectLoc,
																Sound.BLOCK_FIRE_EXTINGUISH,
																4,
																4);

													} while (amountOfHeals > 0);
													currentH = workWith + 2;
												}
											}
											// Setting max health to the current value shows the
											// buddy at a full bar. The stored health is written
											// back even when neither branch healed.
											zombie.setMaxHealth(currentH);
											zombie.setHealth(currentH);

											BuddyValues.updateValue(pID, String
													.valueOf(currentH),
													BuddyValues.CURRENT_HEALTH);
										}
									}
								}
							}
						}
					}
				}
			}
		};
		r.runTaskTimer(MainClass.plugin, 10, 100);
	}

	/**
	 * Every 1200 ticks, after a 200-tick delay, this gives each online player's spawned buddy one
	 * health point while its stored health is above 0 and below the stored maximum, then writes
	 * the new value back to BuddyValues.
	 */
	public static void regenerateOneHP() {
		BukkitRunnable r = new BukkitRunnable() {

			@Override
			public void run() {
				String buddyName = MainClass.plugin.getConfig().getString(
						"buddy_name");
				List<String> offBuddy = new ArrayList<>();
				for (World world : Bukkit.getWorlds()) {
					for (Entity entity : world.getEntities()) {
						List<String> playerNames = new ArrayList<>();
						for (Player online : Bukkit.getOnlinePlayers()) {
							playerNames
									.add(ChatColor.stripColor(online
											.getDisplayName())
											+ "'s " + buddyName);
							offBuddy
									.add(ChatColor.stripColor(online
											.getDisplayName())
											+ "'s " + buddyName);
						}
						String display = entity.getName();
						// A name on the list means this entity carries some online player's buddy
						// name; the owner lookup maps it back to a player, and the entity is
						// skipped when none is found.
						if (playerNames.contains(display)) {
							offBuddy.remove(offBuddy.indexOf(display));
							Zombie zombie = (Zombie) entity;

							String name = display.replace("'s " + buddyName,
									"");
							Player player = DataHandling.getOwner(name);
							if (player == null) {
								continue;
							}
							String pID = player.getUniqueId().toString();
							String currentHealth = BuddyValues.getValue(pID,
									BuddyValues.CURRENT_HEALTH);
							String maxHealth = BuddyValues.getValue(pID, BuddyValues.MAX_HEALTH);
							int currentH = Integer.parseInt(currentHealth);
							int maxH = Integer.parseInt(maxHealth);

							if (currentH > 0 && currentH < maxH) {

								currentH++;
								// As in the heal task, max health follows current health, so the
								// zombie's bar stays full as it grows.
								zombie.setMaxHealth(currentH);
								zombie.setHealth(currentH);

								BuddyValues.updateValue(pID, String
										.valueOf(currentH), BuddyValues.CURRENT_HEALTH);
							}
						}
					}

				}

			}
		};
		r.runTaskTimer(MainClass.plugin, 200, 1200);

	}

	/**
	 * Schedules a single task on the next tick that adds amount to the named player's buddy
	 * health. The result is capped at the stored maximum. Example: current 15, amount 10, max 20
	 * gives 25, which is at least 20, so the buddy is set to 20.
	 */
	public static void regenerateAfterKill(final String playerName,
			final int amount) {
		BukkitRunnable r = new BukkitRunnable() {

			@Override
			public void run() {
				String buddyName = MainClass.plugin.getConfig().getString(
						"buddy_name");
				for (World world : Bukkit.getWorlds()) {
					for (Entity entity : world.getEntities()) {
						List<String> playerNames = new ArrayList<>();
						for (Player online : Bukkit.getOnlinePlayers()) {
							playerNames
									.add(ChatColor.stripColor(online
											.getDisplayName())
											+ "'s " + buddyName);
						}
						String display = entity.getName();
						if (playerNames.contains(display)
								&& display.equals(playerName + "'s " + buddyName)) {
							Zombie zombie = (Zombie) entity;
							Player player = DataHandling.getOwner(playerName);
							if (player == null) {
								continue;
							}
							String pID = player.getUniqueId().toString();
							String currentHealth = BuddyValues.getValue(pID,
									BuddyValues.CURRENT_HEALTH);
							String maxHealth = BuddyValues.getValue(pID, BuddyValues.MAX_HEALTH);
							int currentH = Integer.parseInt(currentHealth);
							int maxH = Integer.parseInt(maxHealth);

							if (currentH > 0 && (currentH + amount) < maxH) {
								currentH = currentH + amount;
								// Unlike regenerateOneHP, this branch keeps the zombie's max
								// health at the stored maximum.
								zombie.setMaxHealth(maxH);
								zombie.setHealth(currentH);
								BuddyValues.updateValue(pID, String
										.valueOf(currentH), BuddyValues.CURRENT_HEALTH);
							} else if ((currentH + amount) >= maxH) {
								currentH = maxH;
								zombie.setMaxHealth(maxH);
								zombie.setHealth(currentH);
								BuddyValues.updateValue(pID, String
										.valueOf(currentH), BuddyValues.CURRENT_HEALTH);

							}
						}
					}
				}

			}
		};
		r.runTask(MainClass.plugin);

	}

	/**
	 * After 20 ticks, this finds the player in the offline snapshot and adds the time since their
	 * last-played timestamp to the effect expiry, so time spent offline does not use up the
	 * effect. It depends on keepOfflineTimeActual having filled offlinePlayerID. Example: last
	 * played 3600000 ms ago moves the expiry one hour later.
	 */
	static void updateEffectOfflineTime(final String pID) {

		BukkitRunnable r = new BukkitRunnable() {

			@Override
			public void run() {
				for (String offID : MainClass.offlinePlayerID) {
					String dspID = offID.split("_")[0];
					if (dspID.equals(pID)) {

						long data = Long
								.valueOf(BuddyValues.getValue(pID, BuddyValues.EFFECT_DURATION));
						long last = Long.valueOf(offID.split("_")[1]);
						Calendar cal = Calendar.getInstance();
						long now = cal.getTimeInMillis();

						long diff = now - last;
						data = data + diff;
						BuddyValues.updateValue(pID, String.valueOf(data),
								BuddyValues.EFFECT_DURATION);

					}

				}

			}
		};
		r.runTaskLater(MainClass.plugin, 20);
	}

	/**
	 * Turns dropped experience into effect time on the next tick: seconds = experience *
	 * 1_exp_is_sec. Example: 5 experience at 6 gives 30 s, that is 30000 ms. When the stored
	 * expiry has already passed, the time counts from now instead of from the old expiry.
	 */
	static void addEffectTimeByExperience(final String playerID,
			final int droppedExp) {
		BukkitRunnable r = new BukkitRunnable() {
			public void run() {
				int multiplier = MainClass.plugin.getConfig().getInt(
						"1_exp_is_sec");

				int addedSec = droppedExp * multiplier;
				long secInLong = addedSec * 1000;

				long dataLong = Long
						.valueOf(BuddyValues.getValue(playerID, BuddyValues.EFFECT_DURATION));
				Calendar cal = Calendar.getInstance();
				Date now = cal.getTime();
				cal.setTimeInMillis(dataLong);
				Date data = cal.getTime();
				if (data.before(now)) {
					dataLong = now.getTime();
				}
				long newLong = dataLong + secInLong;

				BuddyValues.updateValue(playerID, String.valueOf(newLong), BuddyValues.EFFECT_DURATION);

			}
		};
		r.runTask(MainClass.plugin);

	}

	/**
	 * The last character of each stored armor slot value, "1" to "5", selects that slot's armor
	 * points, and any other ending adds nothing. The summed points become 8 percent each,
	 * truncated; the summed enchant points are added as whole percent, also truncated. That share
	 * of damage is then removed. Example: slots ending "2", "3", "3", "3" give 1 + 3 + 2.5 + 1 =
	 * 7.5 points, which is 60 percent; enchants of 1.5 add 1, so 61 percent and 10 damage becomes
	 * 3.9.
	 */
	public static double getReducedDamageFromEquipment(String playerID,
													   double damage) {
		double onePerc = damage / 100;
		double reduce1 = 0;
		double reduce2 = 0;
		double reduce3 = 0;
		double reduce4 = 0;
		double encRed1 = 0;
		double encRed2 = 0;
		double encRed3 = 0;
		double encRed4 = 0;

		// Helmet Check
		String helmEnc = BuddyValues.getValue(playerID, BuddyValues.HELMET_SLOT_ENCHANT);
		encRed1 = countProtectionEnchantments(helmEnc);
		String helmStr = BuddyValues.getValue(playerID, BuddyValues.HELMET_SLOT);
		if (helmStr.endsWith("1")) {
			reduce1 = 0.5D;
		}
		if (helmStr.endsWith("2")) {
			reduce1 = 1D;
		}
		if (helmStr.endsWith("3")) {
			reduce1 = 1D;
		}
		if (helmStr.endsWith("4")) {
			reduce1 = 1D;
		}
		if (helmStr.endsWith("5")) {
			reduce1 = 1.5D;
		}

		// Chestplate Check
		String chestEnc = BuddyValues.getValue(playerID, BuddyValues.CHESTPLATE_SLOT_ENCHANT);
		encRed2 = countProtectionEnchantments(chestEnc);
		String chestStr = BuddyValues.getValue(playerID, BuddyValues.CHESTPLATE_SLOT);
		if (chestStr.endsWith("1")) {
			reduce2 = 1.5D;
		}
		if (chestStr.endsWith("2")) {
			reduce2 = 2.5D;
		}
		if (chestStr.endsWith("3")) {
			reduce2 = 3D;
		}
		if (chestStr.endsWith("4")) {
			reduce2 = 2.5;
		}
		if (chestStr.endsWith("5")) {
			reduce2 = 4D;
		}

		// Leggings Check
		String pantsEnc = BuddyValues.getValue(playerID, BuddyValues.LEGGINGS_SLOT_ENCHANT);
		encRed3 = countProtectionEnchantments(pantsEnc);
		String pantsStr = BuddyValues.getValue(playerID, BuddyValues.LEGGINGS_SLOT);
		if (pantsStr.endsWith("1")) {
			reduce3 = 1D;
		}
		if (pantsStr.endsWith("2")) {
			reduce3 = 2D;
		}
		if (pantsStr.endsWith("3")) {
			reduce3 = 2.5D;
		}
		if (pantsStr.endsWith("4")) {
			reduce3 = 1.5D;
		}
		if (pantsStr.endsWith("5")) {
			reduce3 = 3D;
		}

		// Boots Check
		String bootsEnc = BuddyValues.getValue(playerID, BuddyValues.BOOTS_SLOT_ENCHANT);
		encRed4 = countProtectionEnchantments(bootsEnc);
		String bootsStr = BuddyValues.getValue(playerID, BuddyValues.BOOTS_SLOT);
		if (bootsStr.endsWith("1")) {
			reduce4 = 0.5D;
		}
		if (bootsStr.endsWith("2")) {
			reduce4 = 0.5D;
		}
		if (bootsStr.endsWith("3")) {
			reduce4 = 1D;
		}
		if (bootsStr.endsWith("4")) {
			reduce4 = 0.5D;
		}
		if (bootsStr.endsWith("5")) {
			reduce4 = 1.5D;
		}
		double defensePoints = (reduce1 + reduce2 + reduce3 + reduce4);
		// Eight percent per armour point: 2.5 + 3 points give 44 percent.
		int percentages = (int) (defensePoints * 8);
		double enchantPoints = (encRed1 + encRed2 + encRed3 + encRed4);
		percentages += (int) enchantPoints;

		return (damage - (onePerc * percentages));
	}

	/**
	 * Splits the stored enchant list on commas. Each entry "1" to "4" replaces the result rather
	 * than adding to it, so the last recognised entry wins: "3,1" gives 0.5. Other entries, and an
	 * empty string, leave 0.
	 */
	private static double countProtectionEnchantments(String enchantsStr) {
		String[] enchants = enchantsStr.split(",");
		double extraReduce = 0;
		for (String enchantStr : enchants) {
			switch (enchantStr) {
			case "1":
				extraReduce = 0.5;
				break;
			case "2":
				extraReduce = 1;
				break;
			case "3":
				extraReduce = 1.5;
				break;
			case "4":
				extraReduce = 2;
			}
		}
		return extraReduce;
	}

	/**
	 * Every 20 ticks, for each player in guardPlayers, each monster within protection_distance of
	 * the player is passed in turn to addEntityClassList as a target, and the fight mode is set to
	 * "0", so the buddy is called back to fight.
	 */
	public static void keepProtectingInRange() {
		BukkitRunnable r = new BukkitRunnable() {

			@Override
			public void run() {
				String buddyName = MainClass.plugin.getConfig().getString(
						"buddy_name");

				for (Player player : Bukkit.getOnlinePlayers()) {
					String pID = player.getUniqueId().toString();

					if (MainClass.guardPlayers.contains(pID)) {
						Location entLoc = null;
						int distance = MainClass.plugin.getConfig().getInt(
								"protection_distance");

						for (Entity ent : player.getWorld().getEntities()) {
							// Only entities in the player's own world are checked, so the distance
							// is always measured within one world.
							if (ent.getLocation().distance(player.getLocation()) < distance) {
								if (ent instanceof Monster) {

									// This suffix test excludes every player's buddy, not only
									// this player's own.
									boolean aBuddy = ent
											.getName()
											.endsWith(
													MainClass.plugin.getConfig()
															.getString(
																	"buddy_name"));

									if (!ent.getName().equals(
											ChatColor.stripColor(player
													.getDisplayName())
													+ "'s "
													+ buddyName)
											&& !aBuddy) {
										entLoc = ent.getLocation();
										String value = entLoc.getBlockX() + "_"
												+ entLoc.getBlockZ();
										ListHandling.addEntityClassList(value,
												pID);
										ListHandling.setPlayersClickFight("0",
												pID);
									}
								}
							}

						}

					}
				}

			}
		};
		// Runs synchronously every second.
		r.runTaskTimer(MainClass.plugin, 0, 20);
	}

}
