// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

import java.util.UUID;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;

public abstract class Entity {
    private static int entityCount;

    public final int id = ++entityCount;
    public World world;
    public double locX;
    public double locY;
    public double locZ;
    public double motX;
    public double motY;
    public double motZ;
    public float yaw;
    public float pitch;
    public boolean dead;
    public boolean inWater;
    public boolean fireProof;
    protected UUID uniqueID = UUID.randomUUID();
    protected CraftEntity bukkitEntity;
    /** The Bukkit type name (PIG, ZOMBIE, ARROW ...) and the name the game shows for this kind. */
    public final String typeName;
    private final String displayName;
    private String customName = "";
    private boolean customNameVisible;

    public Entity(World world, String typeName, String displayName) {
        this.world = world;
        this.typeName = typeName;
        this.displayName = displayName;
    }

    public CraftEntity getBukkitEntity() {
        if (bukkitEntity == null) {
            bukkitEntity = CraftEntity.getEntity(this);
        }
        return bukkitEntity;
    }

    public World getWorld() { return world; }
    public UUID getUniqueID() { return uniqueID; }
    public String getName() { return hasCustomName() ? customName : displayName; }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name == null ? "" : name; }
    public boolean hasCustomName() { return !customName.isEmpty(); }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public boolean getCustomNameVisible() { return customNameVisible; }
    public boolean isInWater() { return inWater; }
    public boolean isAlive() { return !dead; }
    public void die() { dead = true; }

    public void setPosition(double x, double y, double z) {
        locX = x;
        locY = y;
        locZ = z;
    }

    public void setLocation(double x, double y, double z, float yaw, float pitch) {
        setPosition(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public EnumDirection getDirection() { return EnumDirection.fromAngle(yaw); }

    /** One game tick of this entity. */
    public void tick() {
        // Only sets inWater from the one block at the entity's feet, by material name; the
        // server's entity tick tests for water across the bounding box and also updates fire, air
        // and other per-tick state, none of which happens here.
        inWater = world.getWorld().getBlockAt((int) Math.floor(locX), (int) Math.floor(locY), (int) Math.floor(locZ))
                .getType().name().endsWith("WATER");
    }
}
