/*
 * Refreshes a sidebar every 20 ticks for each online player, showing the buddy's speed, damage,
 * level, experience, status, health and active effect with its minutes left. Stats come from
 * '#'-separated rows in MainClass.allNpcData. The buddy itself is found by scanning the player's
 * world for an entity named after the player's stripped display name plus the configured
 * buddy_name. Status comes from shared MainClass lists and from checkIfPlayerHasWait and
 * checkIfPlayerAttacks. Players in MainClass.cancelScoreboards get no Buddy sidebar, and an
 * existing one is swapped for an empty board.
 */
package me.velnerio.ZombieBuddy;

import java.util.Calendar;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class BuddyScore {
    
    /**
     * Reassigned to a fresh board for each player on each pass, so it holds only the last board
     * built. Each player keeps their own board through setScoreboard.
     */
    private static Scoreboard sb;
    
    public static void setupScoreboard() {
        
        BukkitRunnable r = new BukkitRunnable() {
            @Override
            public void run() {

                for(Player p : Bukkit.getOnlinePlayers()) {
                    boolean buddyOnline = false;
                    String buddyName = MainClass.plugin.getConfig().getString("buddy_name");
                    // Each row is split on '#' and read by BuddyValues index constants. If several
                    // rows match a player, each one rebuilds the board and the last one wins.
                    for(String npcData : MainClass.allNpcData) {
                        String playerID = npcData.split("#")[BuddyValues.PLAYER_ID];
                        if(p.getUniqueId().toString().equals(playerID)) {
                            int extraAtk = 0;
                            Zombie zombie = null;
                            for(Entity entity : p.getWorld().getEntities()) {
                                // Any entity with this name is cast to Zombie, so the name must
                                // belong only to the buddy zombie. If several entities match, the
                                // last one's weapon sets the bonus.
                                if(entity.getName().equals(ChatColor.stripColor(p.getDisplayName()) + "'s " + buddyName)) {
                                    buddyOnline = true;
                                    zombie = (Zombie) entity;
                                    ItemStack item = zombie.getEquipment().getItemInMainHand();
                                    // Sword and axe materials map to config bonus keys. These
                                    // lines are what the Damage line shows. Other items leave the
                                    // bonus at 0.
                                    switch ((item.getType().toString())) {
                                        case "WOOD_SWORD": extraAtk = MainClass.plugin.getConfig().getInt("wood_weapon"); break;
                                        case "WOOD_AXE": extraAtk = MainClass.plugin.getConfig().getInt("wood_weapon"); break;

                                        case "STONE_SWORD": extraAtk = MainClass.plugin.getConfig().getInt("stone_weapon"); break;
                                        case "STONE_AXE": extraAtk = MainClass.plugin.getConfig().getInt("stone_weapon"); break;

                                        case "GOLD_SWORD": extraAtk = MainClass.plugin.getConfig().getInt("gold_weapon"); break;
                                        case "GOLD_AXE": extraAtk = MainClass.plugin.getConfig().getInt("gold_weapon"); break;

                                        case "IRON_SWORD": extraAtk = MainClass.plugin.getConfig().getInt("iron_weapon"); break;
                                        case "IRON_AXE": extraAtk = MainClass.plugin.getConfig().getInt("iron_weapon"); break;

                                        case "DIAMOND_SWORD": extraAtk = MainClass.plugin.getConfig().getInt("diamond_weapon"); break;
                                        case "DIAMOND_AXE": extraAtk = MainClass.plugin.getConfig().getInt("diamond_weapon"); break;
                                    }
                                }
                            }
                            // No board is built from this row when the buddy is not in the
                            // player's world, its stored health is "0", or the player has
                            // cancelled the board.
                            if(!buddyOnline || npcData.split("#")[BuddyValues.CURRENT_HEALTH].equals("0") || MainClass.cancelScoreboards.contains(playerID)) continue;
                            
                            String effectType = npcData.split("#")[BuddyValues.EFFECT];
                            String dura = npcData.split("#")[BuddyValues.EFFECT_DURATION];
                            long effectDura = Long.valueOf(dura);
                            String pID = p.getUniqueId().toString();
                            Calendar cal = Calendar.getInstance();
                            // Converts the remaining time to whole minutes. An end 150000 ms ahead
                            // gives 150 seconds and 2 minutes, and an expired effect keeps 0.
                            long diff = effectDura - cal.getTimeInMillis();
                            int sec = 0;
                            int min = 0;
                            if(diff > 0) {
                                sec = ((int) diff)/1000;
                                min = sec/60;
                            }
                            
                            // A new board each pass drops the old lines. Several lines carry their
                            // value in the text, so on a reused board stale entries would stay as
                            // the values change.
                            sb = Bukkit.getScoreboardManager().getNewScoreboard();
                            Objective o = sb.registerNewObjective("title", "dummy");
                            
                            o.setDisplayName(ChatColor.RED + "Buddy");
                            o.setDisplaySlot(DisplaySlot.SIDEBAR);
                            
                            String spd = ChatColor.GRAY + "Speed: ";
                            Score sp = o.getScore(spd);

                            // The literal "More Speed" is compared here, before the numeric codes
                            // below are mapped. The extra point shows only while at least one
                            // whole minute of effect remains.
                            if(effectType.equals("More Speed") && min > 0) sp.setScore(Integer.parseInt(npcData.split("#")[BuddyValues.SPEED]) + 1);
                            else sp.setScore(Integer.parseInt(npcData.split("#")[BuddyValues.SPEED]));
                            
                            String atkD = ChatColor.GRAY + "Damage: ";
                            Score at = o.getScore(atkD);
                            int damage = Integer.parseInt(npcData.split("#")[BuddyValues.DAMAGE]);
                            at.setScore(damage + extraAtk);
                            
                            String level = ChatColor.GRAY + "Level: ";
                            Score lv = o.getScore(level);
                            lv.setScore(Integer.parseInt(npcData.split("#")[BuddyValues.LEVEL]));
                            
                            String exp = ChatColor.GRAY + "Experience: ";
                            Score ex = o.getScore(exp);
                            ex.setScore(Integer.parseInt(npcData.split("#")[BuddyValues.EXPERIENCE]));
                            
                            boolean waiting = checkIfPlayerHasWait(p);
                            boolean attacking = checkIfPlayerAttacks(p);
                            boolean defending = MainClass.buddyDefend.contains(pID);
                            boolean protecting = MainClass.guardPlayers.contains(pID);
                            boolean playing = MainClass.friendFightLists.contains(pID);
                            String status = null;
                            // Later checks override earlier ones, so the precedence is Playing,
                            // Protecting, Defending, Attacking, then Waiting or Following.
                            if(waiting) status = "Waiting";
                            if(!waiting) status = "Following"; // default mode
                            if(attacking) status = "Attacking";
                            if(defending) status = "Defending";
                            if(protecting) status = "Protecting";
                            if(playing) status = "Playing";
                            
                            String sbstatus = ChatColor.GRAY + "Status: " + ChatColor.WHITE + status;
                            Score st = o.getScore(sbstatus);
                            // The sidebar orders lines by score from high to low, so -1 places the
                            // status line under every line scored 0 or more.
                            st.setScore(-1);
                            
                            String health = null;
                            if(npcData.split("#")[BuddyValues.CURRENT_HEALTH].equals("0")) health = ChatColor.GRAY + "Health: " + ChatColor.RED + npcData.split("#")[BuddyValues.CURRENT_HEALTH] + " /";
                            else health = ChatColor.GRAY + "Health: " + ChatColor.WHITE + npcData.split("#")[BuddyValues.CURRENT_HEALTH] + " /";
                            Score hp = o.getScore(health);
                            hp.setScore(Integer.parseInt(npcData.split("#")[BuddyValues.MAX_HEALTH]));
                            
                            // Numeric effect codes become their BuddyValues names for display, and
                            // any other stored value is shown as it stands.
                            switch(effectType) {
                                case "0": effectType = BuddyValues.DOUBLE_EXP;break;
                                case "1": effectType = BuddyValues.EXTRA_ARMOR;break;
                                case "2": effectType = BuddyValues.EXTRA_DAMAGE;break;
                                case "3": effectType = BuddyValues.MORE_SPEED;break;
                                case "4": effectType = BuddyValues.HEAL_ASSIST;break;
                                case "5": effectType = BuddyValues.DRAIN_HEALTH;break;
                            }
                            effectType = ChatColor.GRAY + "Effect: " + ChatColor.WHITE + effectType;
                            Score et = o.getScore(effectType);
                            et.setScore(min);
                            p.setScoreboard(sb);
                        }
                    }
                    String pID = p.getUniqueId().toString();
                    // Runs after the row loop for every online player. A cancelled player whose
                    // current board has an objective displayed as "Buddy" gets an empty board.
                    if(MainClass.cancelScoreboards.contains(pID)) {
                        for(Objective entry : p.getScoreboard().getObjectives()) {
                            if(entry != null) {
                                String entryName = ChatColor.stripColor(entry.getDisplayName());
                                if(entryName.equals("Buddy")) p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
                            }
                        }
                    }
                }
            }
        };
        r.runTaskTimer(MainClass.plugin, 10, 20);
    }

    /**
     * Reports waiting when a playersClickFight row starts with the player's UUID and ends with
     * "1"; the first such row returns at once.
     */
    static boolean checkIfPlayerHasWait(Player p) {
        for(String row : MainClass.playersClickFight) {
            if(row.startsWith(p.getUniqueId().toString()) && row.endsWith("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Attacking needs an entityClassList row ending with the player's UUID and a named buddy with
     * a live target, and the first such row decides the result. A dead target is cleared and gives
     * false. A buddy with no target also gives false.
     */
    static boolean checkIfPlayerAttacks(Player p) {
        
        for(String row : MainClass.entityClassList) {
            if(row.endsWith(p.getUniqueId().toString())) {
                String playerName = ChatColor.stripColor(p.getDisplayName());
                String buddy = MainClass.plugin.getConfig().getString("buddy_name");
        	String entityName = playerName+"'s "+buddy;
                boolean buddyFound = false;
                for(Entity ent : p.getWorld().getEntities()) {
                    if(ent.getName().equals(entityName)) {
                        Zombie zombie = (Zombie) ent;
                        buddyFound = true;
                        
                        if(zombie.getTarget() != null) {
                            LivingEntity target = zombie.getTarget();

                            if(target.isDead()) {
                                zombie.setTarget(null);
                                return false;
                            }
                        }
                        else return false;
                    }
                }
                if(!buddyFound) return false;

                return true;
            }
        }
        return false;
    }

}
