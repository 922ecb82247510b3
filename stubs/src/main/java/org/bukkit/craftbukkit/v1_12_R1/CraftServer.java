// Stand-in for the CraftBukkit 1.12 server (v1_12_R1): worlds, players, ticks and the console's actions;
// host stub written from the plug-in's calls, not the real server.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.minecraft.server.v1_12_R1.EntityItem;
import net.minecraft.server.v1_12_R1.EntityLiving;
import net.minecraft.server.v1_12_R1.EntityInsentient;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.EntityProjectile;
import net.minecraft.server.v1_12_R1.GenericAttributes;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_12_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftSplashPotion;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.craftbukkit.v1_12_R1.scheduler.CraftScheduler;
import org.bukkit.craftbukkit.v1_12_R1.scoreboard.CraftScoreboardManager;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetEvent.TargetReason;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class CraftServer implements Server {
    private final File root;
    private final PrintStream out;
    /** Every line printed, for tests to read. */
    public final List<String> output = new ArrayList<>();
    private final Map<String, CraftWorld> worlds = new LinkedHashMap<>();
    private final Map<String, CraftPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, CraftPlayer> known = new LinkedHashMap<>();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final SimplePluginManager pluginManager = new SimplePluginManager(this);
    private final CraftScoreboardManager scoreboardManager = new CraftScoreboardManager();
    private final JavaPluginLoader loader = new JavaPluginLoader(this);
    private final Logger logger = Logger.getLogger("Minecraft");
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String message) { print(ChatColor.stripColor(message)); }
        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean isOp() { return true; }
        // Every permission is granted here, even one whose default is false, which Bukkit's op
        // console does not have unless it is set.
        @Override public boolean hasPermission(String name) { return true; }
    };
    private JavaPlugin plugin;

    /** A server whose folder (holding plugins/) is root, printing to out. */
    public CraftServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
        // Only these three fixed worlds exist here, where CraftServer loads its worlds from the
        // server's settings and world folders.
        for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
            worlds.put(name, new CraftWorld(this, name));
        }
    }

    /** Loads the plug-in in file (a jar or a classes folder) with its data under plugins/, and enables it. */
    public JavaPlugin load(File file) {
        plugin = loader.loadPlugin(file, new File(root, "plugins"));
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public void print(String line) {
        synchronized (output) {
            output.add(line);
        }
        out.println(line);
    }

    // Server

    @Override public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(online.values()); }

    /**
     * Only a full name matches here, in any case; CraftServer's getPlayer(String) also accepts the
     * start of a name and then gives the closest online match.
     */
    @Override
    public Player getPlayer(String name) {
        for (CraftPlayer player : online.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        CraftPlayer player = known.get(id);
        return player != null && online.containsValue(player) ? player : null;
    }

    /**
     * Names match exactly here, where CraftServer lower-cases the name first, so its lookup
     * ignores case.
     */
    @Override public World getWorld(String name) { return worlds.get(name); }
    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    @Override public CraftScheduler getScheduler() { return scheduler; }
    @Override public CraftScoreboardManager getScoreboardManager() { return scoreboardManager; }
    /**
     * Only players that joined this server object are listed here, where CraftServer also lists
     * players saved in the world's player data.
     */
    @Override public OfflinePlayer[] getOfflinePlayers() { return known.values().toArray(new OfflinePlayer[0]); }
    @Override public SimplePluginManager getPluginManager() { return pluginManager; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public Logger getLogger() { return logger; }

    // The console's actions

    /** Runs ticks, each at least 50 ms after the one before, so wall-clock checks see the time pass. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            long start = System.nanoTime();
            scheduler.mainThreadHeartbeat();
            for (CraftWorld world : worlds.values()) {
                world.getHandle().tickEntities();
            }
            long left = 50 - (System.nanoTime() - start) / 1_000_000;
            if (left > 0) {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** A player logs in (offline mode: the UUID comes from the name) in world at 0.5 64 0.5. */
    public CraftPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        CraftWorld world = worlds.get("world");
        EntityPlayer handle = new EntityPlayer(world.getHandle(), name, id);
        handle.setPosition(0.5D, 64.0D, 0.5D);
        CraftPlayer player = known.containsKey(id) ? known.get(id) : (CraftPlayer) handle.getBukkitEntity();
        if (known.containsKey(id)) {
            player.getHandle().world = world.getHandle();
            player.getHandle().setLocation(0.5D, 64.0D, 0.5D, 0, 0);
        }
        known.put(id, player);
        // Only the login event is fired here, and its result is not checked, so a disallowed login
        // still joins; the real server also fires the pre-login and join events and turns away a
        // disallowed login.
        pluginManager.callEvent(new PlayerLoginEvent(player, "localhost", InetAddress.getLoopbackAddress()));
        world.getHandle().addEntity(player.getHandle(), null);
        online.put(name, player);
        return player;
    }

    public void quit(CraftPlayer player) {
        pluginManager.callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"));
        player.getHandle().world.entityList.remove(player.getHandle());
        online.remove(player.getName());
        player.lastPlayed = System.currentTimeMillis();
    }

    /** Runs a command line (without its slash) as the sender types it. */
    public void command(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        // Only the one loaded plug-in's commands are found here; the real server looks the label
        // up in its command map, which also holds built-in commands and those of other plug-ins.
        PluginCommand command = plugin == null ? null : plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, words[0], args);
    }

    /** A melee or projectile hit: the damage event, then its damage applied. */
    public void damage(Entity damager, LivingEntity victim, DamageCause cause, double amount) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim, cause, amount);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        victim.setLastDamageCause(event);
        EntityLiving handle = ((CraftLivingEntity) victim).getHandle();
        Entity striker = damager instanceof org.bukkit.entity.Projectile && ((org.bukkit.entity.Projectile) damager).getShooter() instanceof Entity
                ? (Entity) ((org.bukkit.entity.Projectile) damager).getShooter() : damager;
        if (striker instanceof CraftPlayer) {
            handle.killer = ((CraftPlayer) striker).getHandle();
        }
        // The event's damage comes off health unchanged here, unlike the real server, where armour
        // and the other damage modifiers reduce it first.
        handle.setHealth((float) (handle.getHealth() - event.getDamage()));
        if (handle.getHealth() <= 0) {
            die((CraftLivingEntity) victim);
        }
    }

    /** A death at 0 health: the death event, then a mob's removal or a player's respawn; a removed mob dies no more. */
    public void die(CraftLivingEntity victim) {
        EntityLiving handle = victim.getHandle();
        if (handle.dead) {
            return;
        }
        Location at = victim.getLocation();
        List<ItemStack> drops = new ArrayList<>();
        EntityDeathEvent event;
        if (victim instanceof CraftPlayer) {
            CraftPlayer player = (CraftPlayer) victim;
            for (ItemStack item : player.getInventory().getContents()) {
                if (item != null && item.getType() != Material.AIR) {
                    drops.add(item.clone());
                }
            }
            int exp = player.getHandle().expTotal;
            player.getInventory().clear();
            player.getHandle().expTotal = 0;
            event = new PlayerDeathEvent(player, drops, exp, player.getName() + " died");
        } else {
            int exp = handle.killer != null && handle instanceof EntityInsentient ? ((EntityInsentient) handle).experienceValue : 0;
            event = new EntityDeathEvent(victim, drops, exp);
        }
        pluginManager.callEvent(event);
        print(victim.getName() + " died");
        for (ItemStack drop : event.getDrops()) {
            EntityItem item = new EntityItem(handle.world, at.getX(), at.getY(), at.getZ(), CraftItemStack.asNMSCopy(drop));
            handle.world.addEntity(item, null);
        }
        if (!(victim instanceof CraftPlayer)) {
            handle.die();
        } else if (handle.getHealth() <= 0) {
            handle.setHealth(handle.getMaxHealth());
            handle.killer = null;
            // A dead player comes back at once here, with full health at the spawn point and no
            // PlayerRespawnEvent, where the real server waits for the client to respawn and fires
            // that event.
            victim.teleport(new Location(worlds.get("world"), 0.5D, 64.0D, 0.5D));
        }
    }

    /** The mob's own AI picks a target: the event first, then what it leaves. */
    public void target(Creature mob, LivingEntity target) {
        EntityTargetLivingEntityEvent event = new EntityTargetLivingEntityEvent(mob, target, TargetReason.CLOSEST_PLAYER);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            mob.setTarget(event.getTarget());
        }
    }

    /** A projectile from shooter hits victim. */
    public void shoot(LivingEntity shooter, LivingEntity victim, String type, double amount) {
        EntityLiving handle = ((CraftLivingEntity) shooter).getHandle();
        EntityProjectile projectile = new EntityProjectile(handle.world, type, type.toLowerCase(), handle);
        handle.world.addEntity(projectile, null);
        damage(projectile.getBukkitEntity(), victim, DamageCause.PROJECTILE, amount);
        projectile.die();
    }

    /** The entity explodes: the event lists the solid blocks around it, and those it leaves break. */
    public int explode(CraftEntity entity) {
        Location at = entity.getLocation();
        List<Block> blocks = new ArrayList<>();
        // A fixed 5 by 5 by 5 cube of non-air blocks is listed here, where the real server traces
        // rays from the explosion and weighs its power against each block's resistance.
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                for (int z = -2; z <= 2; z++) {
                    Block block = at.getWorld().getBlockAt(at.getBlockX() + x, at.getBlockY() + y, at.getBlockZ() + z);
                    if (block.getType() != Material.AIR) {
                        blocks.add(block);
                    }
                }
            }
        }
        EntityExplodeEvent event = new EntityExplodeEvent(entity, at, blocks, 1.0F);
        pluginManager.callEvent(event);
        entity.remove();
        int broken = event.isCancelled() ? 0 : event.blockList().size();
        if (!event.isCancelled()) {
            for (Block block : event.blockList()) {
                ((CraftBlock) block).setType(Material.AIR);
            }
        }
        print(broken + " blocks break");
        return broken;
    }

    /** A splash potion thrown by the player lands at the block it looks at. */
    public void splash(CraftPlayer player, PotionEffectType type, int ticks) {
        CraftSplashPotion potion = (CraftSplashPotion) player.launchProjectile(org.bukkit.entity.SplashPotion.class);
        potion.effects.add(new PotionEffect(type, ticks, 0));
        Location landing = player.getTargetBlock(null, 100).getLocation().add(0.5D, 1.0D, 0.5D);
        potion.getHandle().setPosition(landing.getX(), landing.getY(), landing.getZ());
        Map<LivingEntity, Double> affected = new HashMap<>();
        for (Entity entity : landing.getWorld().getEntities()) {
            double distance = entity.getLocation().distance(landing);
            if (entity instanceof LivingEntity && distance < 4.0D) {
                affected.put((LivingEntity) entity, 1.0D - distance / 4.0D);
            }
        }
        PotionSplashEvent event = new PotionSplashEvent(potion, affected);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            for (LivingEntity entity : event.getAffectedEntities()) {
                ((CraftLivingEntity) entity).addPotionEffect(new PotionEffect(type, (int) (ticks * event.getIntensity(entity)), 0));
            }
        }
        potion.remove();
    }

    /** The player drops the held item. */
    public void drop(CraftPlayer player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held.getType() == Material.AIR) {
            return;
        }
        Location at = player.getLocation();
        EntityItem handle = new EntityItem(player.getHandle().world, at.getX(), at.getY(), at.getZ(), CraftItemStack.asNMSCopy(held));
        handle.world.addEntity(handle, null);
        PlayerDropItemEvent event = new PlayerDropItemEvent(player, (Item) handle.getBukkitEntity());
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            handle.die();
        } else {
            player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        }
    }

    /** The player clicks with the main hand on the block it looks at. */
    public void click(CraftPlayer player, boolean left) {
        Block block = player.getTargetBlock(null, 5);
        boolean air = block.getType() == Material.AIR;
        Action action = left ? (air ? Action.LEFT_CLICK_AIR : Action.LEFT_CLICK_BLOCK) : (air ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK);
        ItemStack item = player.getInventory().getItemInMainHand();
        pluginManager.callEvent(new PlayerInteractEvent(player, action, item.getType() == Material.AIR ? null : item,
                air ? null : block, BlockFace.UP, EquipmentSlot.HAND));
    }

    public void clickEntity(CraftPlayer player, Entity entity) {
        pluginManager.callEvent(new PlayerInteractEntityEvent(player, entity, EquipmentSlot.HAND));
    }

    /** The player sets its eyes on a block. */
    public void look(CraftPlayer player, Block block) {
        player.lookBlock = block;
        Location eye = player.getEyeLocation();
        double dx = block.getX() + 0.5D - eye.getX(), dy = block.getY() + 0.5D - eye.getY(), dz = block.getZ() + 0.5D - eye.getZ();
        player.getHandle().yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        player.getHandle().pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
    }

    /** The player teleports: the event first, then the move to where it leaves. */
    public void teleport(CraftPlayer player, Location to) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(player, player.getLocation(), to);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            player.teleport(event.getTo());
        }
    }

    public CraftEntity spawn(String type, Location at) { return ((CraftWorld) at.getWorld()).spawn(type, at.getX(), at.getY(), at.getZ()); }

    /** An entity by #id, or an online player by name. */
    public CraftEntity entity(String name) {
        if (name.startsWith("#")) {
            for (CraftWorld world : worlds.values()) {
                for (Entity entity : world.getEntities()) {
                    if (("#" + ((CraftEntity) entity).getEntityId()).equals(name)) {
                        return (CraftEntity) entity;
                    }
                }
            }
            throw new IllegalArgumentException("No entity " + name);
        }
        CraftPlayer player = (CraftPlayer) getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name);
        }
        return player;
    }

    public void stop() {
        if (plugin != null && plugin.isEnabled()) {
            pluginManager.disablePlugin(plugin);
        }
        scheduler.cancelAllTasks();
    }

    // What the console prints

    public void printEntities() {
        for (CraftWorld world : worlds.values()) {
            for (Entity entity : world.getEntities()) {
                CraftEntity craft = (CraftEntity) entity;
                Location at = entity.getLocation();
                StringBuilder line = new StringBuilder(craft + " " + craft.getTypeName() + " \"" + ChatColor.stripColor(entity.getName())
                        + "\" " + world.getName() + String.format(" %.2f %.2f %.2f", at.getX(), at.getY(), at.getZ()));
                if (entity instanceof LivingEntity) {
                    LivingEntity living = (LivingEntity) entity;
                    EntityLiving handle = ((CraftLivingEntity) living).getHandle();
                    line.append(String.format(" health %.1f/%.1f", living.getHealth(), living.getMaxHealth()));
                    if (entity instanceof Zombie && ((Zombie) entity).isBaby()) {
                        line.append(" baby");
                    }
                    if (entity instanceof Creature) {
                        LivingEntity target = ((Creature) entity).getTarget();
                        line.append(" target ").append(target == null ? "none" : target instanceof Player ? target.getName() : target.toString());
                    }
                    if (!(entity instanceof Player)) {
                        EntityEquipment gear = living.getEquipment();
                        line.append(" gear ").append(gear.getHelmet().getType()).append(',').append(gear.getChestplate().getType())
                                .append(',').append(gear.getLeggings().getType()).append(',').append(gear.getBoots().getType())
                                .append(',').append(gear.getItemInMainHand().getType());
                        line.append(String.format(" speed %.2f", handle.getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).getValue()));
                        line.append(String.format(" damage %.1f", handle.getAttributeInstance(GenericAttributes.ATTACK_DAMAGE).getValue()));
                    }
                }
                print(line.toString());
            }
        }
    }

    public void printInventory(CraftPlayer player) {
        ItemStack[] contents = player.getInventory().getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null && contents[slot].getType() != Material.AIR) {
                print("slot " + slot + ": " + contents[slot]);
            }
        }
        print("experience " + player.getHandle().expTotal);
    }

    public void printBoard(CraftPlayer player) {
        Scoreboard board = player.getScoreboard();
        Objective sidebar = board.getObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) {
            print("no sidebar");
            return;
        }
        print("sidebar " + ChatColor.stripColor(sidebar.getDisplayName()));
        for (String entry : board.getEntries()) {
            Score score = sidebar.getScore(entry);
            if (score.isScoreSet()) {
                print("  " + ChatColor.stripColor(entry) + " " + score.getScore());
            }
        }
    }

    /** Runs one console line; false once it was stop. */
    public boolean console(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("//")) {
            return true;
        }
        if (w.length > 1 && w[1].startsWith("/")) {
            command(entity(w[0]) instanceof CraftPlayer ? (CraftPlayer) entity(w[0]) : null, line.trim().substring(w[0].length()).trim().substring(1));
            return true;
        }
        switch (w[0]) {
            case "join": join(w[1]); break;
            case "quit": quit(player(w[1])); break;
            case "op": player(w[1]).op = true; break;
            case "perm": player(w[1]).permissions.add(w[2]); break;
            case "mode": player(w[1]).gameMode = GameMode.valueOf(w[2].toUpperCase()); break;
            case "hold": player(w[1]).getInventory().setItemInMainHand(item(w, 2)); break;
            case "offhand": player(w[1]).getInventory().setItemInOffHand(item(w, 2)); break;
            case "sneak": player(w[1]).sneaking = w[2].equals("on"); break;
            case "look": look(player(w[1]), player(w[1]).getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4]))); break;
            case "click": click(player(w[1]), w[2].equals("left")); break;
            case "clickentity": clickEntity(player(w[1]), entity(w[2])); break;
            case "move": player(w[1]).teleport(new Location(player(w[1]).getWorld(), d(w[2]), d(w[3]), d(w[4]))); break;
            case "tp": teleport(player(w[1]), new Location(getWorld(w[2]), d(w[3]), d(w[4]), d(w[5]))); break;
            case "spawn":
                print("spawned " + spawn(w[1].toUpperCase(), new Location(getWorld(w.length > 5 ? w[5] : "world"), d(w[2]), d(w[3]), d(w[4]))));
                break;
            case "target": target((Creature) entity(w[1]), (LivingEntity) entity(w[2])); break;
            case "hit": damage(entity(w[1]), (LivingEntity) entity(w[2]), DamageCause.ENTITY_ATTACK, d(w[3])); break;
            case "shoot": shoot((LivingEntity) entity(w[1]), (LivingEntity) entity(w[2]), w[3].toUpperCase(), d(w[4])); break;
            case "explode": explode(entity(w[1])); break;
            case "effect": player(w[1]).addPotionEffect(new PotionEffect(PotionEffectType.getByName(w[2]), i(w[3]), 0)); break;
            case "splash": splash(player(w[1]), PotionEffectType.getByName(w[2]), i(w[3])); break;
            case "drop": drop(player(w[1])); break;
            case "tick": tick(i(w[1])); break;
            case "entities": printEntities(); break;
            case "inv": printInventory(player(w[1])); break;
            case "board": printBoard(player(w[1])); break;
            case "stop": stop(); return false;
            default: print("Unknown console line: " + line);
        }
        return true;
    }

    private CraftPlayer player(String name) { return (CraftPlayer) entity(name); }
    private static int i(String s) { return Integer.parseInt(s); }
    private static double d(String s) { return Double.parseDouble(s); }

    private static ItemStack item(String[] w, int at) {
        return new ItemStack(Material.valueOf(w[at].toUpperCase()), w.length > at + 1 ? Integer.parseInt(w[at + 1]) : 1);
    }
}
