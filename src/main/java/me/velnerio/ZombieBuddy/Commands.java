/*
 * Handles the in-game /buddy command for players, sorting each call by how many arguments it has
 * and then by its words. One word gives help text, the info book, a config reload, a scoreboard
 * toggle or an order to the buddy. Two words give help text, a friendly fight, protection or a
 * buff effect. Three words set the buddy's tier experience or start an easy fight. The work is
 * handed to the static helpers BuddyHandling, ListHandling, DataHandling, BuddyValues and
 * BuddyEffects, and they all identify the player by the string form of their UUID.
 */
package me.velnerio.ZombieBuddy;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

/**
 * Serves as the executor for the buddy command; the config reads and the version shown in the book
 * all go through the shared plugin reference.
 */
public class Commands implements Listener, CommandExecutor {

    /**
     * Static, so every instance shares the reference, and each new Commands object overwrites it;
     * onCommand and infoBook both read it.
     */
    public static MainClass plugin;
    /**
     * Must run before any command is handled, because onCommand reads the config through the
     * static field this sets.
     */
    public Commands(MainClass plugin) {
        Commands.plugin = plugin;
    }

    /**
     * Returns true only when the info book is actually handed out; every other path ends in false,
     * which Bukkit takes as a cue to send the usage text from the plugin description. Each branch
     * that takes arguments first writes the full command line to BuddyLogs.
     */
    public boolean onCommand(CommandSender sender, Command cmd,String label,String[] args) {
        // Console and other non-player senders fall straight through to return false. getName() is
        // the registered name, so an alias typed as the label still matches "buddy".
        if( sender instanceof Player && (cmd.getName().equals("buddy")) ) {
            Player player = (Player) sender;
            // Used only to recognise the player's buddy entity by its custom name in the two fight
            // branches.
            String buddyName = plugin.getConfig().getString("buddy_name");

            // Arrow cases never fall through, so a one-word command cannot run the two-word
            // handling; four or more arguments reach default and do nothing.
            switch (args.length) {
                case 0 -> {

                    // With no arguments the player only gets a pointer to the book command, framed
                    // by blank lines.
                    player.sendMessage("");
                    player.sendMessage(ChatColor.WHITE +"/buddy book");
                    player.sendMessage("");
                }
                case 1 -> {

                    // ChatColor.stripColor keeps colour codes from a styled display name out of
                    // the log text.
                    BuddyLogs.addToLog("Player "+ ChatColor.stripColor(player.getDisplayName()) + " used command " + cmd.getName() + " "+ args[0]);
                    //reload config
                    if(args[0].equals("reload"))
                    {
                        // Either the reload permission or operator status lets the reload through;
                        // the op check runs only when the permission check has failed.
                        boolean proceed = false;
                        if(player.hasPermission("zombiebuddy_commands_reload")){
                            proceed = true;
                        }
                        if(!proceed){
                            if(player.isOp()) {
                                proceed = true;
                            }
                        }
                        if(proceed)
                        {
                            // Re-reads the config file, so values read later (buddy_name, tier
                            // exp, effect minutes) take the new settings.
                            plugin.reloadConfig();
                            player.sendMessage("Config Reloaded!");
                        }
                        else {
                            player.sendMessage("No Permission!");
                        }
                    }

                    //info book
                    if(args[0].equals("book"))
                    {
                        // The book is built before the inventory checks, because its title is
                        // needed for the duplicate comparison below.
                        ItemStack book = infoBook(player);
                        // Only index 0 of the contents is inspected, which is the first hotbar
                        // slot in a player inventory.
                        ItemStack[] itemStack = player.getInventory().getContents();

                        if(itemStack.length==0)
                        {
                            // Inside an arrow case this break leaves the whole outer switch, so
                            // the method returns false without giving a book.
                            break;
                        }
                        // A book held anywhere other than the first slot is not seen, so the
                        // player gets another copy.
                        ItemStack itemFirst = itemStack[0];
                        
                        // An empty first slot means there is nothing to compare, so the book is
                        // handed out at once.
                        if(itemFirst == null)
                        {
                            player.getInventory().addItem(book);
                            return true;
                        }
                        // Any other item type in the first slot means it cannot be the info book,
                        // so a new copy is added.
                        if(!itemFirst.getType().equals(book.getType()))
                        {
                            player.getInventory().addItem(book);
                            return true;
                        }
                        // The casts hold because the check above has already matched the item type to a
                        // written book.
                        BookMeta oldBook =(BookMeta) itemFirst.getItemMeta();
                        BookMeta newBook =(BookMeta) book.getItemMeta();

                        // For example, a written book titled "ZombieBuddy" in the first slot
                        // matches the title set in infoBook and blocks a second copy, while a book
                        // titled "Notes" still gets one.
                        if(oldBook.getTitle().equals(newBook.getTitle()))
                        {
                            // Returning false here means no book is added and the usage text may
                            // show.
                            return false;
                        }
                        player.getInventory().addItem(book);
                        return true;
                    }
                    //buddy scoreboard
                    if(args[0].equals("scoreboard"))
                    {
                        // Toggles the player's entry in MainClass.cancelScoreboards: a present ID
                        // is removed and an absent one is added, so each call flips the state.
                        String pID =player.getUniqueId().toString();
                        if(MainClass.cancelScoreboards.contains(pID))
                        {
                            ListHandling.delCancleScoreBoard(pID);
                        }
                        else {
                            ListHandling.addCancleScoreBoard(pID);
                        }
                    }
                    //action buddy
                    switch (args[0]) {
                        case "attack":
                            // A null transparent set means only air is looked through, and the
                            // search stops at 100 blocks; the block found is the place the buddy
                            // is sent to attack.
                            Block targetBlock = player.getTargetBlock(null, 100);
                            // "attack" and "kill" call the same handler with the same arguments
                            // and differ only in the reply text.
                            BuddyHandling.handleFeathedLeftClick(player.getUniqueId().toString(), targetBlock);
                            player.sendMessage("Attack that");
                            break;
                        case "kill":
                            targetBlock = player.getTargetBlock(null, 100);
                            BuddyHandling.handleFeathedLeftClick(player.getUniqueId().toString(), targetBlock);
                            player.sendMessage("Kill that");
                            break;

                        case "come":
                            targetBlock = player.getTargetBlock(null, 100);
                            // Passing false calls the buddy back to follow; "come" and "follow"
                            // both pass false.
                            BuddyHandling.waitOrCallBuddy(player.getUniqueId().toString(), false);
                            player.sendMessage("Come here");
                            break;
                        case "stay":
                            targetBlock = player.getTargetBlock(null, 100);
                            // Passing true makes the buddy wait where it is; "stay" and "wait"
                            // both pass true.
                            BuddyHandling.waitOrCallBuddy(player.getUniqueId().toString(), true);
                            player.sendMessage("Stay here");
                            break;
                        case "wait":
                            targetBlock = player.getTargetBlock(null, 100);
                            BuddyHandling.waitOrCallBuddy(player.getUniqueId().toString(), true);
                            player.sendMessage("Wait here");
                            break;
                        case "follow":
                            targetBlock = player.getTargetBlock(null, 100);
                            BuddyHandling.waitOrCallBuddy(player.getUniqueId().toString(), false);
                            player.sendMessage("Follow me");
                            break;
                        case "reset":
                            // After the reset the player is also taken off both fight lists, so a
                            // friendly or easy fight does not carry over.
                            DataHandling.resetZombieAndPlayer(player);
                            String pID = player.getUniqueId().toString();
                            ListHandling.delFriendFightList(pID);
                            ListHandling.delEasyFightList(pID);
                            break;
                        case "equipment":
                            player.sendMessage("");
                            // Only sends text to the player; giving equipment happens through
                            // sneaking and right clicking, not through this command.
                            player.sendMessage(ChatColor.GRAY + "" + ChatColor.UNDERLINE + "Equipment:");
                            player.sendMessage("");
                            player.sendMessage("To give your buddy some equipment.");
                            player.sendMessage("Sneak close behind him and right click");
                            player.sendMessage("with the equipment piece.");
                            player.sendMessage("");

                            player.sendMessage(ChatColor.GRAY + "Reset with any other item.");
                            player.sendMessage("");
                            player.sendMessage(ChatColor.DARK_GRAY + "/buddy tier for more options");
                            break;

                        case "revive":
                            player.sendMessage("");
                            player.sendMessage(ChatColor.GRAY + "" + ChatColor.UNDERLINE + "Revive:");
                            player.sendMessage("");
                            player.sendMessage("To revive your buddy");
                            player.sendMessage("get affected by a");
                            // Weakness is coloured yellow and the text goes back to white with
                            // ChatColor.WHITE, so the rest of the line keeps normal colouring.
                            player.sendMessage(ChatColor.YELLOW + "Weakness" + ChatColor.WHITE + " Potion.");
                            player.sendMessage("");
                            player.sendMessage("Then your buddy can be spawned.");
                            break;
                        case "healing":
                            player.sendMessage("");
                            player.sendMessage(ChatColor.GRAY + "" + ChatColor.UNDERLINE + "Healing:");
                            player.sendMessage("");
                            player.sendMessage("To heal your buddy");
                            player.sendMessage("trow " + ChatColor.YELLOW + "Weakness" + ChatColor.WHITE + " potions.");
                            player.sendMessage("");
                            player.sendMessage("Higher duration heals more.");
                            break;
                        case "actions":

                            // The spawn item name comes from the config and is lower-cased only
                            // for display as the heading.
                            player.sendMessage(ChatColor.GRAY + "" + ChatColor.UNDERLINE + plugin.getConfig().getString("spawn_item").toLowerCase() + ":");
                            player.sendMessage("");
                            player.sendMessage(ChatColor.WHITE + "Left click: " + ChatColor.YELLOW + "Attack");
                            player.sendMessage(ChatColor.WHITE + "Right click: " + ChatColor.YELLOW + "Spawn");
                            player.sendMessage("");
                            player.sendMessage(ChatColor.GRAY + "" + ChatColor.UNDERLINE + "Hand:");
                            player.sendMessage("");
                            player.sendMessage(ChatColor.WHITE + "Right Click: " + ChatColor.YELLOW + "Walk");
                            player.sendMessage("");
                            // Points to the two-word "lets fight" branch further down.
                            player.sendMessage("Use command " + ChatColor.UNDERLINE + "'/buddy lets fight'" + ChatColor.WHITE + " for starting a friendly fight.");
                            break;

                        case "commands":

                            player.sendMessage("");
                            player.sendMessage(ChatColor.GRAY + "" + ChatColor.UNDERLINE + "Commands:");
                            player.sendMessage("");
                            // Lists the buddy orders; all of them except the protect pair are the
                            // one-word commands above.
                            player.sendMessage("/buddy wait");
                            player.sendMessage("/buddy stay");
                            player.sendMessage("/buddy come");
                            player.sendMessage("/buddy follow");
                            player.sendMessage("/buddy kill");
                            player.sendMessage("/buddy attack");
                            player.sendMessage("/buddy protect me");
                            player.sendMessage("/buddy stop protect");
                            break;
                        case "help":
                            player.sendMessage("");
                            player.sendMessage(ChatColor.GRAY + "" + ChatColor.UNDERLINE + "Help Types:");
                            player.sendMessage("");
                            player.sendMessage(ChatColor.WHITE + "/buddy " + ChatColor.YELLOW + "equipment");
                            player.sendMessage(ChatColor.WHITE + "/buddy " + ChatColor.YELLOW + "commands");
                            player.sendMessage(ChatColor.WHITE + "/buddy " + ChatColor.YELLOW + "actions");
                            player.sendMessage(ChatColor.WHITE + "/buddy " + ChatColor.YELLOW + "revive");
                            player.sendMessage("");
                            // Refers to the two-word branch, where the second word picks the
                            // description.
                            player.sendMessage(ChatColor.GRAY + "More: /buddy help <action-command>");
                            break;

                        case "tier":
                            player.sendMessage("");
                            player.sendMessage(ChatColor.GRAY + "" + ChatColor.UNDERLINE + "Set Level:");
                            player.sendMessage("");
                            player.sendMessage("Set the level of your buddy to a specific level.");
                            // The five tier names match the set tier checks in the three-argument
                            // branch.
                            player.sendMessage("Options: " + ChatColor.YELLOW + "leather" + ChatColor.WHITE + ", " + ChatColor.YELLOW + "chainmail" + ChatColor.WHITE + ", " + ChatColor.YELLOW + "iron" + ChatColor.WHITE
                                + ", " + ChatColor.YELLOW + "gold" + ChatColor.WHITE + ", " + ChatColor.YELLOW + "diamond");
                            player.sendMessage("");
                            player.sendMessage("Usage: /buddy set tier gold");

                            break;

                        case "effects":
                        case "effect":
                            player.sendMessage("");
                            player.sendMessage(ChatColor.GRAY + "" + ChatColor.UNDERLINE + "Effects:");
                            player.sendMessage("");
                            player.sendMessage("Available effects: " + ChatColor.YELLOW + "exp" + ChatColor.WHITE + ", " + ChatColor.YELLOW + "damage" + ChatColor.WHITE + ", " + ChatColor.YELLOW + "armor" + ChatColor.WHITE +
                                    ", " + ChatColor.YELLOW + "speed" + ChatColor.WHITE + ", " + ChatColor.YELLOW + "heal" + ChatColor.WHITE + ", " + ChatColor.YELLOW + "drain");
                            player.sendMessage("");
                            player.sendMessage(ChatColor.GRAY + "" + ChatColor.UNDERLINE + "Add Time:");
                            player.sendMessage("");
                            // Reads the minute values for each item from the config at display
                            // time, so a reload shows new numbers at once.
                            player.sendMessage("Diamond    " + ChatColor.YELLOW + plugin.getConfig().getInt("diamond") + " min");
                            player.sendMessage("Gold Ingot " + ChatColor.YELLOW + plugin.getConfig().getInt("gold_ingot") + " min");
                            player.sendMessage("Iron Ingot " + ChatColor.YELLOW + plugin.getConfig().getInt("iron_ingot") + " min");
                            player.sendMessage(ChatColor.GRAY + "Right click your buddy with the ingots and diamonds.");
                            break;
                    }
                }
                case 2 -> {

                    // Logs both words before any of the two-word handling runs.
                    BuddyLogs.addToLog("Player "+ ChatColor.stripColor(player.getDisplayName()) + " used command " + cmd.getName() + " "+ args[0] + " "+ args[1]);

                    // "help" as the first word takes no action of its own; the description comes
                    // from the switch on the second word below.
                    switch (args[0]) {
                        case "help":
                            break;
                    }
                    // The description is chosen by the second word alone, so "/buddy help kill"
                    // prints the kill text, as would any other first word paired with "kill".
                    switch (args[1]) {
                        case "kill":
                          player.sendMessage("Kill the creature your looking at.");
                          break;
                        case "follow":
                          player.sendMessage("Let your buddy follow you again.");
                          break;
                        case "stay":
                          player.sendMessage("Let your buddy stay at the spot he is standing now.");
                          break;
                        case "wait":
                          player.sendMessage("Let your buddy stay at the spot he is standing now.");
                          break;
                        case "come":
                          player.sendMessage("Let your buddy follow you again.");
                          break;
                        case "attack":
                          player.sendMessage("Kill the creature your looking at.");
                          break;
                    }
                    // Same check as the one-word reload: the permission or, failing that, operator
                    // status.
                    if(args[0].equals("reload") && args[1].equals("config"))
                    {
                        boolean proceed = false;
                        if(player.hasPermission("zombiebuddy_commands_reload")){
                            proceed = true;
                        }
                        if(!proceed){
                            if(player.isOp()){
                                proceed = true;
                            }
                        }
                        if(proceed){
                            plugin.reloadConfig();
                            player.sendMessage("Config Reloaded!");
                        }
                        else {
                            player.sendMessage("No Permission!");
                        }
                    }

                    //lets fight
                    if(args[0].equals("lets") && args[1].equals("fight") && player.getGameMode().toString().equals("SURVIVAL"))
                    {
                        // Every entity in the player's current world is checked, so a buddy in
                        // another world is not found and nothing happens.
                        List<Entity> listEntity = player.getWorld().getEntities();
                        for (Entity entity : listEntity) {

                            // The buddy is matched by its name: a player shown as "Alex" with
                            // buddy_name "Buddy" matches an entity named "Alex's Buddy".
                            if(entity.getName().equals(ChatColor.stripColor(player.getDisplayName())+"'s "+buddyName))
                            {
                                player.sendMessage("Lets fight!");
                                String pID =player.getUniqueId().toString();
                                // Marks the player's click fight state with "1" and puts them on
                                // the friend fight list before the buddy is turned on them.
                                ListHandling.setPlayersClickFight("1", pID);
                                ListHandling.addFriendFightLists(pID);
                                // The cast assumes any entity carrying the buddy name is a Zombie;
                                // each matching entity gets its own message and targets the
                                // player.
                                Zombie tamedZombia = (Zombie) entity;
                                // Setting the player as target is what makes the buddy attack its
                                // owner.
                                tamedZombia.setTarget(player);
                            }
                        }
                    }
                    //stop protect the player
                    if(args[0].equals("stop") && args[1].equals("protect"))
                    {
                        // The reply is sent even when the player was not being protected.
                        String pID = player.getUniqueId().toString();                  
                        player.sendMessage("Stop protect");
                        if(MainClass.guardPlayers.contains(pID))
                        {
                            // Removes by the index found for the ID, taking out its first
                            // occurrence.
                            MainClass.guardPlayers.remove(MainClass.guardPlayers.indexOf(pID));
                        }
                    
                    }
                     //protect the player
                    if(args[0].equals("protect") && args[1].equals("me"))
                    {
                        String pID = player.getUniqueId().toString();
                        player.sendMessage("Protect me!");
                        // Adds the entry only once, so a single "stop protect" ends the
                        // protection however often "protect me" was called.
                        if(!MainClass.guardPlayers.contains(pID))
                        {
                            MainClass.guardPlayers.add(pID);
                        }
                        // Also calls the buddy back to follow, so it is near the player it
                        // protects.
                        BuddyHandling.waitOrCallBuddy(pID, false);
                    }
                    //effect types
                    BuddyEffects effect = new BuddyEffects(plugin);
                    // A new BuddyEffects is created for every two-word command, even when no
                    // effect branch matches.
                    if(args[0].equals("effect") && args[1].equals("exp"))
                    {
                        // The second word is passed on as the effect name, so "/buddy effect exp"
                        // sets the effect "exp" for this player's ID.
                        effect.setNewEffect(args[1], player.getUniqueId().toString());
                        player.sendMessage("Effect "+ChatColor.YELLOW+"Double Experience"+ChatColor.WHITE+" set!");
                    }
                    if(args[0].equals("effect") && args[1].equals("damage"))
                    {
                        effect.setNewEffect(args[1], player.getUniqueId().toString());
                        player.sendMessage("Effect " + ChatColor.YELLOW + "Increased Damage" + ChatColor.WHITE + " set!");
                    }
                    if(args[0].equals("effect") && args[1].equals("armor"))
                    {
                        effect.setNewEffect(args[1], player.getUniqueId().toString());
                        player.sendMessage("Effect " + ChatColor.YELLOW + "Increased Armor" + ChatColor.WHITE + " set!");
                    }
                    if(args[0].equals("effect") && args[1].equals("speed"))
                    {
                        effect.setNewEffect(args[1], player.getUniqueId().toString());
                        player.sendMessage("Effect " + ChatColor.YELLOW + "More Speed" + ChatColor.WHITE + " set!");
                    }
                    if(args[0].equals("effect") && args[1].equals("heal"))
                    {
                        effect.setNewEffect(args[1], player.getUniqueId().toString());
                        player.sendMessage("Effect "+ChatColor.YELLOW+"Heal Assist"+ChatColor.WHITE+" set!");
                    }
                    if(args[0].equals("effect") && args[1].equals("drain"))
                    {
                        effect.setNewEffect(args[1], player.getUniqueId().toString());
                        player.sendMessage("Effect "+ChatColor.YELLOW+"Drain Health"+ChatColor.WHITE+" set!");
                    }
                    // "time" is accepted here though the "commands" help list does not show it.
                    if(args[0].equals("effect") && args[1].equals("time"))
                    {
                        // Passes "time" on just like the other effect names.
                        effect.setNewEffect(args[1], player.getUniqueId().toString());
                        player.sendMessage("Effect "+ChatColor.YELLOW+"Add Time"+ChatColor.WHITE+" set!");
                    }
                }
                case 3 -> {

                    // Logs all three words before the permission checks.
                    BuddyLogs.addToLog("Player "+ ChatColor.stripColor(player.getDisplayName()) + " used command " + cmd.getName() + " "+ args[0] + " "+ args[1] + " "+ args[2]);

                    // usePerm enables the per-tier permission nodes, and opOverride lets operators
                    // pass without them; with both false no one can set a tier.
                    boolean usePerm = plugin.getConfig().getBoolean("use_permissions");
                    boolean opOverride = plugin.getConfig().getBoolean("op_override");
                    // Stays 0 unless a branch below sets it and turns proceed on, and only then is
                    // it written.
                    int exp = 0;

                    boolean proceed = false;

                    //experience of leather level
                    if(args[0].equals("set") && args[1].equals("tier") && args[2].equals("leather"))
                    {
                        // At most one tier branch can match, since the third word differs in each;
                        // the permission path counts only when use_permissions is on.
                        if(player.hasPermission("zombiebuddy_commands_tier_leather") && usePerm)
                        {
                            exp = plugin.getConfig().getInt("leather_exp");
                            proceed = true;
                        }
                        else if(opOverride && player.isOp())
                        {
                            // Reached only when the permission path failed, so an operator needs
                            // op_override turned on as well.
                            exp = plugin.getConfig().getInt("leather_exp");
                            proceed = true;
                        }
                        else
                        {
                            // Sent when neither path allows the tier; exp stays 0 and proceed
                            // stays false, so nothing is written.
                            player.sendMessage(ChatColor.RED + "Missing required permission!");
                        }
                    }
                    //experience of chainmail level
                    if(args[0].equals("set") && args[1].equals("tier") && args[2].equals("chainmail"))
                    {
                        // Same check as the leather tier, with the chainmail permission node and
                        // config key.
                        if(player.hasPermission("zombiebuddy_commands_tier_chainmail") && usePerm)
                        {
                            exp = plugin.getConfig().getInt("chainmail_exp");
                            proceed = true;
                        }
                        else if(opOverride && player.isOp())
                        {
                             exp = plugin.getConfig().getInt("chainmail_exp");
                            proceed = true;
                        }
                        else
                        {
                            player.sendMessage(ChatColor.RED + "Missing required permission!");
                        }
                    }
                    //experience of iron tier
                    if(args[0].equals("set") && args[1].equals("tier") && args[2].equals("iron"))
                    {
                        // Same check as the leather tier, with the iron permission node and config
                        // key.
                        if(player.hasPermission("zombiebuddy_commands_tier_iron") && usePerm)
                        {
                            exp = plugin.getConfig().getInt("iron_exp");
                            proceed = true;
                        }
                        else if(opOverride && player.isOp())
                        {
                            exp = plugin.getConfig().getInt("iron_exp");
                            proceed = true;
                        }
                        else
                        {
                            player.sendMessage(ChatColor.RED + "Missing required permission!");
                        }
                    }
                    //experience of gold tier
                    if(args[0].equals("set") && args[1].equals("tier") && args[2].equals("gold"))
                    {
                        // Same check as the leather tier, with the gold permission node and config
                        // key.
                        if(player.hasPermission("zombiebuddy_commands_tier_gold") && usePerm )
                        {
                            exp = plugin.getConfig().getInt("gold_exp");
                            proceed = true;
                        }
                        else if(opOverride && player.isOp())
                        {
                            exp = plugin.getConfig().getInt("gold_exp");
                            proceed = true;
                        }
                        else
                        {
                            player.sendMessage(ChatColor.RED + "Missing required permission!");
                        }
                    }
                    //experience of diamond tier
                    if(args[0].equals("set") && args[1].equals("tier") && args[2].equals("diamond"))
                    {
                        // Same check as the leather tier, with the diamond permission node and
                        // config key.
                        if(player.hasPermission("zombiebuddy_commands_tier_diamond") && usePerm )
                        {
                            exp = plugin.getConfig().getInt("diamond_exp");
                            proceed = true;
                        }
                        else if(opOverride && player.isOp())
                        {
                            exp = plugin.getConfig().getInt("diamond_exp");
                            proceed = true;
                        }
                        else
                        {
                            player.sendMessage(ChatColor.RED + "Missing required permission!");
                        }
                    }
                    //set experience
                    if(args[0].equals("set") && args[1].equals("experience") && args[2] != null )
                    {
                        // Only this permission is checked, whatever use_permissions and
                        // op_override say; without it the command ends silently.
                        if(player.hasPermission("zombiebuddy_commands_set_experience"))
                        {
                            try {
                                // "/buddy set experience 250" sets exp to 250; "abc" throws, sends
                                // the message below and leaves proceed false.
                                exp = Integer.parseInt(args[2]);
                                proceed = true;
                            }catch(NumberFormatException e) {
                                player.sendMessage("Third parameter should be a number!");
                            }
                        }
                    }
                    // Reached by both the tier branches and set experience, and these share one
                    // write of the value.
                    if(proceed)
                    {
                        String playerID = player.getUniqueId().toString();
                        // The experience is stored as its decimal string, e.g. "250", under the
                        // EXPERIENCE key for this player's ID.
                        BuddyValues.updateValue(playerID, String.valueOf(exp), BuddyValues.EXPERIENCE);
                        player.sendMessage("Set experience on "+exp);
                    }

                    //lets fight easy
                    if(args[0].equals("lets") && args[1].equals("fight") && args[2].equals("easy") && player.getGameMode().toString().equals("SURVIVAL"))
                    {
                        // Like the two-word fight, but it also puts the player on the easy fight
                        // list; it runs only in survival mode.
                        String pID =player.getUniqueId().toString();
                        List<Entity> listEntity = player.getWorld().getEntities();
                        for (Entity entity : listEntity) {
                            if(entity.getName().equals(ChatColor.stripColor(player.getDisplayName())+"'s "+buddyName))
                            {
                                // The player joins the easy fight list before the friend fight
                                // list; the reset command clears both lists.
                                ListHandling.addEasyFightLists(pID);
                                player.sendMessage("Lets fight easy!");
                                ListHandling.setPlayersClickFight("1", pID);
                                ListHandling.addFriendFightLists(pID);
                                // Same assumption as the plain fight: any entity carrying the
                                // buddy name is cast to Zombie.
                                Zombie tamedZombia = (Zombie) entity;
                                tamedZombia.setTarget(player);
                            }
                        }

                        
                    }
                }
                // Four or more arguments do nothing here.
                default -> {
                }
            }
            


        }

        // Reached by every path that does not return earlier, including every command that ran
        // successfully.
        return false;

    } 

    /**
     * Builds a new written book on every call, with fixed pages whose runs of spaces push the text
     * onto separate lines on the page; the title the book command compares against is set at the
     * end.
     */
    private ItemStack infoBook(Player player) {
          ItemStack book = new ItemStack(Material.WRITTEN_BOOK);  
		  // The meta is a working copy, so the pages and title take effect only once it is written
		  // back with setItemMeta below.
		  BookMeta meta = (BookMeta) book.getItemMeta();          
		 
		  // The cover page shows the version from the plugin description, so it follows whatever
		  // version the plugin reports.
		  meta.addPage("                                                                                       "+ChatColor.DARK_GREEN+"       ZombieBuddy       "
                                                    +"                             "+ChatColor.DARK_GRAY+"        InfoBook         "+"                             "+"                             "+"                             "+"                             "+ChatColor.GRAY+"                     v"+plugin.getDescription().getVersion());
		  // The page ranges listed here must match the order of the addPage calls below; inserting
		  // or removing a page shifts every later page number.
		  meta.addPage("                                                                                        Commands:  "+ChatColor.DARK_GRAY+"page 3-3  "+"                             "+ChatColor.BLACK+" Actions:     "+ChatColor.DARK_GRAY+"page 4-7  "+"                             "+ChatColor.BLACK+" Effects:    "+ChatColor.DARK_GRAY+"page 8-10 "+"                             "+ChatColor.BLACK+" Info:         "+ChatColor.DARK_GRAY+"page 11+   ");
		  // This list also includes "/buddy scoreboard", which the chat commands list does not
		  // show.
		  meta.addPage("                                      Commands                                       /buddy wait              /buddy stay             /buddy come             /buddy follow           /buddy kill               /buddy attack           /buddy lets fight       /buddy protect me     /buddy stop protect   /buddy scoreboard");			  

          meta.addPage("                                       Actions                                       "+ChatColor.DARK_GRAY+" Left click "+ChatColor.BLACK+"towards     "+" any living entity"+" with   a "+ChatColor.DARK_GRAY+"weapon, hand"+" or      spawn item "+ChatColor.BLACK+"will let      "+" your buddy attack    "+" that target.             "+"                             ");			  
                                                    
          meta.addPage("                                       Actions                                       "+ChatColor.DARK_GRAY+" Right click "+ChatColor.BLACK+"any block  "+" while not holding the  "+ChatColor.DARK_GRAY+" spawn item "+ChatColor.BLACK+"will let      "+" your buddy walk to    "+" that location and      "+" aborts any attack.");
		  meta.addPage("                                       Actions                                       "+ChatColor.DARK_GRAY+" Weakness Splash       "+" Potions"+ChatColor.BLACK+" will heal your "+" buddy. All other        "+" potions have their     "+" normal effect.          "+" Like "+ChatColor.DARK_GRAY+"Healing Splash    "+" Potions"+ChatColor.BLACK+" hurt them. ");			  
		  meta.addPage("                                       Actions                                        Unless he lost a        level, "+ChatColor.DARK_GRAY+"reviving "+ChatColor.BLACK+"your   "+" buddy can be done    "+" after giving yourself "+" the "+ChatColor.DARK_GRAY+"Weakness Effect. "+ChatColor.BLACK+" Then your buddy will  "+" spawn again.           ");			  
		  meta.addPage("                                       Effects                                      "+ChatColor.GRAY+"/buddy effect exp    "+ChatColor.RESET+" Will double the exp    "+" gained by killing.        "+"                             "+ChatColor.GRAY+"/buddy effect damage"+ChatColor.RESET+" Will increase the    "+" damage of your buddy.                     "+"                             ");			  			 
		  meta.addPage("                                       Effects                                      "+ChatColor.GRAY+"/buddy effect armor "+ChatColor.RESET+" Will decrease the    "+" damage your buddy   "+" receives.                 "+"                             "+ChatColor.GRAY+"/buddy effect speed "+ChatColor.RESET+" Will increase your   "+" buddy its running speed.           ");			  
		  meta.addPage("                                       Effects                                      "+ChatColor.GRAY+"/buddy effect heal   "+ChatColor.RESET+" Will send some of its "+" own health to heal"+" yours when low.         "+"                             "+ChatColor.GRAY+"/buddy effect drain  "+ChatColor.RESET+" Your buddy regain   "+" some of its health after hitting.");
		  meta.addPage("                                        Info                                                                       Adding "+ChatColor.DARK_GRAY+"effect time     "+ChatColor.BLACK+" can be done by        "+ChatColor.DARK_GRAY+" right clicking "+ChatColor.BLACK+"your     "+" buddy with "+ChatColor.DARK_GRAY+"iron, gold  "+" ingots"+ChatColor.BLACK+" and"+ChatColor.DARK_GRAY+" diamonds.  "+ChatColor.BLACK+" Another way is          having effect: "+ChatColor.DARK_GRAY+"time     "+ChatColor.BLACK+" and gain "+ChatColor.DARK_GRAY+"exp.");
		  meta.addPage("                                        Info                                                                      "+ChatColor.DARK_GRAY+" Right click"+ChatColor.BLACK+" while        "+ChatColor.DARK_GRAY+" sneaking "+ChatColor.BLACK+"behind your  buddy and holding     "+ChatColor.DARK_GRAY+" equipment "+ChatColor.BLACK+"will give     "+" or take this from       your buddy.    ");			  				  
		  meta.addPage("                                        Info                                                                       Commands: "+ChatColor.GRAY+"wait, stay,  "+" come "+ChatColor.BLACK+"and"+ChatColor.GRAY+" follow        "+ChatColor.BLACK+" controls follow mode. "+"                             "+ChatColor.GRAY+" kill "+ChatColor.BLACK+"and"+ChatColor.GRAY+" attack"+ChatColor.BLACK+" while   "+" looking at a entity     "+" will send your buddy   to kill it.");				  
		  meta.addPage("                                        Info                                                                       Command: "+ChatColor.GRAY+"lets fight    "+ChatColor.BLACK+" starts a fight with     "+" your buddy till dead.  "+"                             "+" Dropping any sword,   axe or shield           "+" aborts the fight.       "+ChatColor.DARK_GRAY+" extra: "+ChatColor.GRAY+"lets fight easy");
		  meta.addPage("                                        Info                                                                       Command: "+ChatColor.GRAY+"protect me  "+ChatColor.BLACK+" and"+ChatColor.GRAY+" stop protect"+ChatColor.BLACK+" let  "+" your buddy kill         "+" monsters within a      "+" range of you.");

          
          // The title must stay equal to what the "book" command compares with, otherwise
          // the duplicate check never matches.
          meta.setTitle("ZombieBuddy");
          // The author is the player's display name with colour codes stripped.
          meta.setAuthor(ChatColor.stripColor(player.getDisplayName()));
          // Writes the finished meta back to the item; without it the book would have no pages,
          // title or author.
          book.setItemMeta(meta);
        
        // The caller decides whether to add the book to the inventory, based on what sits in the
        // first slot.
        return book;
    }

}
