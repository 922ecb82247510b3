/*
 * Loads each player's buddy record from a dash-separated file in the plugin's playerdata folder,
 * rewrites it as one '#'-separated string in MainClass.allNpcData, and lets other code read,
 * replace and apply its fields. The int constants index both layouts: the record is assembled so
 * that its tokens 0 to 27 line up with them, with the player ID last, which is why lookups match
 * on the end of the string. updateValue and massUpdateValues change only the in-memory list.
 * updateBuddyValues reads the record back and pushes speed, health, baby state and helmet
 * durability onto the matching zombie on a later tick. A player's record exists only after
 * addFullDataString's task has run for that player.
 */
package me.velnerio.ZombieBuddy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.EntityLiving;
import net.minecraft.server.v1_12_R1.GenericAttributes;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftZombie;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.WitherSkull;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.scheduler.BukkitRunnable;

public class BuddyValues {

	/**
	 * Token positions. In the file line split on '-', indices 0 to 26 name fields directly. In the
	 * '#' record the same indices hold the same fields, because equipment, durations and
	 * enchantments are each expanded to six tokens in boots, leggings, chestplate, helmet, weapon,
	 * secondary-weapon order, and index 27 holds the player ID.
	 */
	public static int TYPE = 0;
	public static int LEVEL = 1;
	public static int MAX_HEALTH = 2;
	public static int CURRENT_HEALTH = 3;
	public static int DAMAGE = 4;
	public static int EXPERIENCE = 5;
	public static int SPEED = 6;
	public static int EFFECT = 7;
	public static int EFFECT_DURATION = 8;
	public static int BOOTS_SLOT = 9;
	public static int LEGGINGS_SLOT = 10;
	public static int CHESTPLATE_SLOT = 11;
	public static int HELMET_SLOT = 12;
	public static int WEAPON_SLOT = 13;
	public static int SEC_WEAPON_SLOT = 14;
	public static int BOOTS_SLOT_DURATION = 15;
	public static int LEGGINGS_SLOT_DURATION = 16;
	public static int CHESTPLATE_SLOT_DURATION = 17;
	public static int HELMET_SLOT_DURATION = 18;
	public static int WEAPON_SLOT_DURATION = 19;
	public static int SEC_WEAPON_SLOT_DURATION = 20;
	public static int BOOTS_SLOT_ENCHANT = 21;
	public static int LEGGINGS_SLOT_ENCHANT = 22;
	public static int CHESTPLATE_SLOT_ENCHANT = 23;
	public static int HELMET_SLOT_ENCHANT = 24;
	public static int WEAPON_SLOT_ENCHANT = 25;
	public static int SEC_WEAPON_SLOT_ENCHANT = 26;
	public static int PLAYER_ID = 27;
	
	
	/**
	 * Display names stored in the EFFECT token of the '#' record in place of the file's digit
	 * code; updateBuddyValues matches MORE_SPEED by this text.
	 */
	public static String DOUBLE_EXP = "Double Exp";
	public static String EXTRA_ARMOR = "More Armor";
	public static String EXTRA_DAMAGE = "More Damage";
	public static String MORE_SPEED = "More Speed";
	public static String HEAL_ASSIST = "Heal Assist";
	public static String DRAIN_HEALTH = "Drain Strike";
	public static String ADD_TIME = "Add Time";
	
	/**
	 * Reads only the first line of the file named after the player ID. That line needs at least 27
	 * dash-separated fields, and playerID must be a UUID string for the later Bukkit lookup. A
	 * missing or unreadable file is logged and adds nothing. Calling this twice for one player
	 * adds two records, and getValue then returns the earlier one.
	 */
	public static void addFullDataString(final String playerID) {
		
		BukkitRunnable r = new BukkitRunnable() {
			
			@Override
			public void run() {
				String dataPath = MainClass.plugin.getDataFolder().getAbsolutePath();
		        File playerDataFolder = new File(dataPath + File.separator + "playerdata");
			    File userFile = new File(playerDataFolder + File.separator + playerID);
					
				String line = null;
				try {
					BufferedReader reader = new BufferedReader(
							new FileReader(userFile));
					line = reader.readLine();
					reader.close();
				} catch (IOException e){
					BuddyLogs.addToLog("Error reading buddy data from " + userFile);
				}
				if (line != null) {
					String type = line.split("-")[TYPE];
					String level = line.split("-")[LEVEL];
					String maxhealth = line.split("-")[MAX_HEALTH];
					String curhealth = line.split("-")[CURRENT_HEALTH];
					String equipment = getEquipmentString(line);
					String damage = line.split("-")[DAMAGE];
					String experience = line.split("-")[EXPERIENCE];
					String speed = line.split("-")[SPEED];
					// A code outside 0 to 6 yields null, which the concatenation below writes as
					// the text null.
					String effect = getEffectName(line.split("-")[EFFECT]);
					String effectduration = line.split("-")[EFFECT_DURATION];
					String equipmentduration = getEquipmentDurations(line);
					String equipmentenchant = getEquipmentEnchantments(line);
					
					// type#level#maxhealth#curhealth#damage#experience#speed#effect#effectduration#equipment#equipmentduration#equipmentenchant#playerID
					String fullDataString = type+"#"+level+"#"+maxhealth+"#"+curhealth+"#"+damage+"#"+experience+"#"+speed+"#"+
									effect+"#"+effectduration+"#"+equipment+"#"+equipmentduration+"#"+equipmentenchant+"#"+
									playerID;
					MainClass.allNpcData.add(fullDataString);
					Player player = Bukkit.getPlayer(UUID.fromString(playerID));
					// Offline players are logged by their ID instead of a name.
					String playerName = player != null ? ChatColor.stripColor(player.getDisplayName()) : playerID;
					BuddyLogs.addToLog("Loaded data for player " + playerName);
				}
			}
			
			// Reads the helmet first but returns boots first, so tokens 21 to 26 of the record
			// follow the slot order of the index constants.
			private String getEquipmentEnchantments(String line) {
				String helm = line.split("-")[HELMET_SLOT_ENCHANT];
				String chest = line.split("-")[CHESTPLATE_SLOT_ENCHANT];
				String pants = line.split("-")[LEGGINGS_SLOT_ENCHANT];
				String boots = line.split("-")[BOOTS_SLOT_ENCHANT];
				String sword = line.split("-")[WEAPON_SLOT_ENCHANT];
				String axe = line.split("-")[SEC_WEAPON_SLOT_ENCHANT];
				return boots+"#"+pants+"#"+chest+"#"+helm+"#"+sword+"#"+axe;
			}

			private String getEquipmentDurations(String line) {
				String slotDura1 = line.split("-")[BOOTS_SLOT_DURATION];
				String slotDura2 = line.split("-")[LEGGINGS_SLOT_DURATION];
				String slotDura3 = line.split("-")[CHESTPLATE_SLOT_DURATION];
				String slotDura4 = line.split("-")[HELMET_SLOT_DURATION];
				String slotDura5 = line.split("-")[WEAPON_SLOT_DURATION];
				String slotDura6 = line.split("-")[SEC_WEAPON_SLOT_DURATION];
				return slotDura1+"#"+slotDura2+"#"+slotDura3+"#"+slotDura4+"#"+slotDura5+"#"+slotDura6;
			}

			private String getEffectName(String num) {
				String name = null;
				switch (num) {
					case "0": 
						name = DOUBLE_EXP;
						break;
					case "1": 
						name = EXTRA_ARMOR;
						break;
					case "2": 
						name = EXTRA_DAMAGE;
						break;
					case "3": 
						name = MORE_SPEED;
						break;
					case "4": 
						name = HEAL_ASSIST;
						break;
					case "5": 
						name = DRAIN_HEALTH;
						break;
					case "6": 
						name = ADD_TIME;
						break;
				}
				return name;
			}

			// Each item gets a slot tag and a slash in front, so tokens 9 to 14 of the record are
			// not the raw file values.
			private String getEquipmentString(String line) {
				String slot1 = line.split("-")[BOOTS_SLOT];
				String slot2 = line.split("-")[LEGGINGS_SLOT];
				String slot3 = line.split("-")[CHESTPLATE_SLOT];
				String slot4 = line.split("-")[HELMET_SLOT];
				String slot5 = line.split("-")[WEAPON_SLOT];
				String slot6 = line.split("-")[SEC_WEAPON_SLOT];
				return "1/"+slot1+"#"+"2/"+slot2+"#"+"3/"+slot3+"#"+"4/"+slot4+"#5/"+slot5+"#5/"+slot6;
			}
		};
		// The file is read on the main thread. The record appears in allNpcData only after this
		// task has run.
		r.runTask(MainClass.plugin);
	}
	
	/**
	 * Returns the raw token at position key from the first record whose text ends with playerID,
	 * or null when none does. key must be below the record's token count, which is 28 for a record
	 * built by addFullDataString.
	 */
	public static String getValue(String playerID, int key) {
		for (String singlePlayerData : MainClass.allNpcData) {
			if (singlePlayerData.endsWith(playerID)) {
				String[] split = singlePlayerData.split("#");
				String value = split[key];
				return value;
			}
		}
		return null;
	}
	
	/**
	 * Replaces token key in every record ending with playerID and rejoins the tokens with '#',
	 * dropping the trailing separator. For example, key 1 and value 5 turn 0#4#... into 0#5#.... A
	 * key outside the record leaves it unchanged.
	 */
	public static void updateValue(final String playerID, final String value, final int key) {
		
		BukkitRunnable r = new BukkitRunnable() {
			
			@Override
			public void run() {
				
			}
		};
		r.runTaskAsynchronously(MainClass.plugin);
		
		List<String> dataList = MainClass.allNpcData;
		for (int a = 0; a < dataList.size(); a++) {
			String data = dataList.get(a);
			if (data.endsWith(playerID)) {
				String[] currentValue = data.split("#");
				StringBuilder build = new StringBuilder();
				for (int b = 0; b < currentValue.length; b++) {
					if (b == key) {
						build.append(value+"#");
					} else {
						build.append(currentValue[b]+"#");
					}
				}
				String newData = build.toString().substring(0, build.toString().length()-1);
				dataList.set(a, newData);
			}
		}
		MainClass.allNpcData = (ArrayList<String>) dataList;
	}
	
	/**
	 * Works like updateValue but for pairs: values.get(c) goes to token keys.get(c). The two lists
	 * must be the same length, and every key must fall inside the record or the array write
	 * throws.
	 */
	public static void massUpdateValues(final String playerID, final List<String> values, final List<Integer> keys) {
		
		BukkitRunnable r = new BukkitRunnable() {
			
			@Override
			public void run() {
				
			}
		};
		r.runTaskAsynchronously(MainClass.plugin);
		
		List<String> dataList = MainClass.allNpcData;
		for (int a = 0; a < dataList.size(); a++) {
			String data = dataList.get(a);
			if (data.endsWith(playerID)) {
				String[] currentValue = data.split("#");
				StringBuilder build = new StringBuilder();
				for (int b = 0; b < currentValue.length; b++) {
					// All pairs are written into currentValue before each append, and this already
					// happens at the first b, so every later token carries its new value when
					// appended.
					for (int c = 0; c < values.size(); c++) {
						String value = values.get(c);
						int key = keys.get(c);
						currentValue[key] = value;
					}
					build.append(currentValue[b]+"#");
				}
				String newData = build.toString().substring(0, build.toString().length()-1);
				dataList.set(a, newData);
			}
		}
		MainClass.allNpcData = (ArrayList<String>) dataList;
	}

	/**
	 * Needs a record for singleID, since each getValue result is parsed without a null check.
	 * Returns early on the scheduled tick when the player is offline.
	 */
	static void updateBuddyValues(final String singleID) {
		
		BukkitRunnable r = new BukkitRunnable() {
			
			@Override
			public void run() {
				
				final String currentHealth = getValue(singleID, CURRENT_HEALTH);
				String maxHealth = getValue(singleID, MAX_HEALTH);
				String dataSpeed = getValue(singleID, SPEED);
				int speed = Integer.parseInt(dataSpeed);

				long effectDura = Long.valueOf(getValue(singleID, EFFECT_DURATION));
				String effectType = getValue(singleID, EFFECT);
				
				Calendar cal = Calendar.getInstance();
				// EFFECT_DURATION holds an end time in epoch milliseconds, so diff is the time
				// left; an end time in the past leaves min at zero.
				long diff = effectDura - cal.getTimeInMillis();
				int sec = 0;
				int min = 0;
				if (diff > 0) {
					sec = (int) diff / 1000;
					min = sec / 60;
				}
				
				// The boost needs a full minute left. 90000 ms gives sec 90 and min 1, so speed 2
				// becomes 3, while 45000 ms gives min 0 and no boost.
				if (min > 0 && effectType.equals(MORE_SPEED)) {
					speed++;
				}
				
				// A TYPE token of "0" makes the buddy a baby zombie; any other value makes it an
				// adult.
				final boolean baby = getValue(singleID, TYPE).equals("0");
				final int curH = Integer.parseInt(currentHealth);
				final int maxH = Integer.parseInt(maxHealth);
				final int runSpeed = speed;
				
				final Player player = Bukkit.getPlayer(UUID.fromString(singleID));
				if (player == null) {
					return;
				}
				
				final String playerName = ChatColor.stripColor(player.getDisplayName());
				final String buddyName = MainClass.plugin.getConfig().getString("buddy_name");
				
				// entity changes must happen on the main thread
				Bukkit.getScheduler().scheduleSyncDelayedTask(MainClass.plugin, new Runnable() {
					public void run() {
						for (Entity entity : player.getWorld().getEntities()) {
							if (entity instanceof Zombie) {
								// Buddies are found only by their custom name, so renaming the
								// zombie or changing buddy_name in the config leaves it untouched.
								// Every matching zombie in the player's world is updated.
								if (entity.getName().equals(playerName +"'s " + buddyName)) {
									
									Zombie zombie = (Zombie) entity;
									zombie.setBaby(baby);
									CraftZombie craftZombie = (CraftZombie) zombie;
									if (MainClass.buddyRangeAttacks.contains(singleID)) {
										String level = getValue(singleID, LEVEL);
										int lvl = Integer.parseInt(level);
										int skillLvl = MainClass.plugin.getConfig().getInt("range_level_require");
										// At or above range_level_require, a wither skull is fired
										// each time this runs while the buddy has a target. Its
										// velocity is the unit vector from the skull to the
										// target.
										if (lvl >= skillLvl) {
											LivingEntity target = zombie.getTarget();
											if (target != null) {
												WitherSkull skull = zombie.launchProjectile(WitherSkull.class);
												skull.setVelocity(target.getLocation().toVector().subtract(skull.getLocation().toVector()).normalize());
											}
										}
									}
									
									EntityEquipment eq = zombie.getEquipment();
									if (eq != null) {
										// Only the helmet's durability is restored from the
										// record; the other slots keep whatever durability they
										// have.
										if (!eq.getHelmet().getType().equals(Material.AIR)) {
											eq.getHelmet().setDurability(Short.valueOf(getValue(singleID, HELMET_SLOT_DURATION)));
										}
									}
									
									EntityLiving entityZombie = craftZombie.getHandle();
									// stored speed is the digits after "0."
									String saveSpeed = "0."+runSpeed;
									entityZombie.getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).setValue(Double.valueOf(saveSpeed));
									// Max health is set before current health, so the new value is
									// applied under the new maximum. A stored current health of 0
									// leaves the entity's health as it is.
									entityZombie.getAttributeInstance(GenericAttributes.maxHealth).setValue(maxH);
									if (!currentHealth.equals("0")) {
										entityZombie.setHealth(curH);
									}
								}
							}
						}
					}
				}, 1L);
				
			}
		};
		r.runTask(MainClass.plugin);
	}
	
}
