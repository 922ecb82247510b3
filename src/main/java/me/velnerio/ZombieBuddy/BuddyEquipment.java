/*
 * Lets a player give armor and weapons to their named zombie buddy, take pieces back, and wear
 * those pieces down. Each piece's slot code, durability and enchantment codes are stored in
 * BuddyValues under the player's UUID string. Giving goes through checkEquipmentLevelRequirement,
 * which tests the buddy's stored experience against the configured tables, then
 * proceedAfterRequirementCheck, which saves the piece and later calls setPartForZombie to put a
 * copy on the zombie. Taking goes through takePartFromZombie, which picks a slot from distance and
 * view pitch, clears it and rebuilds the item in givePartBack, while removeOneDurabilty adds wear.
 * Each static method does its work inside a BukkitRunnable started with runTask, so the body runs
 * on a later server tick.
 */
package me.velnerio.ZombieBuddy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Holds only static methods; shared state lives in BuddyValues, MainClass.allNpcData and the
 * plugin config, not in this class.
 */
public class BuddyEquipment {

	/**
	 * Entry point for giving the held item to the buddy; pID must be a UUID string, because
	 * UUID.fromString throws on anything else. Nothing happens unless a matching buddy stands
	 * close, the item maps to a slot code and the off hand holds no shield.
	 */
	public static void checkEquipmentLevelRequirement(String pID) {

		BukkitRunnable task = new BukkitRunnable() {
			@Override
			public void run() {

				Player player = Bukkit.getPlayer(UUID.fromString(pID));

				EntityEquipment equipment = player.getEquipment();

				Entity entity = null;
				Location loca = player.getEyeLocation();
				// The buddy is found purely by its name, built as the player's colour-stripped
				// display name plus "'s " plus this configured name.
				String buddyName = MainClass.plugin.getConfig().getString("buddy_name");

				ItemStack itemstack = equipment.getItemInMainHand();

				// The result is either "0" or a "slot/material" code such as "3/4". Here the slot
				// digit picks the part (1 boots, 2 leggings, 3 chestplate, 4 helmet, 5 sword slot,
				// 6 axe slot) and the material digit picks the tier.
				String armorPart = DataNames.getCheckedItemStack(itemstack);
				boolean proceed = false;
				// Scans every entity in the world; if several qualify, the last one met becomes
				// the target.
				Iterator<Entity> iterator = player.getWorld().getEntities().iterator();

				// look for the player's own buddy right in front of them
				while (iterator.hasNext()) {
					Entity ent = iterator.next();
					// Distance is measured from the player's eye position, so the buddy must be
					// within two blocks of the player's head, not their feet.
					if (ent.getLocation().distance(loca) < 2) {
						if (ent.getName()
								.equals(ChatColor.stripColor(player.getDisplayName()) + "'s " + buddyName)) {
							// A "0" code means the held item is not a piece this class can equip,
							// so the buddy is found but proceed stays false.
							if (!(armorPart.equals("0")) && !equipment.getItemInOffHand().getType()
									.equals(Material.SHIELD)) {
								proceed = true;
								entity = ent;

							}
						}

					}

				}

				// The flag is reset so the same variable can record the outcome of the experience
				// check below.
				if (proceed == false) {
					return;
				} else {
					proceed = false;
				}

				// The stored experience is a string; Integer.parseInt below throws if it is not a
				// whole number.
				String npcExp = BuddyValues.getValue(pID, BuddyValues.EXPERIENCE);

				// Only the material digit matters for the requirement; the slot digit is read
				// again in proceedAfterRequirementCheck.
				String materialType = armorPart.split("/")[1];
				String playerMessage = null;

				// Each entry is the experience needed for level index+1; the loops below read the
				// table in order.
				List<Integer> expList = MainClass.plugin.getConfig().getIntegerList("exp_table");

				int leatherExp = MainClass.plugin.getConfig().getInt("leather_exp");
				int chainmailExp = MainClass.plugin.getConfig().getInt("chainmail_exp");
				int ironExp = MainClass.plugin.getConfig().getInt("iron_exp");
				int goldExp = MainClass.plugin.getConfig().getInt("gold_exp");
				int diamondExp = MainClass.plugin.getConfig().getInt("diamond_exp");

				// The five branches differ only in which tier threshold they compare with. As a
				// worked case, take exp_table [0,100,250], leather_exp 100 and npcExp 50. At i=0
				// the check fails and 100>=0 sets "Need level 1". At i=1 it fails and 100>=100
				// overwrites this with "Need level 2". At i=2, 100>=250 is false. proceed stays
				// false and the player reads "Need level 2 or higher.".
				switch (materialType) {
				case "1":
					for (int i = 0; i < expList.size(); i++) {
						// proceed turns true once the experience reaches the tier threshold and at
						// least one table entry. With npcExp 120 in the same example, i=0 already
						// passes.
						if ((Integer.parseInt(npcExp) >= leatherExp)
								&& (Integer.parseInt(npcExp) >= expList.get(i))) {
							proceed = true;
						} else {
							// The message is overwritten on each failing index whose entry is at
							// or below the tier threshold, so it ends up naming the highest such
							// level.
							if (leatherExp >= expList.get(i)) {
								playerMessage = "Need level " + (i + 1) + " or higher.";
							}
						}
					}
					break;

				case "2":
					for (int i = 0; i < expList.size(); i++) {
						if ((Integer.parseInt(npcExp) >= chainmailExp)
								&& (Integer.parseInt(npcExp) >= expList.get(i))) {
							proceed = true;
						} else {
							if (chainmailExp >= expList.get(i)) {
								playerMessage = "Need level " + (i + 1) + " or higher.";
							}
						}
					}

					break;

				case "3":
					for (int i = 0; i < expList.size(); i++) {
						if ((Integer.parseInt(npcExp) >= ironExp)
								&& (Integer.parseInt(npcExp) >= expList.get(i))) {
							proceed = true;
						} else {
							if (ironExp >= expList.get(i)) {
								playerMessage = "Need level " + (i + 1) + " or higher.";
							}
						}
					}
					break;

				case "4":
					for (int i = 0; i < expList.size(); i++) {
						if ((Integer.parseInt(npcExp) >= goldExp)
								&& (Integer.parseInt(npcExp) >= expList.get(i))) {
							proceed = true;
						} else {
							if (goldExp >= expList.get(i)) {
								playerMessage = "Need level " + (i + 1) + " or higher.";
							}
						}
					}

					break;

				case "5":
					for (int i = 0; i < expList.size(); i++) {
						if ((Integer.parseInt(npcExp) >= diamondExp)
								&& (Integer.parseInt(npcExp) >= expList.get(i))) {
							proceed = true;
						} else {
							if (diamondExp >= expList.get(i)) {
								playerMessage = "Need level " + (i + 1) + " or higher.";
							}
						}
					}
					break;
				}

				// On success the same item stack, the buddy entity and the part code go on; the
				// player's held stack is only reduced later, in setPartForZombie.
				if (proceed) {
					proceedAfterRequirementCheck(itemstack, entity, armorPart, pID);
				} else {
					player.sendMessage(playerMessage);
				}

			}
		};

		// This runs on the main server thread.
		task.runTask(MainClass.plugin);

	}

	/**
	 * Saves the given piece under the buddy's slot keys and schedules it onto the zombie. Callers
	 * must pass a Zombie entity and a part code from getCheckedItemStack that is not "0".
	 */
	private static void proceedAfterRequirementCheck(ItemStack itemstack, Entity entity, String armorPart, String pID) {

		BukkitRunnable task = new BukkitRunnable() {
			@Override
			public void run() {

				String equipSlot = armorPart.split("/")[0];
				String materialType = armorPart.split("/")[1];
				Zombie zombie = (Zombie) entity;
				ItemMeta meta = itemstack.getItemMeta();
				// Bukkit's getDurability is the item's damage value, so this string counts wear
				// already taken, not wear remaining.
				String duration = String.valueOf(itemstack.getDurability());
				Player player = Bukkit.getPlayer(UUID.fromString(pID));
				String playerName = ChatColor.stripColor(player.getDisplayName());

				List<String> enchantments = new ArrayList<>();
				List<String> enchantValues = new ArrayList<>();

				// Each enchantment becomes "NAME_level", for example a level 3 enchant as its
				// Bukkit name followed by "_3", before DataNames turns the list into stored codes.
				for (Map.Entry<Enchantment, Integer> enchant : meta.getEnchants().entrySet()) {

					enchantments.add(enchant.getKey().getName() + "_" + enchant.getValue());

				}

				enchantValues = DataNames.convertToEnchantmentDataValue(enchantments);

				// List.toString gives "[a, b]"; stripping brackets and spaces leaves the
				// comma-separated form "a,b" that givePartBack and checkUnbreakingEnchant split on
				// commas.
				String enchantValue = enchantValues.toString().replace("[", "").replace(" ", "").replace("]", "");

				// An item without enchantments would leave an empty string, so "0" is stored
				// instead to keep the field non-empty.
				if (enchantValue.equals("")) {
					enchantValue = "0";
				}

				// equip the zombie a few ticks later
				BukkitRunnable task = new BukkitRunnable() {
					@Override
					public void run() {

						setPartForZombie(entity, itemstack);

					}
				};
				// The delay is four ticks; the stored values below are written in this tick, so
				// BuddyValues changes before the zombie visibly wears the piece.
				task.runTaskLater(MainClass.plugin, 4);

				// Values and keys are built in parallel so each value sits at the same index as
				// the key it is written to.
				List<String> values = new ArrayList<>();
				List<Integer> keys = new ArrayList<>();

				double maxOrgi = 0;
				double orgiPerc = 0;
				double orgiPercAmount = 0;
				double confPerc = 0;
				double newDura = 0;
				double maxDura = 0;

				// store the item's durability scaled to the configured maximum
				switch (equipSlot) {
				// Boots branch; the inner switch only picks the configured maximum for the tier,
				// and an unknown tier leaves maxDura at 0.
				case "1":
					switch (materialType) {
					case "1":

						maxDura = MainClass.plugin.getConfig().getInt("leather_boots_durability");
						break;

					case "2":

						maxDura = MainClass.plugin.getConfig().getInt("chain_boots_durability");
						break;

					case "3":

						maxDura = MainClass.plugin.getConfig().getInt("iron_boots_durability");
						break;

					case "4":

						maxDura = MainClass.plugin.getConfig().getInt("gold_boots_durability");
						break;

					case "5":

						maxDura = MainClass.plugin.getConfig().getInt("diamond_boots_durability");
						break;

					}

					// The damage is first turned into a percentage of the item type's own maximum,
					// then applied to the configured maximum. With a type maximum of 200, damage
					// 50 and a configured 400: 50/2 = 25 percent, and 4 x 25 = 100 is stored.
					maxOrgi = itemstack.getType().getMaxDurability();
					orgiPerc = maxOrgi / 100;
					orgiPercAmount = Integer.parseInt(duration) / orgiPerc;
					confPerc = maxDura / 100;
					newDura = confPerc * orgiPercAmount;

					// Three fields per armor slot: the "slot/material" code, the rescaled damage
					// cut to an int, and the enchantment codes.
					values.add(equipSlot + "/" + materialType);
					values.add(String.valueOf((int) newDura));
					values.add(enchantValue);

					keys.add(BuddyValues.BOOTS_SLOT);
					keys.add(BuddyValues.BOOTS_SLOT_DURATION);
					keys.add(BuddyValues.BOOTS_SLOT_ENCHANT);

					// A single batch write covers all three fields of the slot, followed by a log
					// line naming the item type.
					BuddyValues.massUpdateValues(pID, values, keys);
					BuddyLogs.addToLog("Player " + playerName + " gave its buddy " + itemstack.getType().name());

					break;

				case "2":
					switch (materialType) {
					case "1":

						maxDura = MainClass.plugin.getConfig().getInt("leather_leggings_durability");
						break;

					case "2":

						maxDura = MainClass.plugin.getConfig().getInt("chain_leggings_durability");
						break;

					case "3":

						maxDura = MainClass.plugin.getConfig().getInt("iron_leggings_durability");
						break;

					case "4":

						maxDura = MainClass.plugin.getConfig().getInt("gold_leggings_durability");
						break;

					case "5":

						maxDura = MainClass.plugin.getConfig().getInt("diamond_leggings_durability");
						break;

					}

					maxOrgi = itemstack.getType().getMaxDurability();
					orgiPerc = maxOrgi / 100;
					orgiPercAmount = Integer.parseInt(duration) / orgiPerc;
					confPerc = maxDura / 100;
					newDura = confPerc * orgiPercAmount;

					values.add(equipSlot + "/" + materialType);
					values.add(String.valueOf((int) newDura));
					values.add(enchantValue);

					keys.add(BuddyValues.LEGGINGS_SLOT);
					keys.add(BuddyValues.LEGGINGS_SLOT_DURATION);
					keys.add(BuddyValues.LEGGINGS_SLOT_ENCHANT);

					BuddyValues.massUpdateValues(pID, values, keys);
					BuddyLogs.addToLog("Player " + playerName + " gave its buddy " + itemstack.getType().name());

					break;

				case "3":
					switch (materialType) {
					case "1":

						maxDura = MainClass.plugin.getConfig().getInt("leather_chest_durability");
						break;

					case "2":

						maxDura = MainClass.plugin.getConfig().getInt("chain_chest_durability");
						break;

					case "3":

						maxDura = MainClass.plugin.getConfig().getInt("iron_chest_durability");
						break;

					case "4":

						maxDura = MainClass.plugin.getConfig().getInt("gold_chest_durability");
						break;

					case "5":

						maxDura = MainClass.plugin.getConfig().getInt("diamond_chest_durability");
						break;

					}

					maxOrgi = itemstack.getType().getMaxDurability();
					orgiPerc = maxOrgi / 100;
					orgiPercAmount = Integer.parseInt(duration) / orgiPerc;
					confPerc = maxDura / 100;
					newDura = confPerc * orgiPercAmount;

					values.add(equipSlot + "/" + materialType);
					values.add(String.valueOf((int) newDura));
					values.add(enchantValue);

					keys.add(BuddyValues.CHESTPLATE_SLOT);
					keys.add(BuddyValues.CHESTPLATE_SLOT_DURATION);
					keys.add(BuddyValues.CHESTPLATE_SLOT_ENCHANT);

					BuddyValues.massUpdateValues(pID, values, keys);
					BuddyLogs.addToLog("Player " + playerName + " gave its buddy " + itemstack.getType().name());

					break;

				case "4":
					switch (materialType) {
					case "1":

						maxDura = MainClass.plugin.getConfig().getInt("leather_helm_durability");
						break;

					case "2":

						maxDura = MainClass.plugin.getConfig().getInt("chain_helm_durability");
						break;

					case "3":

						maxDura = MainClass.plugin.getConfig().getInt("iron_helm_durability");
						break;

					case "4":

						maxDura = MainClass.plugin.getConfig().getInt("gold_helm_durability");
						break;

					case "5":

						maxDura = MainClass.plugin.getConfig().getInt("diamond_helm_durability");
						break;

					}

					maxOrgi = itemstack.getType().getMaxDurability();
					orgiPerc = maxOrgi / 100;
					orgiPercAmount = Integer.parseInt(duration) / orgiPerc;
					confPerc = maxDura / 100;
					newDura = confPerc * orgiPercAmount;

					values.add(equipSlot + "/" + materialType);
					values.add(String.valueOf((int) newDura));
					values.add(enchantValue);

					keys.add(BuddyValues.HELMET_SLOT);
					keys.add(BuddyValues.HELMET_SLOT_DURATION);
					keys.add(BuddyValues.HELMET_SLOT_ENCHANT);

					BuddyValues.massUpdateValues(pID, values, keys);
					BuddyLogs.addToLog("Player " + playerName + " gave its buddy " + itemstack.getType().name());

					break;

				case "5":
					switch (materialType) {
					case "1":

						maxDura = MainClass.plugin.getConfig().getInt("wood_weapon_durability");
						break;

					case "2":

						maxDura = MainClass.plugin.getConfig().getInt("stone_weapon_durability");
						break;

					case "3":

						maxDura = MainClass.plugin.getConfig().getInt("iron_weapon_durability");
						break;

					case "4":

						maxDura = MainClass.plugin.getConfig().getInt("gold_weapon_durability");
						break;

					case "5":

						maxDura = MainClass.plugin.getConfig().getInt("diamond_weapon_durability");
						break;

					}

					// A weapon is stored only when the zombie's main hand is empty; otherwise the
					// task returns without saving or logging, and setPartForZombie makes the same
					// check before equipping.
					if (zombie.getEquipment().getItemInMainHand().getType().name().equals("AIR")) {

						maxOrgi = itemstack.getType().getMaxDurability();
						orgiPerc = maxOrgi / 100;
						orgiPercAmount = Integer.parseInt(duration) / orgiPerc;
						confPerc = maxDura / 100;
						newDura = confPerc * orgiPercAmount;

						// Giving a sword writes "5/0" to the secondary weapon slot, so only one of
						// the two weapon slots is marked as held.
						values.add("5/0");
						values.add(equipSlot + "/" + materialType);
						values.add(String.valueOf((int) newDura));
						values.add(enchantValue);

						keys.add(BuddyValues.SEC_WEAPON_SLOT);

						keys.add(BuddyValues.WEAPON_SLOT);
						keys.add(BuddyValues.WEAPON_SLOT_DURATION);
						keys.add(BuddyValues.WEAPON_SLOT_ENCHANT);

						BuddyValues.massUpdateValues(pID, values, keys);
						BuddyLogs.addToLog("Player " + playerName + " gave its buddy " + itemstack.getType().name());

					} else {
						return;
					}

					break;

				// Axe branch; it mirrors the sword branch with the roles of the two weapon slots
				// swapped.
				case "6":
					switch (materialType) {
					case "1":

						maxDura = MainClass.plugin.getConfig().getInt("wood_weapon_durability");
						break;

					case "2":

						maxDura = MainClass.plugin.getConfig().getInt("stone_weapon_durability");
						break;

					case "3":

						maxDura = MainClass.plugin.getConfig().getInt("iron_weapon_durability");
						break;

					case "4":

						maxDura = MainClass.plugin.getConfig().getInt("gold_weapon_durability");
						break;

					case "5":

						maxDura = MainClass.plugin.getConfig().getInt("diamond_weapon_durability");
						break;

					}

					if (zombie.getEquipment().getItemInMainHand().getType().name().equals("AIR")) {

						maxOrgi = itemstack.getType().getMaxDurability();
						orgiPerc = maxOrgi / 100;
						orgiPercAmount = Integer.parseInt(duration) / orgiPerc;
						confPerc = maxDura / 100;
						newDura = confPerc * orgiPercAmount;

						// Here "5/0" goes to the main weapon slot, which removeOneDurabilty reads
						// as the sign that the secondary weapon is the one in hand.
						values.add("5/0");
						values.add(equipSlot + "/" + materialType);
						values.add(String.valueOf((int) newDura));
						values.add(enchantValue);

						keys.add(BuddyValues.WEAPON_SLOT);

						keys.add(BuddyValues.SEC_WEAPON_SLOT);
						keys.add(BuddyValues.SEC_WEAPON_SLOT_DURATION);
						keys.add(BuddyValues.SEC_WEAPON_SLOT_ENCHANT);

						BuddyValues.massUpdateValues(pID, values, keys);
						BuddyLogs.addToLog("Player " + playerName + " gave its buddy " + itemstack.getType().name());

					} else {
						return;
					}

					break;

				}

			}
		};

		task.runTask(MainClass.plugin);
	}

	/**
	 * Puts a copy of the item on the zombie by matching the Material name, then optionally takes
	 * one from the player's stack. Callers must pass a Zombie entity, because the cast throws
	 * otherwise.
	 */
	static void setPartForZombie(Entity entity, ItemStack item) {

		BukkitRunnable task = new BukkitRunnable() {
			@Override
			public void run() {

				Zombie zombie = (Zombie) entity;

				String itemname = item.getType().name();

				// Names not listed here fall through without equipping anything, but the spend
				// step below still runs.
				switch (itemname) {
				case "GOLD_HELMET":
				case "CHAINMAIL_HELMET":
				case "IRON_HELMET":
				case "DIAMOND_HELMET":
				case "LEATHER_HELMET":
					// A new ItemStack is built from the given one, so the zombie holds its own
					// stack and the later change to the player's amount does not touch it.
					zombie.getEquipment().setHelmet(new ItemStack(item));
					break;

				case "CHAINMAIL_LEGGINGS":
				case "LEATHER_LEGGINGS":
				case "IRON_LEGGINGS":
				case "DIAMOND_LEGGINGS":
				case "GOLD_LEGGINGS":
					zombie.getEquipment().setLeggings(new ItemStack(item));
					break;

				case "CHAINMAIL_CHESTPLATE":
				case "IRON_CHESTPLATE":
				case "LEATHER_CHESTPLATE":
				case "GOLD_CHESTPLATE":
				case "DIAMOND_CHESTPLATE":
					zombie.getEquipment().setChestplate(new ItemStack(item));
					break;

				case "CHAINMAIL_BOOTS":
				case "IRON_BOOTS":
				case "LEATHER_BOOTS":
				case "GOLD_BOOTS":
				case "DIAMOND_BOOTS":
					zombie.getEquipment().setBoots(new ItemStack(item));
					break;

				case "GOLD_SWORD":
				case "DIAMOND_SWORD":
				case "IRON_SWORD":
				case "STONE_SWORD":
				case "WOOD_SWORD":
					// A weapon never replaces one already held; the early return also skips the
					// spend step, so the player keeps the item.
					if (zombie.getEquipment().getItemInMainHand().getType().name().equals("AIR")) {
						zombie.getEquipment().setItemInMainHand(new ItemStack(item));
					} else {
						return;
					}

					break;

				case "GOLD_AXE":
				case "DIAMOND_AXE":
				case "IRON_AXE":
				case "STONE_AXE":
				case "WOOD_AXE":
					if (zombie.getEquipment().getItemInMainHand().getType().name().equals("AIR")) {

						zombie.getEquipment().setItemInMainHand(new ItemStack(item));
					} else {
						return;

					}

					break;

				}

				// With spend_equipment on, the player's stack shrinks by one; a stack of 1 drops
				// to 0.
				boolean spend = MainClass.plugin.getConfig().getBoolean("spend_equipment");

				if (spend) {
					item.setAmount(item.getAmount() - 1);
				}

			}
		};
		task.runTask(MainClass.plugin);

	}

	/**
	 * Takes one piece off the buddy, picking the piece from where the player is looking, and hands
	 * it back. playerID must be a UUID string and entity a Zombie.
	 */
	public static void takePartFromZombie(String playerID, Entity entity) {

		BukkitRunnable task = new BukkitRunnable() {
			@Override
			public void run() {
				Player player = Bukkit.getPlayer(UUID.fromString(playerID));

				Zombie zombie = (Zombie) entity;

				// The distance is cut to a whole number and compared as text, so 1.9 blocks counts
				// as "1"; only 0 through 4 have cases.
				String distance = String.valueOf((int) player.getLocation().distance(entity.getLocation()));
				// In Minecraft a larger pitch means looking further down, so each band runs from
				// helmet at the top to boots at the bottom.
				int pitch = (int) player.getLocation().getPitch();

				String equipmentPart = null;

				ItemStack leggings = zombie.getEquipment().getLeggings();
				ItemStack chestplate = zombie.getEquipment().getChestplate();
				ItemStack helm = zombie.getEquipment().getHelmet();
				ItemStack weapon = zombie.getEquipment().getItemInMainHand();

				boolean axe = false;

				// An axe is detected from the Material name ending in "AXE", which decides which
				// weapon slot a helmet fallback goes to.
				if (weapon.getType().name().endsWith("AXE")) {
					axe = true;
				}

				// pick the targeted part from the distance and the player's view pitch
				switch (distance) {
				// Each distance has its own pitch bands, because the same body part is seen at a
				// smaller angle from further away. For example, standing 1.5 blocks away ("1") and
				// looking at pitch 30 gives leggings, since 27 to 48 is the leggings band.
				case "0":

					if (pitch <= 10) {
						equipmentPart = "helmet";
					}
					if ((pitch >= 11) && (pitch <= 39)) {
						equipmentPart = "chestplate";
					}
					if ((pitch >= 40) && (pitch <= 63)) {
						equipmentPart = "leggings";
					}
					if (pitch >= 64) {
						equipmentPart = "boots";
					}
					break;

				case "1":
					if (pitch <= 5) {
						equipmentPart = "helmet";
					}
					if ((pitch >= 6) && (pitch <= 26)) {
						equipmentPart = "chestplate";
					}
					if ((pitch >= 27) && (pitch <= 48)) {
						equipmentPart = "leggings";
					}
					if (pitch >= 49) {
						equipmentPart = "boots";
					}
					break;

				case "2":
					if (pitch <= 1) {
						equipmentPart = "helmet";
					}
					if ((pitch >= 2) && (pitch <= 12)) {
						equipmentPart = "chestplate";
					}
					if ((pitch >= 13) && (pitch <= 25)) {
						equipmentPart = "leggings";
					}
					if (pitch >= 26) {
						equipmentPart = "boots";
					}
					break;

				case "3":
					if (pitch <= 0) {
						equipmentPart = "helmet";
					}
					if ((pitch >= 1) && (pitch <= 11)) {
						equipmentPart = "chestplate";
					}
					if ((pitch >= 12) && (pitch <= 20)) {
						equipmentPart = "leggings";
					}
					if (pitch >= 21) {
						equipmentPart = "boots";
					}
					break;

				case "4":
					if (pitch <= 0) {
						equipmentPart = "helmet";
					}
					if ((pitch >= 1) && (pitch <= 7)) {
						equipmentPart = "chestplate";
					}
					if ((pitch >= 8) && (pitch <= 15)) {
						equipmentPart = "leggings";
					}
					if (pitch >= 16) {
						equipmentPart = "boots";
					}
					break;

				}

				// fall through to the next part when the targeted one is empty
				if (equipmentPart.equals("helmet")) {
					// Looking at an empty head takes the weapon instead; an axe reads the
					// secondary weapon slot and anything else reads the main one.
					if (helm.getType().equals(Material.AIR)) {
						if (axe) {
							equipmentPart = "axe";
						} else {
							equipmentPart = "sword";
						}
					}
				}

				// This check runs before the chestplate one, so an empty chestplate falls to
				// leggings but goes no further. If the leggings are empty too, the switch below
				// returns.
				if (equipmentPart.equals("leggings")) {
					if (leggings.getType().equals(Material.AIR)) {
						equipmentPart = "boots";
					}
				}

				if (equipmentPart.equals("chestplate")) {
					if (chestplate.getType().equals(Material.AIR)) {
						equipmentPart = "leggings";
					}
				}

				// material is the tier digit read from the stored code, and key is the BuddyValues
				// slot to clear once the piece is returned.
				int material = 0;
				int key = 0;
				String value = null;
				String slot = null;

				switch (equipmentPart) {
				case "helmet":
					slot = "4/";
					// Each case returns without any change if the chosen part is empty on the
					// zombie.
					if (zombie.getEquipment().getHelmet().getType().equals(Material.AIR)) {
						return;
					}
					// The stored code is "slot/material", so index 1 is the tier digit, for
					// example "4" from "4/4".
					value = BuddyValues.getValue(playerID, BuddyValues.HELMET_SLOT).split("/")[1];
					key = BuddyValues.HELMET_SLOT;

					// The zombie's piece is removed here, before givePartBack rebuilds the
					// player's copy from stored data, so the item is never on both.
					zombie.getEquipment().setHelmet(new ItemStack(Material.AIR));

					break;

				case "chestplate":
					slot = "3/";
					if (zombie.getEquipment().getChestplate().getType().equals(Material.AIR)) {
						return;
					}
					value = BuddyValues.getValue(playerID, BuddyValues.CHESTPLATE_SLOT).split("/")[1];
					key = BuddyValues.CHESTPLATE_SLOT;

					zombie.getEquipment().setChestplate(new ItemStack(Material.AIR));

					break;

				case "leggings":
					slot = "2/";
					if (zombie.getEquipment().getLeggings().getType().equals(Material.AIR)) {
						return;
					}
					value = BuddyValues.getValue(playerID, BuddyValues.LEGGINGS_SLOT).split("/")[1];
					key = BuddyValues.LEGGINGS_SLOT;

					zombie.getEquipment().setLeggings(new ItemStack(Material.AIR));

					break;

				case "boots":
					slot = "1/";
					if (zombie.getEquipment().getBoots().getType().equals(Material.AIR)) {
						return;
					}
					value = BuddyValues.getValue(playerID, BuddyValues.BOOTS_SLOT).split("/")[1];
					key = BuddyValues.BOOTS_SLOT;

					zombie.getEquipment().setBoots(new ItemStack(Material.AIR));

					break;

				case "sword":
					slot = "5/";
					if (zombie.getEquipment().getItemInMainHand().getType().equals(Material.AIR)) {
						return;
					}
					value = BuddyValues.getValue(playerID, BuddyValues.WEAPON_SLOT).split("/")[1];
					key = BuddyValues.WEAPON_SLOT;

					zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));

					break;

				case "axe":
					slot = "5/";
					if (zombie.getEquipment().getItemInMainHand().getType().equals(Material.AIR)) {
						return;
					}
					// The axe reads the secondary weapon slot but still writes back with the "5/"
					// prefix, giving "5/0", the same empty marker the giving code uses.
					value = BuddyValues.getValue(playerID, BuddyValues.SEC_WEAPON_SLOT).split("/")[1];
					key = BuddyValues.SEC_WEAPON_SLOT;

					zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));

				}

				// Integer.parseInt throws if the stored tier is not numeric, and in that case the
				// slot is left uncleared.
				material = Integer.parseInt(value);

				// givePartBack only schedules a task, so the reset on the next line is written
				// first. The tier is passed in because the slot code will already read "n/0" when
				// that task runs.
				givePartBack(playerID, key, material);

				// The slot code becomes its prefix plus "0", for example "2/0" for leggings, which
				// is the empty form that removeOneDurabilty skips.
				BuddyValues.updateValue(playerID, slot + "0", key);

			}
		};
		task.runTask(MainClass.plugin);

	}

	/**
	 * Rebuilds the item from the stored tier, durability and enchantment codes and gives it to the
	 * player. slot must be one of the six BuddyValues slot keys, and material a tier from 1 to 5.
	 */
	private static void givePartBack(String playerID, int slot, int material) {

		BukkitRunnable task = new BukkitRunnable() {
			@Override
			public void run() {

				String durability = null;
				String enchantments = null;
				String[] enchants = null;

				double maxDura = 0;
				double maxPerc;
				double maxOrgi;
				double orgiPerc;
				double amountConfPerc;
				double curDura;
				double newDura;

				ItemStack itemstack = null;

				boolean helm = false;

				if (slot == BuddyValues.BOOTS_SLOT) {
					durability = BuddyValues.getValue(playerID, BuddyValues.BOOTS_SLOT_DURATION);
					enchantments = BuddyValues.getValue(playerID, BuddyValues.BOOTS_SLOT_ENCHANT);
					// The enchantment codes were stored comma-separated, so a record without
					// enchantments yields the single entry "0".
					enchants = enchantments.split(",");

					switch (material) {

					case 1:
						itemstack = new ItemStack(Material.LEATHER_BOOTS);
						maxDura = MainClass.plugin.getConfig().getInt("leather_boots_durability");
						break;

					case 2:
						itemstack = new ItemStack((Material.CHAINMAIL_BOOTS));
						maxDura = MainClass.plugin.getConfig().getInt("chain_boots_durability");
						break;

					case 3:
						itemstack = new ItemStack((Material.IRON_BOOTS));
						maxDura = MainClass.plugin.getConfig().getInt("iron_boots_durability");
						break;

					case 4:
						itemstack = new ItemStack((Material.GOLD_BOOTS));
						maxDura = MainClass.plugin.getConfig().getInt("gold_boots_durability");
						break;

					case 5:
						itemstack = new ItemStack((Material.DIAMOND_BOOTS));
						maxDura = MainClass.plugin.getConfig().getInt("diamond_boots_durability");
						break;

					}

				}

				if (slot == BuddyValues.LEGGINGS_SLOT) {
					durability = BuddyValues.getValue(playerID, BuddyValues.LEGGINGS_SLOT_DURATION);
					enchantments = BuddyValues.getValue(playerID, BuddyValues.LEGGINGS_SLOT_ENCHANT);
					enchants = enchantments.split(",");

					switch (material) {

					case 1:
						itemstack = new ItemStack(Material.LEATHER_LEGGINGS);
						maxDura = MainClass.plugin.getConfig().getInt("leather_leggings_durability");
						break;

					case 2:
						itemstack = new ItemStack((Material.CHAINMAIL_LEGGINGS));
						maxDura = MainClass.plugin.getConfig().getInt("chain_leggings_durability");
						break;

					case 3:
						itemstack = new ItemStack((Material.IRON_LEGGINGS));
						maxDura = MainClass.plugin.getConfig().getInt("iron_leggings_durability");
						break;

					case 4:
						itemstack = new ItemStack((Material.GOLD_LEGGINGS));
						maxDura = MainClass.plugin.getConfig().getInt("gold_leggings_durability");
						break;

					case 5:
						itemstack = new ItemStack((Material.DIAMOND_LEGGINGS));
						maxDura = MainClass.plugin.getConfig().getInt("diamond_leggings_durability");
						break;

					}

				}

				if (slot == BuddyValues.CHESTPLATE_SLOT) {
					durability = BuddyValues.getValue(playerID, BuddyValues.CHESTPLATE_SLOT_DURATION);
					enchantments = BuddyValues.getValue(playerID, BuddyValues.CHESTPLATE_SLOT_ENCHANT);
					enchants = enchantments.split(",");

					switch (material) {

					case 1:
						itemstack = new ItemStack(Material.LEATHER_CHESTPLATE);
						maxDura = MainClass.plugin.getConfig().getInt("leather_chest_durability");
						break;

					case 2:
						itemstack = new ItemStack((Material.CHAINMAIL_CHESTPLATE));
						maxDura = MainClass.plugin.getConfig().getInt("chain_chest_durability");
						break;

					case 3:
						itemstack = new ItemStack((Material.IRON_CHESTPLATE));
						maxDura = MainClass.plugin.getConfig().getInt("iron_chest_durability");
						break;

					case 4:
						itemstack = new ItemStack((Material.GOLD_CHESTPLATE));
						maxDura = MainClass.plugin.getConfig().getInt("gold_chest_durability");
						break;

					case 5:
						itemstack = new ItemStack((Material.DIAMOND_CHESTPLATE));
						maxDura = MainClass.plugin.getConfig().getInt("diamond_chest_durability");
						break;

					}

				}

				if (slot == BuddyValues.HELMET_SLOT) {
					durability = BuddyValues.getValue(playerID, BuddyValues.HELMET_SLOT_DURATION);
					enchantments = BuddyValues.getValue(playerID, BuddyValues.HELMET_SLOT_ENCHANT);
					enchants = enchantments.split(",");

					switch (material) {

					case 1:
						// Only helmets set this flag, and it decides below whether the item goes
						// into the inventory or into the main hand.
						helm = true;
						itemstack = new ItemStack(Material.LEATHER_HELMET);
						maxDura = MainClass.plugin.getConfig().getInt("leather_helm_durability");
						break;

					case 2:
						helm = true;
						itemstack = new ItemStack((Material.CHAINMAIL_HELMET));
						maxDura = MainClass.plugin.getConfig().getInt("chain_helm_durability");
						break;

					case 3:
						helm = true;
						itemstack = new ItemStack((Material.IRON_HELMET));
						maxDura = MainClass.plugin.getConfig().getInt("iron_helm_durability");
						break;

					case 4:
						helm = true;
						itemstack = new ItemStack((Material.GOLD_HELMET));
						maxDura = MainClass.plugin.getConfig().getInt("gold_helm_durability");
						break;

					case 5:
						helm = true;
						itemstack = new ItemStack((Material.DIAMOND_HELMET));
						maxDura = MainClass.plugin.getConfig().getInt("diamond_helm_durability");
						break;

					}

				}

				if (slot == BuddyValues.WEAPON_SLOT) {
					durability = BuddyValues.getValue(playerID, BuddyValues.WEAPON_SLOT_DURATION);
					enchantments = BuddyValues.getValue(playerID, BuddyValues.WEAPON_SLOT_ENCHANT);
					enchants = enchantments.split(",");

					switch (material) {

					case 1:
						itemstack = new ItemStack(Material.WOOD_SWORD);
						maxDura = MainClass.plugin.getConfig().getInt("wood_weapon_durability");
						break;

					case 2:
						itemstack = new ItemStack((Material.STONE_SWORD));
						maxDura = MainClass.plugin.getConfig().getInt("stone_weapon_durability");
						break;

					case 3:
						itemstack = new ItemStack((Material.IRON_SWORD));
						maxDura = MainClass.plugin.getConfig().getInt("iron_weapon_durability");
						break;

					case 4:
						itemstack = new ItemStack((Material.GOLD_SWORD));
						maxDura = MainClass.plugin.getConfig().getInt("gold_weapon_durability");
						break;

					case 5:
						itemstack = new ItemStack((Material.DIAMOND_SWORD));
						maxDura = MainClass.plugin.getConfig().getInt("diamond_weapon_durability");
						break;

					}

				}

				if (slot == BuddyValues.SEC_WEAPON_SLOT) {
					durability = BuddyValues.getValue(playerID, BuddyValues.SEC_WEAPON_SLOT_DURATION);
					enchantments = BuddyValues.getValue(playerID, BuddyValues.SEC_WEAPON_SLOT_ENCHANT);
					enchants = enchantments.split(",");

					switch (material) {

					case 1:
						itemstack = new ItemStack(Material.WOOD_AXE);
						maxDura = MainClass.plugin.getConfig().getInt("wood_weapon_durability");
						break;

					case 2:
						itemstack = new ItemStack((Material.STONE_AXE));
						maxDura = MainClass.plugin.getConfig().getInt("stone_weapon_durability");
						break;

					case 3:
						itemstack = new ItemStack((Material.IRON_AXE));
						maxDura = MainClass.plugin.getConfig().getInt("iron_weapon_durability");
						break;

					case 4:
						itemstack = new ItemStack((Material.GOLD_AXE));
						maxDura = MainClass.plugin.getConfig().getInt("gold_weapon_durability");
						break;

					case 5:
						itemstack = new ItemStack((Material.DIAMOND_AXE));
						maxDura = MainClass.plugin.getConfig().getInt("diamond_weapon_durability");
						break;

					}

				}

				// An unknown slot key leaves durability null, and an unknown tier leaves itemstack
				// null; both cases end the task with nothing given.
				if (durability == null) {
					return;
				}

				if (itemstack == null) {
					return;
				}

				// scale the stored durability back to the item's own maximum
				curDura = Integer.parseInt(durability);
				// This reverses the scaling used when the piece was given. A stored value of 100
				// with a configured maximum of 400 is 25 percent, and with an item type maximum of
				// 200 that becomes 2 x 25 = 50 damage.
				maxPerc = maxDura / 100;
				amountConfPerc = curDura / maxPerc;

				maxOrgi = itemstack.getType().getMaxDurability();
				orgiPerc = maxOrgi / 100;
				newDura = orgiPerc * amountConfPerc;

				// The cast to short drops any fraction, so the rebuilt damage can be slightly
				// lower than the exact ratio.
				itemstack.setDurability((short) newDura);

				for (String enchant : enchants) {

					// DataNames turns each stored code back into a "NAME_level" string. The level
					// is the text after the last underscore and the name is the rest.
					enchant = DataNames.getEnchantName(enchant);
					int ind = enchant.split("_").length;
					String level = enchant.split("_")[ind - 1];
					String name = enchant.replace("_" + level, "");
					int lvl = Integer.parseInt(level);

					// Entries whose level parses to 0 are skipped, so no enchantment is added for
					// them.
					if ((name != null) && !(lvl == 0)) {
						itemstack.addEnchantment(Enchantment.getByName(name), lvl);
					}

				}

				Player player = Bukkit.getPlayer(UUID.fromString(playerID));

				// When the configured maximum equals the item's own maximum, the scaling is the
				// identity, so the stored value is used directly and avoids rounding.
				if (itemstack.getType().getMaxDurability() == maxDura) {
					itemstack.setDurability((short) curDura);
				}

				// Helmets are added to the inventory; every other piece replaces whatever the
				// player holds in the main hand.
				if (helm) {
					player.getInventory().addItem(itemstack);

				} else {
					player.getEquipment().setItemInMainHand(itemstack);
				}

				String playerName = ChatColor.stripColor(player.getDisplayName());
				BuddyLogs
						.addToLog("Player " + playerName + " took " + itemstack.getType().name() + " from its buddy.");
			}
		};
		task.runTask(MainClass.plugin);

	}

	/**
	 * Adds one point of wear to the buddy's weapon (weapon true) or to each worn armor piece
	 * (weapon false), working from the player's raw record in MainClass.allNpcData.
	 */
	public static void removeOneDurabilty(Player player, boolean weapon) {

		BukkitRunnable task = new BukkitRunnable() {
			@Override
			public void run() {
				String pID = player.getUniqueId().toString();
				String playerName = ChatColor.stripColor(player.getDisplayName());
				String buddyName = MainClass.plugin.getConfig().getString("buddy_name");

				int weaponMaxDura = 0;
				int secWeaponMaxDura = 0;
				int helmMaxDura = 0;
				int chestMaxDura = 0;
				int leggingsMaxDura = 0;
				int bootsMaxDura = 0;

				Zombie zombie = null;

				// The zombie is found by the same name pattern as elsewhere; if several match, the
				// last one found is used, and it stays null if none is found.
				for (Entity entity : player.getWorld().getEntities()) {

					if (entity instanceof Zombie) {

						String name = entity.getName();

						if (name.equals(playerName + "'s " + buddyName)) {

							zombie = (Zombie) entity;

						}

					}

				}
				// Records are '#'-separated strings whose last part is the player's UUID, and each
				// field is read by the index held in a BuddyValues key.
				for (String data : MainClass.allNpcData) {

					if (data.endsWith(pID)) {

						String weaponSlot = data.split("#")[BuddyValues.WEAPON_SLOT];
						String secWeaponSlot = data.split("#")[BuddyValues.SEC_WEAPON_SLOT];
						String helmSlot = data.split("#")[BuddyValues.HELMET_SLOT];
						String chestSlot = data.split("#")[BuddyValues.CHESTPLATE_SLOT];
						String leggingsSlot = data.split("#")[BuddyValues.LEGGINGS_SLOT];
						String bootsSlot = data.split("#")[BuddyValues.BOOTS_SLOT];
						String weaponEnchant = data.split("#")[BuddyValues.WEAPON_SLOT_ENCHANT];
						String secWeaponEnchant = data.split("#")[BuddyValues.SEC_WEAPON_SLOT_ENCHANT];
						String helmEnchant = data.split("#")[BuddyValues.HELMET_SLOT_ENCHANT];
						String chestEnchant = data.split("#")[BuddyValues.CHESTPLATE_SLOT_ENCHANT];
						String leggingsEnchant = data.split("#")[BuddyValues.LEGGINGS_SLOT_ENCHANT];
						String bootsEnchant = data.split("#")[BuddyValues.BOOTS_SLOT_ENCHANT];

						// Integer.parseInt throws on any non-numeric duration field, which ends
						// the whole task.
						int weaponDura = Integer.parseInt(data.split("#")[BuddyValues.WEAPON_SLOT_DURATION]);
						int secWeaponDura = Integer.parseInt(data.split("#")[BuddyValues.SEC_WEAPON_SLOT_DURATION]);
						int helmDura = Integer.parseInt(data.split("#")[BuddyValues.HELMET_SLOT_DURATION]);
						int chestDura = Integer.parseInt(data.split("#")[BuddyValues.CHESTPLATE_SLOT_DURATION]);
						int leggingsDura = Integer.parseInt(data.split("#")[BuddyValues.LEGGINGS_SLOT_DURATION]);
						int bootsDura = Integer.parseInt(data.split("#")[BuddyValues.BOOTS_SLOT_DURATION]);

						if (weapon) {

							String workWith = weaponEnchant;

							// an empty main weapon slot means the secondary weapon is held
							if (weaponSlot.equals("5/0")) {
								// In this branch only the secondary weapon gains wear; the
								// continue below skips the main weapon code.
								workWith = secWeaponEnchant;
								// checkUnbreakingEnchant returns true when the wear should apply,
								// so a cancelled roll leaves the stored value unchanged.
								if (checkUnbreakingEnchant(workWith)) {
									secWeaponDura = secWeaponDura + 1;
									// A code without a "/" has no tier to look up, so the task
									// stops there.
									if (secWeaponSlot.split("/").length < 2) {
										return;
									}
									secWeaponSlot = secWeaponSlot.split("/")[1];
									switch (secWeaponSlot) {
									case "1":
										secWeaponMaxDura = MainClass.plugin.getConfig()
												.getInt("wood_weapon_durability");
										break;
									case "2":
										secWeaponMaxDura = MainClass.plugin.getConfig()
												.getInt("stone_weapon_durability");
										break;
									case "3":
										secWeaponMaxDura = MainClass.plugin.getConfig()
												.getInt("iron_weapon_durability");
										break;
									case "4":
										secWeaponMaxDura = MainClass.plugin.getConfig()
												.getInt("gold_weapon_durability");
										break;
									case "5":
										secWeaponMaxDura = MainClass.plugin.getConfig()
												.getInt("diamond_weapon_durability");
										break;
									}
									// Wear past the configured maximum breaks the weapon: the hand
									// is emptied and the slot code becomes "0". Otherwise only the
									// new count is stored.
									if (secWeaponDura > secWeaponMaxDura) {
										zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
										BuddyValues.updateValue(pID, "0", BuddyValues.SEC_WEAPON_SLOT);
									} else {
										BuddyValues.updateValue(pID, String.valueOf(secWeaponDura),
												BuddyValues.SEC_WEAPON_SLOT_DURATION);
									}
								}
								continue;
							}
							// Main weapon path; it works like the secondary one but writes to the
							// main weapon keys.
							if (checkUnbreakingEnchant(workWith)) {
								weaponDura = weaponDura + 1;
								if (weaponSlot.split("/").length < 2) {
									return;
								}
								weaponSlot = weaponSlot.split("/")[1];
								switch (weaponSlot) {
								case "1":
									weaponMaxDura = MainClass.plugin.getConfig().getInt("wood_weapon_durability");
									break;
								case "2":
									weaponMaxDura = MainClass.plugin.getConfig().getInt("stone_weapon_durability");
									break;
								case "3":
									weaponMaxDura = MainClass.plugin.getConfig().getInt("iron_weapon_durability");
									break;
								case "4":
									weaponMaxDura = MainClass.plugin.getConfig().getInt("gold_weapon_durability");
									break;
								case "5":
									weaponMaxDura = MainClass.plugin.getConfig().getInt("diamond_weapon_durability");
									break;
								}
								if (weaponDura > weaponMaxDura) {
									zombie.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
									BuddyValues.updateValue(pID, "0", BuddyValues.WEAPON_SLOT);
								} else {
									BuddyValues.updateValue(pID, String.valueOf(weaponDura),
											BuddyValues.WEAPON_SLOT_DURATION);
								}
							}
						} else {
							// The armor checks collect their writes here so that all four pieces
							// are saved in one batch at the end.
							List<String> values = new ArrayList<>();
							List<Integer> keys = new ArrayList<>();
							// An empty slot ("4/0", or "0" once its piece broke) has nothing to wear.
							if (!helmSlot.endsWith("0") && checkUnbreakingEnchant(helmEnchant)) {
								// Each piece rolls on its own, so one hit can wear some pieces and
								// spare others.
								helmDura = helmDura + 1;
								if (helmSlot.split("/").length < 2) {
									return;
								}
								helmSlot = helmSlot.split("/")[1];
								switch (helmSlot) {
								case "1":
									helmMaxDura = MainClass.plugin.getConfig().getInt("leather_helm_durability");
									break;
								case "2":
									helmMaxDura = MainClass.plugin.getConfig().getInt("chain_helm_durability");
									break;
								case "3":
									helmMaxDura = MainClass.plugin.getConfig().getInt("iron_helm_durability");
									break;
								case "4":
									helmMaxDura = MainClass.plugin.getConfig().getInt("gold_helm_durability");
									break;
								case "5":
									helmMaxDura = MainClass.plugin.getConfig().getInt("diamond_helm_durability");
									break;
								}
								// A broken piece writes "0" to its slot code instead of a new
								// count; for example a stored 200 with a maximum of 200 becomes
								// 201, which is over the limit, so the piece is removed.
								if (helmDura > helmMaxDura) {
									zombie.getEquipment().setHelmet(new ItemStack(Material.AIR));
									values.add("0");
									keys.add(BuddyValues.HELMET_SLOT);
								} else {
									values.add(String.valueOf(helmDura));
									keys.add(BuddyValues.HELMET_SLOT_DURATION);
								}
							}

							// Chestplate check, working the same way as the helmet one.
							if (!chestSlot.endsWith("0") && checkUnbreakingEnchant(chestEnchant)) {
								chestDura = chestDura + 1;
								if (chestSlot.split("/").length < 2) {
									return;
								}
								chestSlot = chestSlot.split("/")[1];
								switch (chestSlot) {
								case "1":
									chestMaxDura = MainClass.plugin.getConfig().getInt("leather_chest_durability");
									break;
								case "2":
									chestMaxDura = MainClass.plugin.getConfig().getInt("chain_chest_durability");
									break;
								case "3":
									chestMaxDura = MainClass.plugin.getConfig().getInt("iron_chest_durability");
									break;
								case "4":
									chestMaxDura = MainClass.plugin.getConfig().getInt("gold_chest_durability");
									break;
								case "5":
									chestMaxDura = MainClass.plugin.getConfig().getInt("diamond_chest_durability");
									break;
								}
								if (chestDura > chestMaxDura) {
									zombie.getEquipment().setChestplate(new ItemStack(Material.AIR));
									values.add("0");
									keys.add(BuddyValues.CHESTPLATE_SLOT);
								} else {
									values.add(String.valueOf(chestDura));
									keys.add(BuddyValues.CHESTPLATE_SLOT_DURATION);
								}
							}

							// Leggings check, working the same way as the helmet one.
							if (!leggingsSlot.endsWith("0") && checkUnbreakingEnchant(leggingsEnchant)) {
								leggingsDura = leggingsDura + 1;
								if (leggingsSlot.split("/").length < 2) {
									return;
								}
								leggingsSlot = leggingsSlot.split("/")[1];
								switch (leggingsSlot) {
								case "1":
									leggingsMaxDura = MainClass.plugin.getConfig()
											.getInt("leather_leggings_durability");
									break;
								case "2":
									leggingsMaxDura = MainClass.plugin.getConfig()
											.getInt("chain_leggings_durability");
									break;
								case "3":
									leggingsMaxDura = MainClass.plugin.getConfig()
											.getInt("iron_leggings_durability");
									break;
								case "4":
									leggingsMaxDura = MainClass.plugin.getConfig()
											.getInt("gold_leggings_durability");
									break;
								case "5":
									leggingsMaxDura = MainClass.plugin.getConfig()
											.getInt("diamond_leggings_durability");
									break;
								}
								if (leggingsDura > leggingsMaxDura) {
									zombie.getEquipment().setLeggings(new ItemStack(Material.AIR));
									values.add("0");
									keys.add(BuddyValues.LEGGINGS_SLOT);
								} else {
									values.add(String.valueOf(leggingsDura));
									keys.add(BuddyValues.LEGGINGS_SLOT_DURATION);
								}
							}

							// Boots check, working the same way as the helmet one.
							if (!bootsSlot.endsWith("0") && checkUnbreakingEnchant(bootsEnchant)) {
								bootsDura = bootsDura + 1;
								if (bootsSlot.split("/").length < 2) {
									return;
								}
								bootsSlot = bootsSlot.split("/")[1];
								switch (bootsSlot) {
								case "1":
									bootsMaxDura = MainClass.plugin.getConfig().getInt("leather_boots_durability");
									break;
								case "2":
									bootsMaxDura = MainClass.plugin.getConfig().getInt("chain_boots_durability");
									break;
								case "3":
									bootsMaxDura = MainClass.plugin.getConfig().getInt("iron_boots_durability");
									break;
								case "4":
									bootsMaxDura = MainClass.plugin.getConfig().getInt("gold_boots_durability");
									break;
								case "5":
									bootsMaxDura = MainClass.plugin.getConfig().getInt("diamond_boots_durability");
									break;
								}
								if (bootsDura > bootsMaxDura) {
									zombie.getEquipment().setBoots(new ItemStack(Material.AIR));
									values.add("0");
									keys.add(BuddyValues.BOOTS_SLOT);
								} else {
									values.add(String.valueOf(bootsDura));
									keys.add(BuddyValues.BOOTS_SLOT_DURATION);
								}
							}

							// This runs even when no piece changed, in which case both lists are
							// empty.
							BuddyValues.massUpdateValues(pID, values, keys);
						}
					}

				}

			}

			// returns false when an unbreaking enchantment prevents the durability loss
			private boolean checkUnbreakingEnchant(String partEnchant) {

				// The chance, out of 100, that wear is cancelled. The code "65" gives 25, "66"
				// gives 50, "67" gives 75, and any other code gives 0.
				int canclePerc = 0;
				// The text is cleaned of brackets and spaces so that both the stored comma form
				// and a list's toString form split the same way.
				partEnchant = partEnchant.replace("[", "").replace(" ", "").replace("]", "");
				String[] enchantList = partEnchant.split(",");

				// If several recognised codes appear, the last one in the list sets the chance.
				for (String enchant : enchantList) {
					switch (enchant) {
					case "65":
						canclePerc = 25;
						break;
					case "66":
						canclePerc = 50;
						break;
					case "67":
						canclePerc = 75;
						break;
					}
				}
				List<Integer> nums = new ArrayList<>();
				Random rand = new Random();
				int target = rand.nextInt(100);
				boolean remove = true;
				// canclePerc distinct numbers from 0 to 99 are drawn. The loop always ends,
				// because at most 75 of the 100 values are needed.
				int runs = canclePerc;
				while (runs > 0) {

					int random = rand.nextInt(100);
					if (!nums.contains(random)) {
						nums.add(random);
						runs--;
					}

				}

				// The target falls among the drawn numbers with a chance of exactly
				// canclePerc/100. For example "66" draws 50 numbers, so half of all calls return
				// false and skip the wear.
				if (nums.contains(target)) {
					remove = false;
				}
				return remove;
			}
		};
		// This runs on the main server thread.
		task.runTask(MainClass.plugin);

	}

}
