// Stand-in for CraftBukkit 1.12 (v1_12_R1): the Bukkit view of a server entity; host stub written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.v1_12_R1.EntityPlayer;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;
import org.bukkit.scoreboard.Scoreboard;

public class CraftPlayer extends CraftLivingEntity implements Player {
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer();
    /** Permissions granted to this player by name. */
    public final Set<String> permissions = new HashSet<>();
    public boolean op;
    public boolean sneaking;
    public GameMode gameMode = GameMode.SURVIVAL;
    /** A display name set by another plug-in (a nickname); the name when null. */
    public String displayName;
    public long lastPlayed = System.currentTimeMillis();
    private Scoreboard scoreboard;

    public CraftPlayer(EntityPlayer entity) { super(entity); }

    @Override public EntityPlayer getHandle() { return (EntityPlayer) entity; }
    @Override public String getDisplayName() { return displayName != null ? displayName : getName(); }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public EntityEquipment getEquipment() { return inventory; }
    @Override public GameMode getGameMode() { return gameMode; }
    @Override public boolean isSneaking() { return sneaking; }
    /**
     * Only raises expTotal; CraftBukkit also updates the level and progress.
     */
    @Override public void giveExp(int amount) { getHandle().expTotal += amount; }
    @Override public long getLastPlayed() { return lastPlayed; }

    /** There is no client to send the inventory to: the host's inventory is the only copy. */
    @Override public void updateInventory() { }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard == null ? getServer().getScoreboardManager().getMainScoreboard() : scoreboard;
    }

    @Override public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    /**
     * Prints to the server output without colour codes; CraftBukkit sends it to the player's
     * client.
     */
    @Override public void sendMessage(String message) { getServer().print("[" + getName() + "] " + ChatColor.stripColor(message)); }
    @Override public boolean isOp() { return op; }

    @Override
    public boolean hasPermission(String name) {
        if (permissions.contains(name)) {
            return true;
        }
        Permission permission = getServer().getPluginManager().getPermission(name);
        return (permission == null ? org.bukkit.permissions.PermissionDefault.OP : permission.getDefault()).getValue(op);
    }
}
