/*
 * Keeps one buddy file per player, named by the player ID, in a playerdata folder under the
 * plugin's data folder, each holding a single line of 27 dash-separated values. A check walks from
 * checkPlayerFile to checkBuddyData on async tasks, and any missing or malformed file is handed to
 * addBuddyData, which writes the default line on the main thread. Saving reads the player's
 * '#'-separated record from the shared MainClass.allNpcData list, rewrites it in the 27-value file
 * order, overwrites the file and then removes that record from the list.
 */
package me.velnerio.ZombieBuddy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class BuddyStorage {

	/**
	 * The file checks run on async tasks, off the server thread; writing the defaults and saving
	 * run on the main thread.
	 */
	public static void checkPlayerFile(final String playerID) {
		BukkitRunnable task = new BukkitRunnable() {

			@Override
			public void run() {
				String filePath = MainClass.plugin.getDataFolder().getAbsolutePath();
				File userFolder = new File(filePath + java.io.File.separator + "playerdata");
				if(!userFolder.isDirectory()) {
					// mkdir creates only this last folder level, so it relies on the plugin data
					// folder already existing.
					userFolder.mkdir();
				}

				filePath = userFolder.getAbsolutePath();
				File userFile = new File(filePath + java.io.File.separator + playerID);

				if(!userFile.exists()) {
					try {
						// A new file is empty, so the defaults are written straight away rather
						// than running the 27-value check.
						userFile.createNewFile();
						// Only schedules the write; the file stays empty until the main-thread
						// task runs.
						addBuddyData(userFile.getAbsolutePath());
					} catch (IOException e) {
						BuddyLogs.addToLog("Error creating buddy file for " + playerID);
					}
				}
				else {
					// An existing file is validated on a further async task.
					checkBuddyData(userFile.getAbsolutePath());
				}
			}
		}; task.runTaskAsynchronously(MainClass.plugin);
	}

	private static void checkBuddyData(final String userFile) {
		BukkitRunnable task = new BukkitRunnable() {

			@Override
			public void run() {
				String buddyData = null;

				try {
					BufferedReader reader = new BufferedReader(new FileReader(userFile));
					// Only the first line is read; an empty file gives null here, which the check
					// below treats as invalid.
					buddyData = reader.readLine();
					reader.close();
				} catch (IOException e) {
					BuddyLogs.addToLog("Error reading buddy data from " + userFile);
				}

				// a valid buddy file holds 27 dash-separated values; otherwise reset to defaults
				if(buddyData == null || buddyData.split("-").length != 27) {
					// The whole file is overwritten with defaults, so a file with 26 or 28 values
					// loses all its stored values.
					addBuddyData(userFile);
				}
			}
		}; task.runTaskAsynchronously(MainClass.plugin);
	}

	private static void addBuddyData(final String userFile) {
		BukkitRunnable task = new BukkitRunnable() {

			@Override
			public void run() {
				File file = new File(userFile);
				// The file name is the player ID and is parsed as a UUID below to find the online
				// player.
				String playerID = file.getName();

				try {
					FileWriter writer = new FileWriter(userFile, false);

					// In save order this gives type 0, level 0, max health 4, current health 4,
					// damage 1, experience 0, speed 2, effect 0, effect duration 0, then 18 zeros
					// for six equipment slots, six durations and six enchantments: 27 values in
					// total.
					String dataString = "0-0-4-4-1-0-2-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0";

					writer.write(dataString);
					writer.close();

					Player player = Bukkit.getPlayer(UUID.fromString(playerID));
					// A player who is offline is logged by ID instead of by display name.
					String playerName = player != null ? ChatColor.stripColor(player.getDisplayName()) : playerID;
					BuddyLogs.addToLog("Created buddy file for player " + playerName);
				} catch (IOException e) {
					BuddyLogs.addToLog("Error writing buddy data to " + userFile);
					return;
				}
			}

		}; task.runTask(MainClass.plugin);
	}

	public static void saveFullDataString(final String playerID) {
		BukkitRunnable task = new BukkitRunnable() {
			@Override
			public void run() {
				String dataPath = MainClass.plugin.getDataFolder().getAbsolutePath();
				String filePath = dataPath + java.io.File.separator + "playerdata";
				File userFile = new File(filePath + java.io.File.separator + playerID);

				List<String> dataList = MainClass.allNpcData;
				String toBeRemoved = null;

				int index = 0;

				for(int i = 0; i < dataList.size(); i++) {
					// A record belongs to the player when it ends with the player ID; if several
					// match, the last match is saved and is the one removed.
					if(dataList.get(i).endsWith(playerID)) {
						String line = dataList.get(i);
						String type = line.split("#")[BuddyValues.TYPE];
						String level = line.split("#")[BuddyValues.LEVEL];
						String maxhealth = line.split("#")[BuddyValues.MAX_HEALTH];
						String curhealth = line.split("#")[BuddyValues.CURRENT_HEALTH];
						String equipment = getEquipmentString(line);
						String damage = line.split("#")[BuddyValues.DAMAGE];
						String experience = line.split("#")[BuddyValues.EXPERIENCE];
						String speed = line.split("#")[BuddyValues.SPEED];
						String effect = getEffectName(line.split("#")[BuddyValues.EFFECT]);
						String effectduration = line.split("#")[BuddyValues.EFFECT_DURATION];
						String equipmentduration = getEquipmentDurations(line);
						String equipmentenchant = getEquipmentEnchantments(line);
						// Builds the same 27-value order that checkBuddyData validates: 9 stat
						// values, then 6 equipment, 6 duration and 6 enchantment values.
						toBeRemoved = type + "-" + level + "-" + maxhealth +
								"-" + curhealth + "-" + damage + "-" + experience + "-" + speed + "-" + effect + "-" +
								effectduration + "-" + equipment + "-" + equipmentduration + "-" + equipmentenchant;
						index = i;
					}
				}

				// With no in-memory record, nothing is written and the existing file keeps its
				// contents.
				if(toBeRemoved == null) {
					return;
				}

				String[] datas = toBeRemoved.split("-");
				StringBuilder build = new StringBuilder();

				for(String data : datas) {
					build.append(data + "-");
				}

				try {
					FileWriter writer = new FileWriter(userFile, false);

					String dataString = build.substring(0, build.length()-1);

					if(dataString != null) {
						writer.write(dataString);
					}

					writer.close();
				} catch (IOException e) {
					BuddyLogs.addToLog("Error saving buddy data to " + userFile);
					return;
				}
				finally {
					// Runs even when the write fails, so the record leaves the list whether or not
					// it reached disk.
					MainClass.allNpcData.remove(index);
				}
			}

			// Converts the stored effect name to the digit kept in the file; any name not listed
			// also becomes "0", the same as "Double Exp".
			private String getEffectName(String effectName) {
				String name = "0";

				switch(effectName) {
				case "Double Exp":
					name = "0";
					break;
				case "More Armor":
					name = "1";
					break;
				case "More Damage":
					name = "2";
					break;
				case "More Speed":
					name = "3";
					break;
				case "Heal Assist":
					name = "4";
					break;
				case "Drain Strike":
					name = "5";
					break;
				case "Add Time":
					name = "6";
					break;
				}

				return name;
			}

			// Each slot field is split on "/" and its second part is kept, so "a/b" gives "b",
			// while a field with no "/" gives "0". Slots come out in boots, leggings, chestplate,
			// helmet, weapon, secondary weapon order.
			private String getEquipmentString(String line) {
				String slot1 = "0";
				String slot2 = "0";
				String slot3 = "0";
				String slot4 = "0";
				String slot5 = "0";
				String slot6 = "0";
				if(line.split("#")[BuddyValues.BOOTS_SLOT].split("/").length > 1) {
					slot1 = line.split("#")[BuddyValues.BOOTS_SLOT].split("/")[1];
				}
				if(line.split("#")[BuddyValues.LEGGINGS_SLOT].split("/").length > 1) {
					slot2 = line.split("#")[BuddyValues.LEGGINGS_SLOT].split("/")[1];
				}
				if(line.split("#")[BuddyValues.CHESTPLATE_SLOT].split("/").length > 1) {
					slot3 = line.split("#")[BuddyValues.CHESTPLATE_SLOT].split("/")[1];
				}
				if(line.split("#")[BuddyValues.HELMET_SLOT].split("/").length > 1) {
					slot4 = line.split("#")[BuddyValues.HELMET_SLOT].split("/")[1];
				}
				if(line.split("#")[BuddyValues.WEAPON_SLOT].split("/").length > 1) {
					slot5 = line.split("#")[BuddyValues.WEAPON_SLOT].split("/")[1];
				}
				if(line.split("#")[BuddyValues.SEC_WEAPON_SLOT].split("/").length > 1) {
					slot6 = line.split("#")[BuddyValues.SEC_WEAPON_SLOT].split("/")[1];
				}

				return slot1 + "-" + slot2 + "-" + slot3 + "-" + slot4 + "-" + slot5 + "-" + slot6;
			}

			private String getEquipmentDurations(String line) {
				String slotDura1 = line.split("#")[BuddyValues.BOOTS_SLOT_DURATION];
				String slotDura2 = line.split("#")[BuddyValues.LEGGINGS_SLOT_DURATION];
				String slotDura3 = line.split("#")[BuddyValues.CHESTPLATE_SLOT_DURATION];
				String slotDura4 = line.split("#")[BuddyValues.HELMET_SLOT_DURATION];
				String slotDura5 = line.split("#")[BuddyValues.WEAPON_SLOT_DURATION];
				String slotDura6 = line.split("#")[BuddyValues.SEC_WEAPON_SLOT_DURATION];

				return slotDura1 + "-" + slotDura2 + "-" + slotDura3 + "-" + slotDura4 + "-" + slotDura5 + "-" + slotDura6;
			}

			// Fields are read helmet first but returned boots first, matching the slot order of
			// getEquipmentString and getEquipmentDurations.
			private String getEquipmentEnchantments(String line) {
				String helm = line.split("#")[BuddyValues.HELMET_SLOT_ENCHANT];
				String chest = line.split("#")[BuddyValues.CHESTPLATE_SLOT_ENCHANT];
				String pants = line.split("#")[BuddyValues.LEGGINGS_SLOT_ENCHANT];
				String boots = line.split("#")[BuddyValues.BOOTS_SLOT_ENCHANT];
				String sword = line.split("#")[BuddyValues.WEAPON_SLOT_ENCHANT];
				String axe = line.split("#")[BuddyValues.SEC_WEAPON_SLOT_ENCHANT];

				return boots + "-" + pants + "-" + chest + "-" + helm + "-" + sword + "-" + axe;
			}
		}; task.runTask(MainClass.plugin);

	}

}
