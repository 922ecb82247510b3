/*
 * Translates between item and enchantment identifiers and compact string codes, using fixed switch
 * tables with no fields or shared state, so the methods can be called in any order. A Bukkit
 * item's material is reduced to a "kind/tier" code. Level-suffixed enchantment names such as
 * "DAMAGE_ALL_3" are turned into numeric strings from 1 to 87 and back again by tables that must
 * be kept in step. A bare enchantment name without its level is mapped to a namespaced
 * "minecraft:" key. Unmatched input is reported as the string "0" rather than null or an
 * exception, so callers must check for that value.
 */
package me.velnerio.ZombieBuddy;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * Holds only static lookup methods and no fields, so nothing needs to be constructed or
 * initialised before use. The methods have package access, so only classes in
 * me.velnerio.ZombieBuddy can call them even though the class itself is public.
 */
public class DataNames {

    /**
     * Returns a "kind/tier" code for an armor piece, sword or axe, found by matching the string
     * form of the item's material against the cases below. A null item throws a
     * NullPointerException at getType(), and the returned value is never null. For example, an
     * IRON_BOOTS stack gives "1/3" and a DIAMOND_AXE stack gives "6/5"; any other material,
     * including other tool types, gives "0".
     */
    static String getCheckedItemStack(ItemStack item) {

        // Switching on a String compares with equals, so the match is exact and case-sensitive. A
        // material whose string form differs from these spellings in any way falls through to the
        // final return.
        switch (item.getType().toString()) {

            // Within each kind the second number rises with material in the same order every time:
            // leather or wood 1, chainmail or stone 2, iron 3, gold 4, diamond 5. Helmets all
            // share the first number 4.
            case "LEATHER_HELMET":
                return "4/1";

            case "CHAINMAIL_HELMET":
                return "4/2";

            case "IRON_HELMET":
                return "4/3";

            case "GOLD_HELMET":
                return "4/4";

            case "DIAMOND_HELMET":
                return "4/5";

            // Chestplates all start with 3, one below helmets, and keep the same material order
            // for the second number.
            case "LEATHER_CHESTPLATE":
                return "3/1";

            case "CHAINMAIL_CHESTPLATE":
                return "3/2";

            case "IRON_CHESTPLATE":
                return "3/3";

            case "GOLD_CHESTPLATE":
                return "3/4";

            case "DIAMOND_CHESTPLATE":
                return "3/5";

            // Leggings use 2 as the first number; IRON_LEGGINGS, for instance, yields "2/3".
            case "LEATHER_LEGGINGS":
                return "2/1";

            case "CHAINMAIL_LEGGINGS":
                return "2/2";

            case "IRON_LEGGINGS":
                return "2/3";

            case "GOLD_LEGGINGS":
                return "2/4";

            case "DIAMOND_LEGGINGS":
                return "2/5";

            // Boots use 1, the lowest first number among the armor groups, so armor codes run 4,
            // 3, 2, 1 from helmet down to boots.
            case "LEATHER_BOOTS":
                return "1/1";

            case "CHAINMAIL_BOOTS":
                return "1/2";

            case "IRON_BOOTS":
                return "1/3";

            case "GOLD_BOOTS":
                return "1/4";

            case "DIAMOND_BOOTS":
                return "1/5";

            // Swords use 5 and start from wood rather than leather, with stone in the second
            // position where armor has chainmail.
            case "WOOD_SWORD":
                return "5/1";

            case "STONE_SWORD":
                return "5/2";

            case "IRON_SWORD":
                return "5/3";

            case "GOLD_SWORD":
                return "5/4";

            case "DIAMOND_SWORD":
                return "5/5";

            // Axes use 6 with the same wood-to-diamond ordering as swords. Each case returns
            // straight away, so this switch needs no break statements.
            case "WOOD_AXE":
                return "6/1";

            case "STONE_AXE":
                return "6/2";

            case "IRON_AXE":
                return "6/3";

            case "GOLD_AXE":
                return "6/4";

            case "DIAMOND_AXE":
                return  "6/5";

        }

        // Reached only when no case matched, since every case returns. "0" contains no slash, so a
        // caller splitting the result on "/" gets a single part rather than two.
        return "0";
    }

    /**
     * Builds a new list holding one numeric code per input name, in input order, so the result
     * always has the same size as the argument and output index i belongs to input index i. Names
     * carry a level suffix: ["DAMAGE_ALL_3", "THORNS_1", "UNKNOWN"] gives ["36", "25", "0"].
     * Duplicates stay duplicates, and an empty list gives an empty list. A null list or null
     * element throws a NullPointerException, and the argument is only read.
     */
    static List<String> convertToEnchantmentDataValue(List<String> enchantments) {

        // A fresh list is returned on every call, so callers may change it without affecting the
        // input or later results.
        List<String> enchantValues = new ArrayList<String>();

        // Each element is handled on its own; nothing carries over from one element to the next.
        for (String enchant : enchantments) {

            // The codes are consecutive from 1 to 87, grouped by enchantment and rising with level
            // inside each group, so a group's code for level n is its first code plus n minus 1.
            // This table must stay in step with getEnchantNames and getEnchantName, which apply
            // the reverse mapping. Changing a code here without changing it there breaks the round
            // trip from name to code and back.
            switch (enchant) {

                // Only the levels listed are recognised. PROTECTION_ENVIRONMENTAL_5, for example,
                // has no case and is turned into "0".
                case "PROTECTION_ENVIRONMENTAL_1":
                    enchantValues.add("1");
                    break;

                case "PROTECTION_ENVIRONMENTAL_2":
                    enchantValues.add("2");
                    break;

                case "PROTECTION_ENVIRONMENTAL_3":
                    enchantValues.add("3");
                    break;

                case "PROTECTION_ENVIRONMENTAL_4":
                    enchantValues.add("4");
                    break;

                case "PROTECTION_FIRE_1":
                    enchantValues.add("5");
                    break;

                case "PROTECTION_FIRE_2":
                    enchantValues.add("6");
                    break;

                case "PROTECTION_FIRE_3":
                    enchantValues.add("7");
                    break;

                case "PROTECTION_FIRE_4":
                    enchantValues.add("8");
                    break;

                // Worked example of the level rule: PROTECTION_FALL starts at 9, so level 3 is 9 +
                // 3 - 1 = 11, matching the case two entries below.
                case "PROTECTION_FALL_1":
                    enchantValues.add("9");
                    break;

                case "PROTECTION_FALL_2":
                    enchantValues.add("10");
                    break;

                case "PROTECTION_FALL_3":
                    enchantValues.add("11");
                    break;

                case "PROTECTION_FALL_4":
                    enchantValues.add("12");
                    break;

                case "PROTECTION_EXPLOSIONS_1":
                    enchantValues.add("13");
                    break;

                case "PROTECTION_EXPLOSIONS_2":
                    enchantValues.add("14");
                    break;

                case "PROTECTION_EXPLOSIONS_3":
                    enchantValues.add("15");
                    break;

                case "PROTECTION_EXPLOSIONS_4":
                    enchantValues.add("16");
                    break;

                case "PROTECTION_PROJECTILE_1":
                    enchantValues.add("17");
                    break;

                case "PROTECTION_PROJECTILE_2":
                    enchantValues.add("18");
                    break;

                case "PROTECTION_PROJECTILE_3":
                    enchantValues.add("19");
                    break;

                case "PROTECTION_PROJECTILE_4":
                    enchantValues.add("20");
                    break;

                case "OXYGEN_1":
                    enchantValues.add("21");
                    break;

                case "OXYGEN_2":
                    enchantValues.add("22");
                    break;

                case "OXYGEN_3":
                    enchantValues.add("23");
                    break;

                // Single-level entries such as WATER_WORKER_1 take exactly one code, so the next
                // group, THORNS, begins at 25 directly after it.
                case "WATER_WORKER_1":
                    enchantValues.add("24");
                    break;

                case "THORNS_1":
                    enchantValues.add("25");
                    break;

                case "THORNS_2":
                    enchantValues.add("26");
                    break;

                case "THORNS_3":
                    enchantValues.add("27");
                    break;

                case "DEPTH_STRIDER_1":
                    enchantValues.add("28");
                    break;

                case "DEPTH_STRIDER_2":
                    enchantValues.add("29");
                    break;

                case "DEPTH_STRIDER_3":
                    enchantValues.add("30");
                    break;

                case "FROST_WALKER_1":
                    enchantValues.add("31");
                    break;

                case "FROST_WALKER_2":
                    enchantValues.add("32");
                    break;

                case "BINDING_CURSE_1":
                    enchantValues.add("33");
                    break;

                // DAMAGE_ALL occupies five codes, 34 to 38, so level 5 is 34 + 5 - 1 = 38.
                case "DAMAGE_ALL_1":
                    enchantValues.add("34");
                    break;

                case "DAMAGE_ALL_2":
                    enchantValues.add("35");
                    break;

                case "DAMAGE_ALL_3":
                    enchantValues.add("36");
                    break;

                case "DAMAGE_ALL_4":
                    enchantValues.add("37");
                    break;

                case "DAMAGE_ALL_5":
                    enchantValues.add("38");
                    break;

                case "DAMAGE_UNDEAD_1":
                    enchantValues.add("39");
                    break;

                case "DAMAGE_UNDEAD_2":
                    enchantValues.add("40");
                    break;

                case "DAMAGE_UNDEAD_3":
                    enchantValues.add("41");
                    break;

                case "DAMAGE_UNDEAD_4":
                    enchantValues.add("42");
                    break;

                case "DAMAGE_UNDEAD_5":
                    enchantValues.add("43");
                    break;

                case "DAMAGE_ARTHROPODS_1":
                    enchantValues.add("44");
                    break;

                case "DAMAGE_ARTHROPODS_2":
                    enchantValues.add("45");
                    break;

                case "DAMAGE_ARTHROPODS_3":
                    enchantValues.add("46");
                    break;

                case "DAMAGE_ARTHROPODS_4":
                    enchantValues.add("47");
                    break;

                case "DAMAGE_ARTHROPODS_5":
                    enchantValues.add("48");
                    break;

                case "KNOCKBACK_1":
                    enchantValues.add("49");
                    break;

                case "KNOCKBACK_2":
                    enchantValues.add("50");
                    break;

                case "FIRE_ASPECT_1":
                    enchantValues.add("51");
                    break;

                case "FIRE_ASPECT_2":
                    enchantValues.add("52");
                    break;

                case "LOOT_BONUS_MOBS_1":
                    enchantValues.add("53");
                    break;

                case "LOOT_BONUS_MOBS_2":
                    enchantValues.add("54");
                    break;

                case "LOOT_BONUS_MOBS_3":
                    enchantValues.add("55");
                    break;

                // SWEEPING_EDGE spans 56 to 58, so level 2 is 56 + 2 - 1 = 57.
                case "SWEEPING_EDGE_1":
                    enchantValues.add("56");
                    break;

                case "SWEEPING_EDGE_2":
                    enchantValues.add("57");
                    break;

                case "SWEEPING_EDGE_3":
                    enchantValues.add("58");
                    break;

                case "DIG_SPEED_1":
                    enchantValues.add("59");
                    break;

                case "DIG_SPEED_2":
                    enchantValues.add("60");
                    break;

                case "DIG_SPEED_3":
                    enchantValues.add("61");
                    break;

                case "DIG_SPEED_4":
                    enchantValues.add("62");
                    break;

                case "DIG_SPEED_5":
                    enchantValues.add("63");
                    break;

                case "SILK_TOUCH_1":
                    enchantValues.add("64");
                    break;

                case "DURABILITY_1":
                    enchantValues.add("65");
                    break;

                case "DURABILITY_2":
                    enchantValues.add("66");
                    break;

                case "DURABILITY_3":
                    enchantValues.add("67");
                    break;

                case "LOOT_BONUS_BLOCKS_1":
                    enchantValues.add("68");
                    break;

                case "LOOT_BONUS_BLOCKS_2":
                    enchantValues.add("69");
                    break;

                case "LOOT_BONUS_BLOCKS_3":
                    enchantValues.add("70");
                    break;

                // ARROW_DAMAGE takes five codes, 71 to 75, the same count of levels as DAMAGE_ALL.
                case "ARROW_DAMAGE_1":
                    enchantValues.add("71");
                    break;

                case "ARROW_DAMAGE_2":
                    enchantValues.add("72");
                    break;

                case "ARROW_DAMAGE_3":
                    enchantValues.add("73");
                    break;

                case "ARROW_DAMAGE_4":
                    enchantValues.add("74");
                    break;

                case "ARROW_DAMAGE_5":
                    enchantValues.add("75");
                    break;

                case "ARROW_KNOCKBACK_1":
                    enchantValues.add("76");
                    break;

                case "ARROW_KNOCKBACK_2":
                    enchantValues.add("77");
                    break;

                case "ARROW_FIRE_1":
                    enchantValues.add("78");
                    break;

                case "ARROW_INFINITE_1":
                    enchantValues.add("79");
                    break;

                // LUCK_1 to LUCK_3 use 80 to 82. A bare "LUCK" does not match and yields "0",
                // because names here must include the level.
                case "LUCK_1":
                    enchantValues.add("80");
                    break;

                case "LUCK_2":
                    enchantValues.add("81");
                    break;

                case "LUCK_3":
                    enchantValues.add("82");
                    break;

                case "LURE_1":
                    enchantValues.add("83");
                    break;

                case "LURE_2":
                    enchantValues.add("84");
                    break;

                case "LURE_3":
                    enchantValues.add("85");
                    break;

                case "MENDING_1":
                    enchantValues.add("86");
                    break;

                // VANISHING_CURSE_1 holds the highest code, 87. A code added later would continue
                // from 88 and need matching cases in both reverse tables.
                case "VANISHING_CURSE_1":
                    enchantValues.add("87");
                    break;

                // An unmatched name still adds an entry, "0", rather than being dropped, which
                // keeps output positions aligned with input positions. As the last label it needs
                // no break, but a case placed after it would need one.
                default:
                    enchantValues.add("0");

            }

        }

        // The list is empty only when the input list was empty.
        return enchantValues;

    }

    /**
     * Reverses convertToEnchantmentDataValue: each non-empty numeric string from 1 to 87 becomes
     * its level-suffixed name, and any other non-empty string becomes "0". Empty strings are
     * skipped entirely, so unlike the forward method the result can be shorter than the input and
     * positions need not line up. For example, ["36", "", "99"] gives ["DAMAGE_ALL_3", "0"]. A
     * null array or null element throws a NullPointerException.
     */
    static List<String> getEnchantNames(String[] enchants) {

        // A new list is built on every call, and the input array is never written to.
        List<String> enchantNames = new ArrayList<String>();

        for (String enchant : enchants) {

            // This guard is the only difference in input handling from getEnchantName. Here an
            // empty entry adds nothing, whereas getEnchantName returns "0" for it.
            if (enchant.length() > 0) {

                // Matching is exact on the whole string, so leading zeros or spaces defeat it.
                // "07" and " 7" both become "0", while "7" becomes PROTECTION_FIRE_3.
                switch (enchant) {

                    // Each code here must name the same enchantment and level as the forward
                    // table, for example "36" here and DAMAGE_ALL_3 there.
                    case "1":
                        enchantNames.add("PROTECTION_ENVIRONMENTAL_1");
                        break;

                    case "2":
                        enchantNames.add("PROTECTION_ENVIRONMENTAL_2");
                        break;

                    case "3":
                        enchantNames.add("PROTECTION_ENVIRONMENTAL_3");
                        break;

                    case "4":
                        enchantNames.add("PROTECTION_ENVIRONMENTAL_4");
                        break;

                    case "5":
                        enchantNames.add("PROTECTION_FIRE_1");
                        break;

                    case "6":
                        enchantNames.add("PROTECTION_FIRE_2");
                        break;

                    case "7":
                        enchantNames.add("PROTECTION_FIRE_3");
                        break;

                    case "8":
                        enchantNames.add("PROTECTION_FIRE_4");
                        break;

                    case "9":
                        enchantNames.add("PROTECTION_FALL_1");
                        break;

                    case "10":
                        enchantNames.add("PROTECTION_FALL_2");
                        break;

                    case "11":
                        enchantNames.add("PROTECTION_FALL_3");
                        break;

                    case "12":
                        enchantNames.add("PROTECTION_FALL_4");
                        break;

                    case "13":
                        enchantNames.add("PROTECTION_EXPLOSIONS_1");
                        break;

                    case "14":
                        enchantNames.add("PROTECTION_EXPLOSIONS_2");
                        break;

                    case "15":
                        enchantNames.add("PROTECTION_EXPLOSIONS_3");
                        break;

                    case "16":
                        enchantNames.add("PROTECTION_EXPLOSIONS_4");
                        break;

                    case "17":
                        enchantNames.add("PROTECTION_PROJECTILE_1");
                        break;

                    case "18":
                        enchantNames.add("PROTECTION_PROJECTILE_2");
                        break;

                    case "19":
                        enchantNames.add("PROTECTION_PROJECTILE_3");
                        break;

                    case "20":
                        enchantNames.add("PROTECTION_PROJECTILE_4");
                        break;

                    case "21":
                        enchantNames.add("OXYGEN_1");
                        break;

                    case "22":
                        enchantNames.add("OXYGEN_2");
                        break;

                    case "23":
                        enchantNames.add("OXYGEN_3");
                        break;

                    case "24":
                        enchantNames.add("WATER_WORKER_1");
                        break;

                    case "25":
                        enchantNames.add("THORNS_1");
                        break;

                    case "26":
                        enchantNames.add("THORNS_2");
                        break;

                    case "27":
                        enchantNames.add("THORNS_3");
                        break;

                    case "28":
                        enchantNames.add("DEPTH_STRIDER_1");
                        break;

                    case "29":
                        enchantNames.add("DEPTH_STRIDER_2");
                        break;

                    case "30":
                        enchantNames.add("DEPTH_STRIDER_3");
                        break;

                    case "31":
                        enchantNames.add("FROST_WALKER_1");
                        break;

                    case "32":
                        enchantNames.add("FROST_WALKER_2");
                        break;

                    case "33":
                        enchantNames.add("BINDING_CURSE_1");
                        break;

                    case "34":
                        enchantNames.add("DAMAGE_ALL_1");
                        break;

                    case "35":
                        enchantNames.add("DAMAGE_ALL_2");
                        break;

                    case "36":
                        enchantNames.add("DAMAGE_ALL_3");
                        break;

                    case "37":
                        enchantNames.add("DAMAGE_ALL_4");
                        break;

                    case "38":
                        enchantNames.add("DAMAGE_ALL_5");
                        break;

                    case "39":
                        enchantNames.add("DAMAGE_UNDEAD_1");
                        break;

                    case "40":
                        enchantNames.add("DAMAGE_UNDEAD_2");
                        break;

                    case "41":
                        enchantNames.add("DAMAGE_UNDEAD_3");
                        break;

                    case "42":
                        enchantNames.add("DAMAGE_UNDEAD_4");
                        break;

                    case "43":
                        enchantNames.add("DAMAGE_UNDEAD_5");
                        break;

                    case "44":
                        enchantNames.add("DAMAGE_ARTHROPODS_1");
                        break;

                    case "45":
                        enchantNames.add("DAMAGE_ARTHROPODS_2");
                        break;

                    case "46":
                        enchantNames.add("DAMAGE_ARTHROPODS_3");
                        break;

                    case "47":
                        enchantNames.add("DAMAGE_ARTHROPODS_4");
                        break;

                    case "48":
                        enchantNames.add("DAMAGE_ARTHROPODS_5");
                        break;

                    case "49":
                        enchantNames.add("KNOCKBACK_1");
                        break;

                    case "50":
                        enchantNames.add("KNOCKBACK_2");
                        break;

                    case "51":
                        enchantNames.add("FIRE_ASPECT_1");
                        break;

                    case "52":
                        enchantNames.add("FIRE_ASPECT_2");
                        break;

                    case "53":
                        enchantNames.add("LOOT_BONUS_MOBS_1");
                        break;

                    case "54":
                        enchantNames.add("LOOT_BONUS_MOBS_2");
                        break;

                    case "55":
                        enchantNames.add("LOOT_BONUS_MOBS_3");
                        break;

                    case "56":
                        enchantNames.add("SWEEPING_EDGE_1");
                        break;

                    case "57":
                        enchantNames.add("SWEEPING_EDGE_2");
                        break;

                    case "58":
                        enchantNames.add("SWEEPING_EDGE_3");
                        break;

                    case "59":
                        enchantNames.add("DIG_SPEED_1");
                        break;

                    case "60":
                        enchantNames.add("DIG_SPEED_2");
                        break;

                    case "61":
                        enchantNames.add("DIG_SPEED_3");
                        break;

                    case "62":
                        enchantNames.add("DIG_SPEED_4");
                        break;

                    case "63":
                        enchantNames.add("DIG_SPEED_5");
                        break;

                    case "64":
                        enchantNames.add("SILK_TOUCH_1");
                        break;

                    case "65":
                        enchantNames.add("DURABILITY_1");
                        break;

                    case "66":
                        enchantNames.add("DURABILITY_2");
                        break;

                    case "67":
                        enchantNames.add("DURABILITY_3");
                        break;

                    case "68":
                        enchantNames.add("LOOT_BONUS_BLOCKS_1");
                        break;

                    case "69":
                        enchantNames.add("LOOT_BONUS_BLOCKS_2");
                        break;

                    case "70":
                        enchantNames.add("LOOT_BONUS_BLOCKS_3");
                        break;

                    case "71":
                        enchantNames.add("ARROW_DAMAGE_1");
                        break;

                    case "72":
                        enchantNames.add("ARROW_DAMAGE_2");
                        break;

                    case "73":
                        enchantNames.add("ARROW_DAMAGE_3");
                        break;

                    case "74":
                        enchantNames.add("ARROW_DAMAGE_4");
                        break;

                    case "75":
                        enchantNames.add("ARROW_DAMAGE_5");
                        break;

                    case "76":
                        enchantNames.add("ARROW_KNOCKBACK_1");
                        break;

                    case "77":
                        enchantNames.add("ARROW_KNOCKBACK_2");
                        break;

                    case "78":
                        enchantNames.add("ARROW_FIRE_1");
                        break;

                    case "79":
                        enchantNames.add("ARROW_INFINITE_1");
                        break;

                    case "80":
                        enchantNames.add("LUCK_1");
                        break;

                    case "81":
                        enchantNames.add("LUCK_2");
                        break;

                    case "82":
                        enchantNames.add("LUCK_3");
                        break;

                    case "83":
                        enchantNames.add("LURE_1");
                        break;

                    case "84":
                        enchantNames.add("LURE_2");
                        break;

                    case "85":
                        enchantNames.add("LURE_3");
                        break;

                    case "86":
                        enchantNames.add("MENDING_1");
                        break;

                    case "87":
                        enchantNames.add("VANISHING_CURSE_1");
                        break;

                    // A non-empty unknown code still adds "0", so that entry is kept. As in the
                    // forward table, this label is last and needs no break.
                    default:
                        enchantNames.add("0");

                }

            }

        }

        // The returned list is empty when the array had no elements or every element was empty.
        return enchantNames;

    }

    /**
     * Single-value form of getEnchantNames: it looks up one numeric code and returns its
     * level-suffixed name, returning directly from each case. An empty string is not skipped here
     * and gives "0", as does any code outside 1 to 87. A null argument throws a
     * NullPointerException from the String switch. For example, "52" gives "FIRE_ASPECT_2".
     */
    static String getEnchantName(String enchant) {

        // These cases repeat the table in getEnchantNames one for one. Both must change together
        // with convertToEnchantmentDataValue to keep codes and names consistent.
        switch (enchant) {

            case "1":
                return "PROTECTION_ENVIRONMENTAL_1";

            case "2":
                return "PROTECTION_ENVIRONMENTAL_2";

            case "3":
                return "PROTECTION_ENVIRONMENTAL_3";

            case "4":
                return "PROTECTION_ENVIRONMENTAL_4";

            case "5":
                return "PROTECTION_FIRE_1";

            case "6":
                return "PROTECTION_FIRE_2";

            case "7":
                return "PROTECTION_FIRE_3";

            case "8":
                return "PROTECTION_FIRE_4";

            case "9":
                return "PROTECTION_FALL_1";

            case "10":
                return "PROTECTION_FALL_2";

            case "11":
                return "PROTECTION_FALL_3";

            case "12":
                return "PROTECTION_FALL_4";

            case "13":
                return "PROTECTION_EXPLOSIONS_1";

            case "14":
                return "PROTECTION_EXPLOSIONS_2";

            case "15":
                return "PROTECTION_EXPLOSIONS_3";

            case "16":
                return "PROTECTION_EXPLOSIONS_4";

            case "17":
                return "PROTECTION_PROJECTILE_1";

            case "18":
                return "PROTECTION_PROJECTILE_2";

            case "19":
                return "PROTECTION_PROJECTILE_3";

            case "20":
                return "PROTECTION_PROJECTILE_4";

            case "21":
                return "OXYGEN_1";

            case "22":
                return "OXYGEN_2";

            case "23":
                return "OXYGEN_3";

            case "24":
                return "WATER_WORKER_1";

            case "25":
                return "THORNS_1";

            case "26":
                return "THORNS_2";

            case "27":
                return "THORNS_3";

            case "28":
                return "DEPTH_STRIDER_1";

            case "29":
                return "DEPTH_STRIDER_2";

            case "30":
                return "DEPTH_STRIDER_3";

            case "31":
                return "FROST_WALKER_1";

            case "32":
                return "FROST_WALKER_2";

            case "33":
                return "BINDING_CURSE_1";

            case "34":
                return "DAMAGE_ALL_1";

            case "35":
                return "DAMAGE_ALL_2";

            case "36":
                return "DAMAGE_ALL_3";

            case "37":
                return "DAMAGE_ALL_4";

            case "38":
                return "DAMAGE_ALL_5";

            case "39":
                return "DAMAGE_UNDEAD_1";

            case "40":
                return "DAMAGE_UNDEAD_2";

            case "41":
                return "DAMAGE_UNDEAD_3";

            case "42":
                return "DAMAGE_UNDEAD_4";

            case "43":
                return "DAMAGE_UNDEAD_5";

            case "44":
                return "DAMAGE_ARTHROPODS_1";

            case "45":
                return "DAMAGE_ARTHROPODS_2";

            case "46":
                return "DAMAGE_ARTHROPODS_3";

            case "47":
                return "DAMAGE_ARTHROPODS_4";

            case "48":
                return "DAMAGE_ARTHROPODS_5";

            case "49":
                return "KNOCKBACK_1";

            case "50":
                return "KNOCKBACK_2";

            case "51":
                return "FIRE_ASPECT_1";

            case "52":
                return "FIRE_ASPECT_2";

            case "53":
                return "LOOT_BONUS_MOBS_1";

            case "54":
                return "LOOT_BONUS_MOBS_2";

            case "55":
                return "LOOT_BONUS_MOBS_3";

            case "56":
                return "SWEEPING_EDGE_1";

            case "57":
                return "SWEEPING_EDGE_2";

            case "58":
                return "SWEEPING_EDGE_3";

            case "59":
                return "DIG_SPEED_1";

            case "60":
                return "DIG_SPEED_2";

            case "61":
                return "DIG_SPEED_3";

            case "62":
                return "DIG_SPEED_4";

            case "63":
                return "DIG_SPEED_5";

            case "64":
                return "SILK_TOUCH_1";

            case "65":
                return "DURABILITY_1";

            case "66":
                return "DURABILITY_2";

            case "67":
                return "DURABILITY_3";

            case "68":
                return "LOOT_BONUS_BLOCKS_1";

            case "69":
                return "LOOT_BONUS_BLOCKS_2";

            case "70":
                return "LOOT_BONUS_BLOCKS_3";

            case "71":
                return "ARROW_DAMAGE_1";

            case "72":
                return "ARROW_DAMAGE_2";

            case "73":
                return "ARROW_DAMAGE_3";

            case "74":
                return "ARROW_DAMAGE_4";

            case "75":
                return "ARROW_DAMAGE_5";

            case "76":
                return "ARROW_KNOCKBACK_1";

            case "77":
                return "ARROW_KNOCKBACK_2";

            case "78":
                return "ARROW_FIRE_1";

            case "79":
                return "ARROW_INFINITE_1";

            case "80":
                return "LUCK_1";

            case "81":
                return "LUCK_2";

            case "82":
                return "LUCK_3";

            case "83":
                return "LURE_1";

            case "84":
                return "LURE_2";

            case "85":
                return "LURE_3";

            case "86":
                return "MENDING_1";

            case "87":
                return "VANISHING_CURSE_1";

            // Any unmatched code, including "0" itself, returns "0", so passing this method's own
            // unmatched result back in yields the same value.
            default:
                return "0";

        }

    }

    /**
     * Maps a bare enchantment name, without the level suffix the other methods use, to its
     * namespaced "minecraft:" key. A caller holding "DAMAGE_ALL_3" must drop the trailing "_3"
     * first. "DAMAGE_ALL" gives "minecraft:sharpness", while the full "DAMAGE_ALL_3" matches no
     * case and gives "0". A null argument throws a NullPointerException.
     */
    static String getMinecraftKeyEnchantName(String enchant) {

        // Lookup is exact and case-sensitive. Each case returns directly, so the order of the
        // cases does not affect the result.
        switch (enchant) {

            // The thirty names below are the same groups the numeric tables use, with one case per
            // group rather than one per level.
            case "PROTECTION_ENVIRONMENTAL":
                return "minecraft:protection";

            case "PROTECTION_FIRE":
                return "minecraft:fire_protection";

            case "PROTECTION_FALL":
                return "minecraft:feather_falling";

            case "PROTECTION_EXPLOSIONS":
                return "minecraft:blast_protection";

            case "PROTECTION_PROJECTILE":
                return "minecraft:projectile_protection";

            case "OXYGEN":
                return "minecraft:respiration";

            case "WATER_WORKER":
                return "minecraft:aqua_affinity";

            case "THORNS":
                return "minecraft:thorns";

            case "DEPTH_STRIDER":
                return "minecraft:depth_strider";

            case "FROST_WALKER":
                return "minecraft:frost_walker";

            case "BINDING_CURSE":
                return "minecraft:binding_curse";

            // Several keys differ from the group name, such as DAMAGE_ALL mapping to sharpness
            // here, so a key cannot be derived by lowercasing the name; each pairing has to be
            // listed.
            case "DAMAGE_ALL":
                return "minecraft:sharpness";

            case "DAMAGE_UNDEAD":
                return "minecraft:smite";

            case "DAMAGE_ARTHROPODS":
                return "minecraft:bane_of_arthropods";

            case "KNOCKBACK":
                return "minecraft:knockback";

            case "FIRE_ASPECT":
                return "minecraft:fire_aspect";

            case "LOOT_BONUS_MOBS":
                return "minecraft:looting";

            case "SWEEPING_EDGE":
                return "minecraft:sweeping";

            case "DIG_SPEED":
                return "minecraft:efficiency";

            case "SILK_TOUCH":
                return "minecraft:silk_touch";

            case "DURABILITY":
                return "minecraft:unbreaking";

            case "LOOT_BONUS_BLOCKS":
                return "minecraft:fortune";

            // ARROW_DAMAGE maps to "minecraft:power". Each of the four ARROW_ groups has its own
            // key even though they share a prefix.
            case "ARROW_DAMAGE":
                return "minecraft:power";

            case "ARROW_KNOCKBACK":
                return "minecraft:punch";

            case "ARROW_FIRE":
                return "minecraft:flame";

            case "ARROW_INFINITE":
                return "minecraft:infinity";

            case "LUCK":
                return "minecraft:luck_of_the_sea";

            case "LURE":
                return "minecraft:lure";

            case "MENDING":
                return "minecraft:mending";

            case "VANISHING_CURSE":
                return "minecraft:vanishing_curse";

            // Unknown or suffixed names return "0", which has no "minecraft:" prefix. A caller can
            // detect failure by checking for that prefix or for "0" directly.
            default:
                return "0";

        }

    }

}
