/*
 * Keeps each online player's zombie buddy in step with shared state held in static MainClass lists
 * and in BuddyValues. Two repeating tasks drive it. checkLoadedData trims the click-speed and
 * click-fight lists. checkAliveNpc walks every world's entities, matches buddies to owners by the
 * name "<display name>'s <buddy_name>", records current health and schedules the damage and
 * experience updates for that owner. Those updates look up level, damage, health, type and speed
 * in config tables and write them back through BuddyValues. Spawning and reset find buddies by the
 * same name, so a buddy is bound to its owner's colourless display name rather than to the UUID.
 */
package me.velnerio.ZombieBuddy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class DataHandling {

    /**
     * Set by the constructor; the static methods below use MainClass.plugin instead of this field.
     */
    MainClass plugin;

    public DataHandling(MainClass plugin) {
        this.plugin = plugin;
    }

    /**
     * Each run does nothing while nobody is online. Otherwise it first clears click-speed entries
     * for players whose limit resets, then drops duplicate click-fight entries.
     */
    public static void checkLoadedData() {
        BukkitRunnable r = new BukkitRunnable() {
            public void run() {
                List<String> onlineIDs = new ArrayList<>();
                for(Player online : Bukkit.getOnlinePlayers()) { onlineIDs.add(online.getUniqueId().toString()); }
                if(onlineIDs.isEmpty()) { return; }
                removePlayerClickLimit();
                removeDoubleValues();
            }
            private void removeDoubleValues() {
                // fightList is the same object as MainClass.playersClickFight, so both names read
                // the same entries.
                List<String> fightList = MainClass.playersClickFight;
                List<String> newList = new ArrayList<>();
                for(int i = 0; i < fightList.size(); i++) {
                    // Entries have the form "<pID>/<setting>", and only these first two fields are
                    // kept. Every entry needs a "/", or the [1] index throws.
                    String clickP = MainClass.playersClickFight.get(i).split("/")[0];
                    String setting = MainClass.playersClickFight.get(i).split("/")[1];

                    // Keeps the first occurrence and the original order. For example,
                    // ["a/1","a/1","b/2"] becomes ["a/1","b/2"], while "a/1" and "a/2" both stay.
                    if(!newList.contains(clickP + "/" + setting)) {
                        newList.add(clickP + "/" + setting);
                    }
                }
                // Replaces the shared list with a new object instead of editing it, so a reference
                // to the old list held elsewhere does not see the change.
                MainClass.playersClickFight = (ArrayList) newList;
            }
            private void removePlayerClickLimit() {
                for(Player online : Bukkit.getOnlinePlayers()) {
                    String pID = online.getUniqueId().toString();
                    // When this returns true, every limitPlayerClickSpeed entry that starts with
                    // this UUID is removed.
                    boolean reset = PlayerEvents.proceedPlayerClickSpeed(pID, false);
                    if(reset) {
                        List<String> clickList = MainClass.limitPlayerClickSpeed;
                        // Counts down, so removing an entry shifts none that is still to be checked.
                        for(int i = clickList.size() - 1; i >= 0; i--) {
                            String click = clickList.get(i);
                            if(click.startsWith(pID)) { clickList.remove(i); }
                        }
                        MainClass.limitPlayerClickSpeed = (ArrayList) clickList;
                    }
                }
            }
        };
        // First run one second (20 ticks) after scheduling, then every ten seconds (200 ticks).
        // The task runs on the main server thread.
        r.runTaskTimer(MainClass.plugin, 20L, 200L);
    }

    /**
     * For each entity named after an online player's buddy, it stores the current health, clears
     * the defend and range-attack flags when that health is zero, and queues the damage and
     * experience updates for the owner.
     */
    public static void checkAliveNpc() {
        BukkitRunnable r = new BukkitRunnable() {
            public void run() {
                String buddyName = MainClass.plugin.getConfig().getString("buddy_name");

                Zombie zombie = null;

                for(World world : Bukkit.getWorlds()) {

                    for(Entity entity : world.getEntities()) {

                        // Rebuilt for every entity so it follows players who join, leave or change
                        // display name.
                        List<String> playerNames = new ArrayList<>();
                        for(Player online : Bukkit.getOnlinePlayers()) { playerNames.add(ChatColor.stripColor(online.getDisplayName()) + "'s " + buddyName); }

                        String display = entity.getName();

                        // Skipping unmatched names first means only named buddies reach the Zombie
                        // cast.
                        if(!playerNames.contains(display)) { continue; }
                        zombie = (Zombie) entity;

                        // Recovers the owner's display name by removing the suffix and finds the
                        // online owner by it.
                        String name = display.replace("'s " + buddyName, "");
                        Player player = getOwner(name);
                        if(player == null) { continue; }
                        String pID = player.getUniqueId().toString();

                        // Health is truncated to an int, so a buddy at 0.5 health counts as "0"
                        // and loses its defend and range-attack flags.
                        String currentH = String.valueOf((int) zombie.getHealth());

                        if(currentH != null && currentH.equals("0")) {
                            ListHandling.delBuddyDefend(pID);
                            ListHandling.delBuddyRangeAttacks(pID);
                        }

                        BuddyValues.updateValue(pID, currentH, BuddyValues.CURRENT_HEALTH);
                        // Both calls only schedule work for the next tick, so they run after this
                        // loop and read whatever BuddyValues holds then.
                        handleNpcAtkDamage(pID);
                        handleNpcExperience(pID);

                        BuddyValues.updateBuddyValues(pID);
                    }
                }
            }
        };
        // Starts at once and repeats every three seconds (60 ticks), on the main thread.
        r.runTaskTimer(MainClass.plugin, 0L, 60L);
    }
    /**
     * Runs on the next tick. It compares the level derived from stored experience with the stored
     * level. On a change it messages and logs, then writes health, max health, type, speed and
     * level together, and one second later sets the entity's health. Only a rise plays an effect
     * and a sound.
     */
    static void handleNpcExperience(String pID) {
        BukkitRunnable r = new BukkitRunnable() {
            public void run() {

                String experience = BuddyValues.getValue(pID, BuddyValues.EXPERIENCE);

                final String currentLevel = BuddyValues.getValue(pID, BuddyValues.LEVEL);
                // Nothing happens when either stored value is missing.
                if(currentLevel == null || experience == null) { return; }

                String level = getCurrentLevelFromExp(Integer.parseInt(experience));
                // Health comes from the new level, so any level change also refills the buddy to
                // full health.
                final String newHealth = getCurrentMaxHealthFromLevel(Integer.parseInt(level));

                if(Integer.parseInt(level) > Integer.parseInt(currentLevel)) {

                    Player player = Bukkit.getPlayer(UUID.fromString(pID));
                    String playerName = ChatColor.stripColor(player.getDisplayName());

                    BuddyLogs.addToLog("Player " + playerName + " increased its buddy to level " + level);
                    player.sendMessage("Your buddy increased its level to " + level + "!");

                    String buddyName = MainClass.plugin.getConfig().getString("buddy_name");

                    Entity zombieEntity = null;
                    for(Entity entity : player.getWorld().getEntities()) {

                        if(!entity.getName().equals(ChatColor.stripColor(player.getDisplayName()) + "'s " + buddyName)) { continue; }
                        zombieEntity = entity;
                        break;
                    }
                    // no buddy in the player's world: nothing to update
                    if(zombieEntity == null) { return; }
                    final Entity zombieEntityF = zombieEntity;

                    // Speed starts at 2 and is raised to 3, 4 and 5 as the level reaches speed_1,
                    // speed_2 and speed_3. The checks run in order, so the highest tier reached
                    // wins: with 5, 10 and 20, level 12 gives 4.
                    int runSpeed = 2;
                    int type = 0;

                    int babyLevel = MainClass.plugin.getConfig().getInt("no_more_baby");
                    // The type becomes 1 once the level reaches no_more_baby. It is stored under
                    // TYPE.
                    if(Integer.parseInt(level) >= babyLevel) { type = 1; }

                    int speed1 = MainClass.plugin.getConfig().getInt("speed_1");
                    int speed2 = MainClass.plugin.getConfig().getInt("speed_2");
                    int speed3 = MainClass.plugin.getConfig().getInt("speed_3");

                    if(Integer.parseInt(level) >= speed1) { runSpeed = 3; }
                    if(Integer.parseInt(level) >= speed2) { runSpeed = 4; }
                    if(Integer.parseInt(level) >= speed3) { runSpeed = 5; }

                    List<String> values = new ArrayList<>();
                    List<Integer> keys = new ArrayList<>();
                    // Values and keys pair up by position, so both lists must stay in the same
                    // order.
                    values.add(newHealth); values.add(newHealth); values.add(String.valueOf(type)); values.add(String.valueOf(runSpeed)); values.add(level);
                    keys.add(BuddyValues.CURRENT_HEALTH); keys.add(BuddyValues.MAX_HEALTH); keys.add(BuddyValues.TYPE); keys.add(BuddyValues.SPEED); keys.add(BuddyValues.LEVEL);
                    BuddyValues.massUpdateValues(pID, values, keys);

                    Location loc = zombieEntityF.getLocation();
                    // The effect is placed one block above the buddy's feet.
                    Location effectLoc = new Location(loc.getWorld(), loc.getX(), loc.getY() + 1, loc.getZ());

                    player.getWorld().playEffect(effectLoc, Effect.EXPLOSION_LARGE, 3);
                    player.getWorld().playSound(zombieEntityF.getLocation(), Sound.BLOCK_NOTE_BELL, Float.valueOf("1"), Float.valueOf("1"));

                    BukkitRunnable r = new BukkitRunnable() {
                        public void run() {
                            Zombie zombie = (Zombie) zombieEntityF;
                            // Max health is set before health because Bukkit rejects a health
                            // value above the current maximum.
                            zombie.setMaxHealth(Double.valueOf(newHealth));
                            zombie.setHealth(Double.valueOf(newHealth));
                        }
                    };
                    // The entity's health is applied one second (20 ticks) after the values are
                    // stored.
                    r.runTaskLater(MainClass.plugin, 20L);

                } else if(Integer.parseInt(level) < Integer.parseInt(currentLevel)) {

                    // The same update as for a rise, without the effect and sound.
                    Player player = Bukkit.getPlayer(UUID.fromString(pID));
                    String playerName = ChatColor.stripColor(player.getDisplayName());

                    BuddyLogs.addToLog("Player " + playerName + " decreased its buddy to level " + level);
                    player.sendMessage("Your buddy decreased its level to " + level + "!");

                    String buddyName = MainClass.plugin.getConfig().getString("buddy_name");

                    Entity zombieEntity = null;
                    for(Entity entity : player.getWorld().getEntities()) {
                        if(!entity.getName().equals(ChatColor.stripColor(player.getDisplayName()) + "'s " + buddyName)) { continue; }
                        zombieEntity = entity;
                        break;
                    }
                    // no buddy in the player's world: nothing to update
                    if(zombieEntity == null) { return; }

                    final Entity zombieEntityF = zombieEntity;

                    int type = 0;
                    int runSpeed = 2;

                    int babyLevel = MainClass.plugin.getConfig().getInt("no_more_baby");
                    if(Integer.parseInt(level) >= babyLevel) { type = 1; }

                    int speed1 = MainClass.plugin.getConfig().getInt("speed_1");
                    int speed2 = MainClass.plugin.getConfig().getInt("speed_2");
                    int speed3 = MainClass.plugin.getConfig().getInt("speed_3");

                    if(Integer.parseInt(level) >= speed1) { runSpeed = 3; }
                    if(Integer.parseInt(level) >= speed2) { runSpeed = 4; }
                    if(Integer.parseInt(level) >= speed3) { runSpeed = 5; }

                    List<String> values = new ArrayList<>();
                    List<Integer> keys = new ArrayList<>();
                    values.add(newHealth); values.add(newHealth); values.add(String.valueOf(type)); values.add(String.valueOf(runSpeed)); values.add(level);
                    keys.add(BuddyValues.CURRENT_HEALTH); keys.add(BuddyValues.MAX_HEALTH); keys.add(BuddyValues.TYPE); keys.add(BuddyValues.SPEED); keys.add(BuddyValues.LEVEL);
                    BuddyValues.massUpdateValues(pID, values, keys);

                    BukkitRunnable r = new BukkitRunnable() {
                        public void run() {
                            Zombie zombie = (Zombie) zombieEntityF;
                            zombie.setMaxHealth(Double.valueOf(newHealth));
                            zombie.setHealth(Double.valueOf(newHealth));
                        }
                    };
                    r.runTaskLater(MainClass.plugin, 20L);
                } else {
                    return;
                }
            }
            // Returns one more than the highest table index whose threshold the experience meets.
            // With a table beginning [0, 100, 250], 120 exp gives level 2. A table under 40
            // entries refreshes the config, disables the plugin and returns null.
            private String getCurrentLevelFromExp(int exp) {
                int level = 0;
                List<Integer> expTable = MainClass.plugin.getConfig().getIntegerList("exp_table");
                if(expTable.size() < 40) { VersionCheck.refreshConfigFileAndDisable(); return null; }
                for(int i = 0; i < expTable.size(); i++) { if(exp >= expTable.get(i)) { level = i+1; } }
                return String.valueOf(level);
            }
            // A level of 3 reads healthTable.get(3), the fourth entry. A table under 40 entries is
            // handled as for experience.
            private String getCurrentMaxHealthFromLevel(int level) {
                int health = 0;
                List<Integer> healthTable = MainClass.plugin.getConfig().getIntegerList("health_table");
                if(healthTable.size() < 40) { VersionCheck.refreshConfigFileAndDisable(); return null; }
                // The level indexes the table directly. A level past the end falls back to the last
                // entry, so a 40-entry table serves level 40 too.
                if(healthTable.size() > level) { health = healthTable.get(level); } else { health = healthTable.get(healthTable.size() - 1); }
                return String.valueOf(health);
            }
        };
        r.runTask(MainClass.plugin);
    }
    /**
     * Runs on the next tick and stores base_damage_table[level] as the buddy's DAMAGE. Nothing
     * happens while no level is stored.
     */
    static void handleNpcAtkDamage(String pID) {
        BukkitRunnable r = new BukkitRunnable() {
            public void run() {

                String currentLevel = BuddyValues.getValue(pID, BuddyValues.LEVEL);
                if(currentLevel == null) { return; }

                String damage = getCurrentDamageFromLevel(currentLevel);
                BuddyValues.updateValue(pID, damage, BuddyValues.DAMAGE);
            }
            // Level 0 reads the first entry. A table under 40 entries refreshes the config,
            // disables the plugin and returns null.
            private String getCurrentDamageFromLevel(String level) {

                List<Integer> damageTable = MainClass.plugin.getConfig().getIntegerList("base_damage_table");
                int damage = 0;
                if(damageTable.size() < 40) { VersionCheck.refreshConfigFileAndDisable(); return null; }
                // Same lookup as for health: index by level, falling back to the last entry for
                // levels beyond the table.
                if(damageTable.size() > Integer.parseInt(level)) { damage = damageTable.get(Integer.parseInt(level)); } else { damage = damageTable.get(damageTable.size() - 1); }
                return String.valueOf(damage);
            }
        };
        r.runTask(MainClass.plugin);
    }

    /**
     * p is the owner's UUID string. A buddy is spawned at loc only when no entity in the owner's
     * current world already carries the buddy name.
     */
    public static void prepareNpcData(String p, Location loc) {

        Player player = Bukkit.getPlayer(UUID.fromString(p));
        String buddyName = MainClass.plugin.getConfig().getString("buddy_name");

        boolean alreadySpawned = false;
        for(Entity spawned : player.getWorld().getEntities()) {
            if(!spawned.getName().equals(ChatColor.stripColor(player.getDisplayName()) + "'s " + buddyName)) { continue; }
            alreadySpawned = true;
            break;
        }

        if(!alreadySpawned) {
            // CustomZombie goes to the CraftWorld handle's addEntity, so it is a server-internal
            // entity, and the CUSTOM spawn reason travels with it.
            CustomZombie superZombie = new CustomZombie( loc, player );
            ((CraftWorld) loc.getWorld()).getHandle().addEntity(superZombie, CreatureSpawnEvent.SpawnReason.CUSTOM);
        }
    }

    /**
     * Removes this player's buddy from the player's world, then clears this player's entity class
     * entry and their click-location and click-fight entries.
     */
    public static void resetZombieAndPlayer(Player player) {
        String buddyName = MainClass.plugin.getConfig().getString("buddy_name");
        for(Entity entity : player.getWorld().getEntities()) {
            // Every entity with the buddy name is removed, not just the first, unlike the lookups
            // that stop at the first match.
            if(entity.getName().equals(ChatColor.stripColor(player.getDisplayName()) + "'s " + buddyName)) { entity.remove(); }
        }
        String pID = player.getUniqueId().toString();
        ListHandling.delEntityClassList(pID, "reset zombie");
        for(int i = MainClass.playerClickLoc.size() - 1; i >= 0; i--) {
            // Click locations are "_"-separated, and the player's UUID is the last field (a world
            // name may hold "_" too). The loop counts down, so a removal skips no match.
            String[] clickParts = MainClass.playerClickLoc.get(i).split("_");
            String clickP = clickParts[clickParts.length - 1];
            if(clickP.equals(player.getUniqueId().toString())) { MainClass.playerClickLoc.remove(i); }
        }
        // Click-fight entries begin with the UUID ("<pID>/<setting>"). Counting down keeps each
        // removal from skipping an entry.
        for(int i = MainClass.playersClickFight.size() - 1; i >= 0; i--) {
            String entList = MainClass.playersClickFight.get(i);
            if(entList.startsWith(player.getUniqueId().toString())) { MainClass.playersClickFight.remove(i); }
        }
    }

    /**
     * The online player whose colourless display name this is. Buddies are named after it, and it
     * may differ from the account name that Bukkit.getPlayer(String) looks for. Null when that
     * owner is offline.
     */
    static Player getOwner(String playerName) {
        for(Player online : Bukkit.getOnlinePlayers()) {
            // If two online players show the same display name, the first one iterated is
            // returned.
            if(ChatColor.stripColor(online.getDisplayName()).equals(playerName)) { return online; }
        }
        return null;
    }
}
