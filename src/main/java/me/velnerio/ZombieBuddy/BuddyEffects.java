/*
 * Stores a player's buddy effect choice and effect end time through BuddyValues, keyed by the
 * player's UUID string. Neither method changes anything directly: each schedules a one-shot task
 * on the server main thread, so the change lands on a later tick. addEffectDuration also spends
 * one item from the player's main hand and records the extension in BuddyLogs.
 */
package me.velnerio.ZombieBuddy;

import java.util.Calendar;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.scheduler.BukkitRunnable;

public class BuddyEffects implements Listener {
    
    /**
     * Plugin instance used to schedule setNewEffect's task, while the static addEffectDuration
     * schedules with MainClass.plugin instead.
     */
    MainClass plugin;
    
    public BuddyEffects(MainClass plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Consumes one item from the player's main hand and extends the stored effect end time by the
     * given minutes. Runs on the main thread in a task of its own.
     */
    static void addEffectDuration(String pID, int minutes) {
        BukkitRunnable r = new BukkitRunnable() {
            @Override
            public void run() {
                
                Player player = Bukkit.getPlayer(UUID.fromString(pID));
                
                EntityEquipment equipment = player.getEquipment();
                int amount = equipment.getItemInMainHand().getAmount();
                
                // A stack of 5 drops to 4, and a stack of 1 is set to 0, which empties the hand.
                if(amount > 1) {
                    amount --;
                    equipment.getItemInMainHand().setAmount(amount);
                }
                else equipment.getItemInMainHand().setAmount(0);
                
                Calendar cal = Calendar.getInstance();
                Calendar now = Calendar.getInstance();
                // The stored end time is parsed as epoch milliseconds, and a non-numeric value
                // makes Long.valueOf throw, which ends the task before the update.
                String currentDuration = BuddyValues.getValue(pID, BuddyValues.EFFECT_DURATION);
                cal.setTimeInMillis(Long.valueOf(currentDuration));
                String timeInMillie = null;
                // An expired effect restarts from now and an active one is extended from its end.
                // Adding 30 minutes to an end 10 minutes ago gives now+30, and to an end 5 minutes
                // ahead gives now+35.
                if(cal.before(now)) {
                    now.add(Calendar.MINUTE, minutes);
                    timeInMillie = String.valueOf(now.getTimeInMillis());
                }
                else {
                    cal.add(Calendar.MINUTE, minutes);
                    timeInMillie = String.valueOf(cal.getTimeInMillis());
                }
                BuddyValues.updateValue(pID, timeInMillie, BuddyValues.EFFECT_DURATION);
                BuddyLogs.addToLog("Player " + ChatColor.stripColor(player.getDisplayName()) + " added " + minutes + " minutes effect time.");
            }
        };
        r.runTask(MainClass.plugin);
    }
    
    @SuppressWarnings("incomplete-switch")
	public void setNewEffect(String effect, String pID) {
        BukkitRunnable r = new BukkitRunnable() {
            @Override
            public void run() {
                
                String effectName = null;
                
                // Maps the short command word to a BuddyValues effect constant. Any other word
                // leaves effectName null, and that null is passed to updateValue.
                switch (effect) {
                        case "damage": effectName = BuddyValues.EXTRA_DAMAGE;break;
                        case "heal": effectName = BuddyValues.HEAL_ASSIST;break;
                        case "armor": effectName = BuddyValues.EXTRA_ARMOR;break;
                        case "speed": effectName = BuddyValues.MORE_SPEED;break;
                        case "drain": effectName = BuddyValues.DRAIN_HEALTH;break;
                        case "exp": effectName = BuddyValues.DOUBLE_EXP;break;
                        case "time": effectName = BuddyValues.ADD_TIME;break;
                }
                
                BuddyValues.updateValue(pID, effectName, BuddyValues.EFFECT);
            }
        };
        r.runTask(plugin);
    }

}
