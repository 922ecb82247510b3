/*
 * Runs the buddy plugin's reactions to player events: login, logout, clicks on blocks, air and
 * entities, item drops and teleports, plus a per-player click cooldown. A player's buddy is found
 * by scanning world entities for the exact name "<display name without colors>'s <buddy_name>",
 * with buddy_name read from the config each time it is needed. State is shared through static
 * lists on MainClass: click locations as "x_y_z_world_playerId", cooldown stamps as
 * "playerId#millis", and membership lists for fights, defending and aborted attacks. Spawning,
 * despawning and respawning are split across delayed scheduler tasks, so list changes and effects
 * land several ticks after the click that caused them.
 */
package me.velnerio.ZombieBuddy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftZombie;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Registered as a Bukkit listener; every handler runs at HIGH priority, so it sees events after
 * LOW and NORMAL listeners and before HIGHEST and MONITOR ones.
 */
public class PlayerEvents implements Listener {
	
  /**
   * Plugin instance used for config reads and as the owner of every scheduled task.
   */
  MainClass plugin;
  
  public PlayerEvents(MainClass plugin) {
    this.plugin = plugin;
  }
  
  /**
   * On login, checks the player's stored file, loads their buddy data a little later off the main
   * thread, logs the login and records the login spot as the player's click location.
   */
  @EventHandler(priority=EventPriority.HIGH)
  public void atPlayerLogin(PlayerLoginEvent e) {
    Player p = e.getPlayer();
    final String pID = p.getUniqueId().toString();
    // Runs before the task below is scheduled, so it completes before the delayed load starts.
    BuddyStorage.checkPlayerFile(pID);
    BukkitRunnable r = new BukkitRunnable() {
      @Override
      public void run() {
        BuddyValues.addFullDataString(pID);
        BuddyHandling.updateEffectOfflineTime(pID);
      }  
    };
    // Runs 10 ticks later on an asynchronous thread, so the data load and offline-time update
    // happen after this handler has returned.
    r.runTaskLaterAsynchronously(plugin, 10);
    BuddyLogs.addToLog(ChatColor.stripColor(p.getDisplayName()+" logged in with ID: "+pID));
    // Tracks whether the loop below overwrote an existing entry for this player.
    boolean setLoc = false;
    Location loc = p.getLocation();
    World w = loc.getWorld();
    int x = loc.getBlockX();
    int y = loc.getBlockY();
    int z = loc.getBlockZ();
    // Entries in playerClickLoc have the form "x_y_z_world_playerId", and the last field is the
    // player ID, since a world name may hold "_". The world is written through string concatenation
    // of the World object. Any matching entry is overwritten; if none matches, a new one is added,
    // so each player keeps one slot.
    for (int i = 0; i < MainClass.playerClickLoc.size(); i++) {
      String[] clickParts = MainClass.playerClickLoc.get(i).split("_");
      String clickP = clickParts[clickParts.length - 1];
      if (clickP.equals(pID)) {
        setLoc = true;
        MainClass.playerClickLoc.set(i, x+"_"+y+"_"+z+"_"+w+"_"+pID);
      }
    }
    if (!setLoc) {
      String value = x+"_"+y+"_"+z+"_"+w+"_"+pID;
      MainClass.playerClickLoc.add(value);
    }
  }


  /**
   * On quit, removes the player's buddy entity, drops the player's entries from the click-location
   * and click-fight lists and from the entity-class list, then saves their data one second later.
   */
  @EventHandler(priority=EventPriority.HIGH)
  public void atPlayerLogout(PlayerQuitEvent e) {
    final String buddyName = plugin.getConfig().getString("buddy_name");
    final Player p = e.getPlayer();
    final String playerID = p.getUniqueId().toString();
    BuddyLogs.addToLog(ChatColor.stripColor(p.getDisplayName()+" logged out."));
    // Only the world the player is in at logout is scanned, and any entity carrying the buddy name
    // is removed, not only zombies.
    for (Entity entity : e.getPlayer().getWorld().getEntities()) {
      if (entity.getName().equals(ChatColor.stripColor(e.getPlayer().getDisplayName())+"'s "+buddyName)) {
        entity.remove();
      }
    }
    // Entries are matched by their last "_" field, the player ID, as in the login handler.
    for (int i = 0; i < MainClass.playerClickLoc.size(); i++) {
      String[] clickParts = MainClass.playerClickLoc.get(i).split("_");
      String clickP = clickParts[clickParts.length - 1];
      if (clickP.equals(playerID)) {
        MainClass.playerClickLoc.remove(i);
      }
    }
    // Click-fight entries are "/"-separated, with the player ID as the first field.
    for (int i = 0; i < MainClass.playersClickFight.size(); i++) {
      String clickP = MainClass.playersClickFight.get(i).split("/")[0];
      if (clickP.equals(playerID)) {
        MainClass.playersClickFight.remove(i);
      }
    }
    ListHandling.delEntityClassList(playerID, "logout event");
    // Saving runs 20 ticks (one second at the normal 20 ticks per second) later on the main
    // thread; the runnable keeps the Player reference so it can log the name after the quit.
    BukkitRunnable r = new BukkitRunnable() {
      @Override
      public void run() {
        BuddyStorage.saveFullDataString(playerID);
        BuddyLogs.addToLog("Saved data for player "+ChatColor.stripColor(p.getDisplayName()));
      }  
    };
    r.runTaskLater(plugin, 20);
  }
  
  /**
   * Sneak-right-clicking one's own buddy with an empty main hand takes an equipment part from it
   * through BuddyEquipment.
   */
  @EventHandler(priority=EventPriority.HIGH)
  public void atPlayerEntityInteract(PlayerInteractEntityEvent e) {
    final Player player = e.getPlayer();
    if (e.getRightClicked() != null) {
      if (player.isSneaking()) {
        final String playerID = player.getUniqueId().toString();
        final String playerName = ChatColor.stripColor(player.getDisplayName());
        String eqMainHand = player.getEquipment().getItemInMainHand().getType().name();
        String buddy = MainClass.plugin.getConfig().getString("buddy_name");
        // The cooldown is checked and, if it passes, recorded before the hand filter below, so an
        // event for either hand can consume it.
        boolean proceedClickSpeed = proceedPlayerClickSpeed(playerID, true);
        EquipmentSlot hand = e.getHand();
        // The off-hand event is dropped here; a null hand is let through.
        if (hand != null) {
          if (!hand.equals(EquipmentSlot.HAND)) {
            return;
          }
        }
        if (!proceedClickSpeed) return;
        // The player must have an empty main hand and click their own buddy, identified by its
        // exact name.
        if (e.getRightClicked().getName().equals(playerName+"'s "+buddy) && eqMainHand.equals("AIR")) {
          BuddyEquipment.takePartFromZombie(playerID, e.getRightClicked());
        }
      }
    }
  }
  
  /**
   * Dispatches a block or air click. A right-click with the configured spawn_item toggles the
   * buddy: it is despawned if present, otherwise spawned above the targeted block. Other clicks
   * feed the buddy or abort its fight, and a left-click passes the target on to BuddyHandling.
   */
  @EventHandler(priority=EventPriority.HIGH)
  public void atPlayerInteract(PlayerInteractEvent event) {
    final Player player = event.getPlayer();
    EntityEquipment equipment = player.getEquipment();
    // Material.valueOf throws IllegalArgumentException if spawn_item is not an exact Material
    // constant name, so a bad config value makes every interact event fail here.
    final ItemStack feather = new ItemStack(Material.valueOf(plugin.getConfig().getString("spawn_item")));
    String pID = player.getUniqueId().toString();
    // Evaluated before the early returns below, so a click that is then ignored still records a
    // cooldown stamp if it passed.
    boolean proceedClickSpeed = proceedPlayerClickSpeed(pID, true);
    EquipmentSlot hand;
    Block targetBlock = null;
    int x;
    int y;
    int z;
    World w;
    boolean foundSpawned = false;
    // Players in an easy fight or a friend fight get no click handling from this method.
    if (MainClass.buddyEasyFights.contains(pID) || MainClass.friendFightLists.contains(pID)) return;
    if (equipment.getItemInMainHand().getType().equals(Material.SPLASH_POTION)) return;
    hand = event.getHand();
    if (hand != null) {
      if (!hand.equals(EquipmentSlot.HAND)) {
        return;
      }
    }
    // A sneaking right-click is consumed: the vanilla interaction is cancelled and only the
    // equipment level check runs.
    if (player.isSneaking() && (event.getAction().equals(Action.RIGHT_CLICK_AIR) || event.getAction().equals(Action.RIGHT_CLICK_BLOCK))) {
      event.setCancelled(true);
      BuddyEquipment.checkEquipmentLevelRequirement(pID);
      return;
    }
    // With no clicked block, as on air clicks, the block in line of sight up to 100 blocks away is
    // used; a null transparency set means only air is looked through.
    if (event.getClickedBlock() == null) {
      targetBlock = player.getTargetBlock((java.util.Set<Material>) null, 100);
    }
    else targetBlock = event.getClickedBlock();
    x = targetBlock.getX();
    z = targetBlock.getZ();
    // The spawn and click location is the block above the target; a target at (10, 64, -3) gives
    // (10, 65, -3).
    y = targetBlock.getY()+1;
    w = targetBlock.getWorld();
    Location loc = new Location(w, x, y, z);
    // An attacking or defending buddy blocks the spawn item, for spawning and despawning alike.
    boolean isAttacking = BuddyScore.checkIfPlayerAttacks(player);
    boolean isDefending = MainClass.buddyDefend.contains(player.getUniqueId().toString());
    // Only the material type of the held item is compared with spawn_item, so stack size and item
    // meta don't matter here.
    if (equipment.getItemInMainHand().getType().equals(feather.getType()) && (event.getAction().equals(Action.RIGHT_CLICK_AIR) || event.getAction().equals(Action.RIGHT_CLICK_BLOCK))) {
      if (isAttacking || isDefending) {
        player.sendMessage(ChatColor.GRAY+"Your buddy is in combat!");
        return;
      }
      if (!proceedClickSpeed) return;
      // The world must be listed in allowed_worlds, and the attack check is repeated after the
      // cooldown.
      if (plugin.getConfig().getList("allowed_worlds").contains(w.getName())&&!BuddyScore.checkIfPlayerAttacks(player)) {
        List<Entity> spawnedEntities = w.getEntities();
        final boolean playEffect = plugin.getConfig().getBoolean("play_effect");
        final boolean playSound = plugin.getConfig().getBoolean("play_sound");
        // Any non-player entity in this world with the buddy name counts as the buddy; finding one
        // turns this click into a despawn.
        for (int i = 0; i < spawnedEntities.size(); i++) {
          if (!(spawnedEntities.get(i) instanceof Player)) {
            String spawnedName = spawnedEntities.get(i).getName();
            // A non-player entity with the player's exact buddy name counts as spawned.
            if (spawnedName.equals(ChatColor.stripColor(player.getDisplayName())+"'s "+plugin.getConfig().getString("buddy_name"))) {
              foundSpawned = true;
              // Before removal, fight state tied to the buddy is cleared: friend and easy fight
              // entries are deleted, the click-fight entry is set with "0", and the zombie loses
              // its target and damage cause.
              for (Entity entity : player.getWorld().getEntities()) {
                if (entity instanceof Zombie) {
                  String entityName = entity.getName();
                  String display = ChatColor.stripColor(player.getDisplayName());
                  String buddy = plugin.getConfig().getString("buddy_name");
                  if (entityName.equals(display+"'s "+buddy)) {
                    ListHandling.delFriendFightList(pID);
                    ListHandling.setPlayersClickFight("0", pID);
                    ListHandling.delEasyFightList(pID);
                    ((Zombie) entity).setLastDamageCause(null);
                    ((Zombie) entity).setTarget(null);
                  }
                }
              }
              // With effects on, smoke appears around the buddy at 1, 10 and 20 ticks, and the
              // buddy is removed in the last of those tasks.
              if (playEffect) {
                for (Entity entity : player.getWorld().getEntities()) {
                  if (entity instanceof Zombie) {
                    String entityName = entity.getName();
                    String buddyName = plugin.getConfig().getString("buddy_name");
                    String playerName = ChatColor.stripColor(player.getDisplayName());
                    if (entityName.equals(playerName+"'s "+buddyName)) {
                      loc = entity.getLocation();
                    }
                  }
                }
                // If the inner loop finds no buddy zombie, because the match above was another
                // entity type, loc stays on the block above the target.
                final Location runLoc = loc;
                final Location smokeLocation =  new Location(runLoc.getWorld(), runLoc.getX(), runLoc.getY()+1, runLoc.getZ());
                BukkitRunnable r3 = new BukkitRunnable() {
                  @Override
                  public void run() {
                    player.getWorld().playEffect(smokeLocation, org.bukkit.Effect.SMOKE, 1);
                    player.getWorld().playEffect(runLoc, org.bukkit.Effect.SMOKE, 2);
                    player.getWorld().playEffect(runLoc, org.bukkit.Effect.SMOKE, 3);
                    player.getWorld().playEffect(smokeLocation, org.bukkit.Effect.SMOKE, 4);
                  }  
                };
                r3.runTaskLater(plugin, 1);
                BukkitRunnable r4 = new BukkitRunnable() {
                  @Override
                  public void run() {
                    player.getWorld().playEffect(smokeLocation, org.bukkit.Effect.SMOKE, 1);
                    player.getWorld().playEffect(runLoc, org.bukkit.Effect.SMOKE, 2);
                    player.getWorld().playEffect(runLoc, org.bukkit.Effect.SMOKE, 3);
                    player.getWorld().playEffect(smokeLocation, org.bukkit.Effect.SMOKE, 4);
                  }  
                };
                r4.runTaskLater(plugin, 10);
                final int index = i;
                BukkitRunnable r5 = new BukkitRunnable() {
                  @Override
                  public void run() {
                    player.getWorld().playEffect(smokeLocation, org.bukkit.Effect.SMOKE, 1);
                    player.getWorld().playEffect(runLoc, org.bukkit.Effect.SMOKE, 2);
                    player.getWorld().playEffect(runLoc, org.bukkit.Effect.SMOKE, 3);
                    player.getWorld().playEffect(smokeLocation, org.bukkit.Effect.SMOKE, 4);
                    // Removes the entity at the same index of the list fetched before the loop, 20
                    // ticks after the click, and then records the scoreboard cancel through
                    // ListHandling.
                    spawnedEntities.get(index).remove();
                    ListHandling.addCancleScoreBoard(pID);
                  }  
                };
                r5.runTaskLater(plugin, 20);
              }
              // With sound on, the sound plays at 20 ticks, and that task removes the buddy only
              // when effects are off, so the removal happens once across both tasks.
              if (playEffect || playSound) {
                if (playSound) {
                  final int index = i;
                  final Location runLoc = loc;
                  BukkitRunnable r5 = new BukkitRunnable() {
                    @Override
                    public void run() {
                      player.getWorld().playSound(runLoc, Sound.ENTITY_ZOMBIE_VILLAGER_CURE, 1, 4);
                      if (!playEffect) {
                        spawnedEntities.get(index).remove();
                        ListHandling.addCancleScoreBoard(pID);
                      }
                    }  
                  };
                  r5.runTaskLater(plugin, 20);
                }
              }
              else {
                // With neither effects nor sound, the buddy is removed at once.
                if (!playSound && !playEffect) {
                  spawnedEntities.get(i).remove();
                  ListHandling.addCancleScoreBoard(pID);
                }
              }
            }
          }
        }
        // No buddy was found, so this click spawns one; the target spot is first stored as the
        // player's click location.
        if (!foundSpawned) {
          boolean setLoc = false;
          for (int i = 0; i < MainClass.playerClickLoc.size(); i++) {
            String[] clickParts = MainClass.playerClickLoc.get(i).split("_");
            String clickP = clickParts[clickParts.length - 1];
            if (clickP.equals(pID)) {
              setLoc = true;
              MainClass.playerClickLoc.set(i, x+"_"+y+"_"+z+"_"+w+"_"+pID);
            }
          }
          if (!setLoc) {
            String value = x+"_"+y+"_"+z+"_"+w+"_"+pID;
            MainClass.playerClickLoc.add(value);
          }
          // Health is stored as text; a value that does not parse as an int refuses the spawn with
          // a relog hint.
          String currentHealth = BuddyValues.getValue(pID, BuddyValues.CURRENT_HEALTH);
          int currentH = 0;
          try {
            currentH = Integer.parseInt(currentHealth);
          } catch (NumberFormatException e) {
            player.sendMessage("No data found! Relog should solve.");
            return;
          }
          // An active WEAKNESS effect on the player lets a buddy at health 0 respawn with its
          // health set to "1"; without it the spawn is refused.
          boolean healRevived = false;
          for (PotionEffect effect : player.getActivePotionEffects()) {
            if (effect.getType().getName().equals("WEAKNESS")) {
              healRevived = true;
            }
          }
          if (currentH == 0) {
            if (!healRevived) {
              player.sendMessage("Your buddy is dead!");
              return;
            }
            else BuddyValues.updateValue(pID, "1", BuddyValues.CURRENT_HEALTH);
          }
          // Timeline from the click: at 10 ticks the player gets a fresh empty scoreboard, effects
          // run at 11, 20 and 30 ticks, sound at 30, and at 30 ticks the scoreboard cancel is
          // deleted and DataHandling.prepareNpcData is called with runLoc.
          final Location runLoc = loc;
          BukkitRunnable r2 = new BukkitRunnable() {
            @Override
            public void run() {
              if (playEffect) {
                BukkitRunnable r3 = new BukkitRunnable() {
                  @Override
                  public void run() {
                    player.setLastDamageCause(null);
                    player.getWorld().playEffect(runLoc, org.bukkit.Effect.ENDER_SIGNAL, 4);
                    player.getWorld().playEffect(runLoc, org.bukkit.Effect.ENDER_SIGNAL, 4);
                  }  
                };
                r3.runTaskLater(plugin, 1);
                BukkitRunnable r4 = new BukkitRunnable() {
                  @Override
                  public void run() {
                    Location loc = new Location(runLoc.getWorld(), runLoc.getX(), runLoc.getY()+1, runLoc.getZ());
                    player.getWorld().playEffect(runLoc, org.bukkit.Effect.SMOKE, 1);
                    player.getWorld().playEffect(loc, org.bukkit.Effect.SMOKE, 2);
                    player.getWorld().playEffect(loc, org.bukkit.Effect.SMOKE, 3);
                    player.getWorld().playEffect(runLoc, org.bukkit.Effect.SMOKE, 4);
                  }  
                };
                r4.runTaskLater(plugin, 10);
                BukkitRunnable r5 = new BukkitRunnable() {
                  @Override
                  public void run() {
                    Location loc = new Location(runLoc.getWorld(), runLoc.getX(), runLoc.getY()+1, runLoc.getZ());
                    player.getWorld().playEffect(loc, org.bukkit.Effect.SMOKE, 1);
                    player.getWorld().playEffect(runLoc, org.bukkit.Effect.SMOKE, 2);
                    player.getWorld().playEffect(runLoc, org.bukkit.Effect.SMOKE, 3);
                    player.getWorld().playEffect(loc, org.bukkit.Effect.SMOKE, 4);
                  }  
                };
                r5.runTaskLater(plugin, 20);
              }
              if (playSound) {
                BukkitRunnable r5 = new BukkitRunnable() {
                  @Override
                  public void run() {
                    player.getWorld().playSound(runLoc, Sound.BLOCK_END_GATEWAY_SPAWN, 1, 4);
                  }  
                };
                r5.runTaskLater(plugin, 20);
              }
              BukkitRunnable r = new BukkitRunnable() {
                @Override
                public void run() {
                  if (runLoc != null) {
                    ListHandling.delCancleScoreBoard(pID);
                    DataHandling.prepareNpcData(pID, runLoc);
                    String playerName = ChatColor.stripColor(player.getDisplayName());
                    int x = runLoc.getBlockX();
                    int y = runLoc.getBlockY();
                    int z = runLoc.getBlockZ();
                    String loc = "x:"+x+"  y:"+y+" z:"+z;
                    BuddyLogs.addToLog("Player "+playerName+" spawned its buddy in world "+player.getWorld().getName()+" at "+loc);
                  }
                }  
              };
              r.runTaskLater(plugin, 20);
              player.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
            }  
          };
          r2.runTaskLater(plugin, 10);
        }
      }
    }
    else {
      // Left-clicks count only with a sword, axe, bow, empty hand or the spawn item in the main
      // hand.
      List<Material> weapons = new ArrayList<Material>();
      weapons.add(Material.WOOD_SWORD);
      weapons.add(Material.STONE_SWORD);
      weapons.add(Material.IRON_SWORD);
      weapons.add(Material.GOLD_SWORD);
      weapons.add(Material.DIAMOND_SWORD);
      weapons.add(Material.WOOD_AXE);
      weapons.add(Material.STONE_AXE);
      weapons.add(Material.IRON_AXE);
      weapons.add(Material.GOLD_AXE);
      weapons.add(Material.DIAMOND_AXE);
      weapons.add(Material.BOW);
      weapons.add(Material.AIR);
      weapons.add(Material.valueOf(plugin.getConfig().getString("spawn_item")));
      // A qualifying left-click deletes the player's cancel-attack entry and passes the targeted
      // block to BuddyHandling.handleFeathedLeftClick.
      if (weapons.contains(equipment.getItemInMainHand().getType())) {
        if (event.getAction().equals(Action.LEFT_CLICK_AIR) || event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
          ListHandling.delCancleAttack(pID);
          BuddyHandling.handleFeathedLeftClick(pID, targetBlock);
        }
      }
      // A right-click without the spawn item drops defend mode, then either feeds the buddy or
      // asks it to stop fighting.
      if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK) || event.getAction().equals(Action.RIGHT_CLICK_AIR)) {
        if (!equipment.getItemInMainHand().equals(feather)) {
          ListHandling.delBuddyDefend(pID);
          boolean buddyFound = false;
          for (Entity entity : player.getWorld().getEntities()) {
            if (entity instanceof Zombie) {
              String entityName = entity.getName();
              String playerName = ChatColor.stripColor(player.getDisplayName());
              String buddyName = plugin.getConfig().getString("buddy_name");
              if (entityName.equals(playerName+"'s "+buddyName)) {
                buddyFound = true;
              }
            }
          }
          // Each feeding item maps to a config key holding a duration; a right-click with a
          // diamond while the buddy exists adds the "diamond" value to the effect duration and
          // ends handling.
          boolean proceedNewEffect = false;
          int duration = 0;
          ItemStack mainHand = equipment.getItemInMainHand();
          if (mainHand.getType().equals(Material.DIAMOND)) {
            duration = plugin.getConfig().getInt("diamond");
            proceedNewEffect = true;
          }
          else if (mainHand.getType().equals(Material.GOLD_INGOT)) {
            duration = plugin.getConfig().getInt("gold_ingot");
            proceedNewEffect = true;
          }
          else if (mainHand.getType().equals(Material.IRON_INGOT)) {
            duration = plugin.getConfig().getInt("iron_ingot");
            proceedNewEffect = true;
          }
          else if (mainHand.getType().equals(Material.IRON_NUGGET)) {
            duration = plugin.getConfig().getInt("iron_nugget");
            proceedNewEffect = true;
          }
          else if (mainHand.getType().equals(Material.GOLD_NUGGET)) {
            duration = plugin.getConfig().getInt("gold_nugget");
            proceedNewEffect = true;
          }
          // With no buddy present, a feeding item falls through to the abort logic below like any
          // other item.
          if (proceedNewEffect && buddyFound) {
            BuddyEffects.addEffectDuration(pID, duration);
            return;
          }
          // During a friend fight, right-clicks do nothing further here.
          boolean friendlyCheck = MainClass.friendFightLists.contains(pID);
          if (!friendlyCheck) {
            // The first right-click adds the player to cancelAttacks and runs the abort loop;
            // further right-clicks skip it until a left-click deletes the entry again.
            if (!MainClass.cancelAttacks.contains(player.getUniqueId().toString())) {
              ListHandling.addCancleAttack(pID);
              boolean bothStop = false;
              Player otherPlayer = null;
              CraftZombie zombie = null;
              // Each entity with the buddy name is cast to CraftZombie so its target and damage
              // cause can be read.
              for (Entity ent : player.getWorld().getEntities()) {
                if (ent.getName().equals(ChatColor.stripColor(player.getDisplayName())+"'s "+plugin.getConfig().getString("buddy_name"))) {
                  zombie = (CraftZombie)ent;
                  if (zombie.getTarget() != null) {
                    String name = zombie.getTarget().getName();
                    String buddy = plugin.getConfig().getString("buddy_name");
                    // A target whose name ends with the buddy name is treated as another player's
                    // buddy.
                    if (name.endsWith(buddy)) {
                      // The opponent's display name is taken from the target's name by removing the
                      // buddy suffix. An offline opponent gives null and cannot abort with the player.
                      String playerName = name.replace("'s "+buddy, "");
                      otherPlayer = DataHandling.getOwner(playerName);
                      // A damage event's getEntity is the damaged entity, so this holds whenever
                      // the buddy has a recorded last damage; the other owner is then told of the
                      // abort attempt.
                      if (otherPlayer != null && zombie.getLastDamageCause() !=  null && zombie.getLastDamageCause().getEntity().equals(ent)) {
                        otherPlayer.sendMessage(ChatColor.stripColor(player.getDisplayName()+" tries to abort the fight!"));
                      }
                      // Both buddies stop only when the other owner is also in cancelAttacks: both
                      // entities are removed, and 4 ticks later prepareNpcData runs for each owner
                      // at the location of their removed entity.
                      if (otherPlayer != null && !MainClass.cancelAttacks.isEmpty() && MainClass.cancelAttacks.contains(otherPlayer.getUniqueId().toString())) bothStop = true;
                      if (bothStop) {
                        final CraftZombie runZombie = zombie;
                        final Player runOtherPlayer = otherPlayer;
                        final Entity otherBuddy = zombie.getTarget();
                        zombie.remove();
                        otherBuddy.remove();
                        BukkitRunnable r = new BukkitRunnable() {
                          @Override
                          public void run() {
                            DataHandling.prepareNpcData(player.getUniqueId().toString(), runZombie.getLocation());
                            DataHandling.prepareNpcData(runOtherPlayer.getUniqueId().toString(), otherBuddy.getLocation());
                          }  
                        };
                        r.runTaskLater(plugin, 4);
                      }
                      else {
                        // Otherwise the buddy drops its target and both damage causes are cleared;
                        // a friend-fight entry skips to the next entity instead.
                        if (MainClass.friendFightLists.contains(pID)) {
                          continue;
                        }
                        player.setLastDamageCause(null);
                        zombie.setLastDamageCause(null);
                        zombie.setTarget(null);
                      }
                    }
                    else {
                      // A target that is not a buddy is dropped and the damage causes are cleared.
                      player.setLastDamageCause(null);
                      zombie.setLastDamageCause(null);
                      zombie.setTarget(null);
                    }
                  }
                }
              }
            }
            // Runs for every right-click outside a friend fight, whether or not the abort loop
            // ran: the entity-class entry is deleted and the clicked spot becomes the click
            // location.
            ListHandling.delEntityClassList(pID, "playerInteract");
            boolean setLoc = false;
            for (int i = 0; i < MainClass.playerClickLoc.size(); i++) {
              String[] clickParts = MainClass.playerClickLoc.get(i).split("_");
              String clickP = clickParts[clickParts.length - 1];
              if (clickP.equals(pID)) {
                setLoc = true;
                MainClass.playerClickLoc.set(i, x+"_"+y+"_"+z+"_"+w+"_"+pID);
              }
            }
            if (!setLoc) {
              String value = x+"_"+y+"_"+z+"_"+w+"_"+pID;
              MainClass.playerClickLoc.add(value);
            }
            // A pending attack confirmation for this player is withdrawn by the same click.
            if (!MainClass.attackPlayerConfirm.isEmpty() && MainClass.attackPlayerConfirm.contains(pID)) {
              MainClass.attackPlayerConfirm.remove(MainClass.attackPlayerConfirm.indexOf(pID));
            }
          }
        }
      }
    }
  }
  
  /**
   * During a friend fight, dropping a sword, axe or shield while the buddy is present ends the
   * fight; the drop itself is not cancelled.
   */
  @EventHandler(priority=EventPriority.HIGH)
  public void atPlayerDrop(PlayerDropItemEvent e) {
    ArrayList<String> itemsToCancel = new ArrayList<String>();
    itemsToCancel.add("DIAMOND_SWORD");
    itemsToCancel.add("GOLD_SWORD");
    itemsToCancel.add("IRON_SWORD");
    itemsToCancel.add("STONE_SWORD");
    itemsToCancel.add("WOOD_SWORD");
    itemsToCancel.add("DIAMOND_AXE");
    itemsToCancel.add("GOLD_AXE");
    itemsToCancel.add("IRON_AXE");
    itemsToCancel.add("STONE_AXE");
    itemsToCancel.add("WOOD_AXE");
    itemsToCancel.add("SHIELD");
    Player player = e.getPlayer();
    String pID = player.getUniqueId().toString();
    String display = ChatColor.stripColor(player.getDisplayName());
    String buddy = plugin.getConfig().getString("buddy_name");
    // Items are matched by Material name, such as "IRON_SWORD".
    if (MainClass.friendFightLists.contains(pID)) {
      ItemStack item = e.getItemDrop().getItemStack();
      String name = item.getType().name();
      if (itemsToCancel.contains(name)) {
        for (Entity entity : player.getWorld().getEntities()) {
          if (entity instanceof Zombie) {
            String entityName = entity.getName();
            if (entityName.equals(display+"'s "+buddy)) {
              ListHandling.delFriendFightList(pID);
              ListHandling.setPlayersClickFight("0", pID);
              ListHandling.delEasyFightList(pID);
              ((Zombie) entity).setLastDamageCause(null);
              ((Zombie) entity).setTarget(null);
              player.setLastDamageCause(null);
              player.sendMessage("Stop you win!");
            }
          }
        }
      }
    }
  }
  
  /**
   * Teleporting with the buddy in the current world into an allowed world resets player and buddy
   * and prepares the buddy at the destination.
   */
  @EventHandler(priority=EventPriority.HIGH)
  public void atPlayerTeleport(PlayerTeleportEvent e) {
    String playerName = ChatColor.stripColor(e.getPlayer().getDisplayName());
    String buddyName = plugin.getConfig().getString("buddy_name");
    for (Entity entity : e.getPlayer().getWorld().getEntities()) {
      if (entity.getName().equals(playerName+"'s "+buddyName)) {
        Location teleportTo = e.getTo();
        // For a destination outside allowed_worlds nothing is done here.
        if (plugin.getConfig().getList("allowed_worlds").contains(teleportTo.getWorld().getName())) {
          DataHandling.resetZombieAndPlayer(e.getPlayer());
          DataHandling.prepareNpcData(e.getPlayer().getUniqueId().toString(), teleportTo);
          // The destination is appended as a new click-location entry; the player's earlier entry
          // is not replaced.
          MainClass.playerClickLoc.add(teleportTo.getBlockX()+"_"+teleportTo.getBlockY()+"_"+teleportTo.getBlockZ()+"_"+teleportTo.getWorld()+"_"+e.getPlayer().getUniqueId());
        }
      }
    }
  }
  
  // Entries are stored as "<playerId>#<timestamp>"
  public static boolean proceedPlayerClickSpeed(String pID, boolean add) {
    // Returns false when any stamp for pID is less than 1000 ms behind the current time; otherwise
    // appends a new stamp if add is set and returns true.
    String timedClick = null;
    long diff = 0;
    for (int i = 0; i < MainClass.limitPlayerClickSpeed.size(); i++) {
      String clickSpeed = MainClass.limitPlayerClickSpeed.get(i);
      // Entries are matched by a prefix on the player ID string.
      if (clickSpeed.startsWith(pID)) {
        timedClick = clickSpeed.split("#")[1];
        long timed = Long.valueOf(timedClick);
        long now = Calendar.getInstance().getTimeInMillis();
        // Stored stamps lie one second in the future, so clicks are blocked until two seconds
        // after the last accepted one: accepted at t=0 stores 1000; at t=1500 diff is 500 and the
        // click fails; at t=2000 diff is 1000 and it passes.
        diff = now - timed;
        if (diff < 1000) return false;
      }
    }
    // Each accepted click appends an entry; older entries for the same player stay in the list
    // and, being older, no longer block.
    if (add) MainClass.limitPlayerClickSpeed.add(pID+"#"+String.valueOf(Calendar.getInstance().getTimeInMillis() + 1000));
    return true;
  }

}
