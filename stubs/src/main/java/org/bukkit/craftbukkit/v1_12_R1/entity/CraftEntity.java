// Stand-in for CraftBukkit 1.12 (v1_12_R1): the Bukkit view of a server entity; host stub written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.UUID;

import net.minecraft.server.v1_12_R1.EntityAnimal;
import net.minecraft.server.v1_12_R1.EntityItem;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.EntityProjectile;
import net.minecraft.server.v1_12_R1.EntityZombie;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

public abstract class CraftEntity implements Entity {
    protected final net.minecraft.server.v1_12_R1.Entity entity;
    private EntityDamageEvent lastDamageEvent;

    protected CraftEntity(net.minecraft.server.v1_12_R1.Entity entity) { this.entity = entity; }

    /** The Bukkit view that fits a server entity's kind. */
    public static CraftEntity getEntity(net.minecraft.server.v1_12_R1.Entity entity) {
        if (entity instanceof EntityPlayer) return new CraftPlayer((EntityPlayer) entity);
        if (entity instanceof EntityZombie) return new CraftZombie((EntityZombie) entity);
        if (entity instanceof EntityAnimal) return new CraftAnimals((EntityAnimal) entity);
        if (entity instanceof EntityItem) return new CraftItem((EntityItem) entity);
        if (entity instanceof EntityProjectile) {
            EntityProjectile projectile = (EntityProjectile) entity;
            switch (entity.typeName) {
                case "ARROW": return new CraftArrow(projectile);
                case "WITHER_SKULL": return new CraftWitherSkull(projectile);
                case "SPLASH_POTION": return new CraftSplashPotion(projectile);
                default: return new CraftFireball(projectile);
            }
        }
        // Any handle that is not a player, zombie, animal, item or projectile is cast to a
        // creature, and gets a plain CraftMonster view unless its type name is matched below;
        // CraftBukkit chooses the view by the handle's class instead.
        net.minecraft.server.v1_12_R1.EntityCreature creature = (net.minecraft.server.v1_12_R1.EntityCreature) entity;
        switch (entity.typeName) {
            case "SKELETON": case "WITHER_SKELETON": return new CraftSkeleton(creature);
            case "BLAZE": return new CraftBlaze(creature);
            case "GHAST": return new CraftGhast(creature);
            default: return new CraftMonster(creature);
        }
    }

    public net.minecraft.server.v1_12_R1.Entity getHandle() { return entity; }
    public CraftServer getServer() { return (CraftServer) Bukkit.getServer(); }
    public int getEntityId() { return entity.id; }
    public String getTypeName() { return entity.typeName; }

    @Override public Location getLocation() { return new Location(getWorld(), entity.locX, entity.locY, entity.locZ, entity.yaw, entity.pitch); }
    @Override public World getWorld() { return entity.world.getWorld(); }
    @Override public UUID getUniqueId() { return entity.getUniqueID(); }
    @Override public String getName() { return entity.getName(); }
    @Override public String getCustomName() { return entity.hasCustomName() ? entity.getCustomName() : null; }
    @Override public void setCustomName(String name) { entity.setCustomName(name); }
    @Override public void remove() { entity.die(); }
    @Override public boolean isDead() { return entity.dead; }
    @Override public Vector getVelocity() { return new Vector(entity.motX, entity.motY, entity.motZ); }

    @Override
    public void setVelocity(Vector velocity) {
        entity.motX = velocity.getX();
        entity.motY = velocity.getY();
        entity.motZ = velocity.getZ();
    }

    @Override public EntityDamageEvent getLastDamageCause() { return lastDamageEvent; }
    @Override public void setLastDamageCause(EntityDamageEvent event) { lastDamageEvent = event; }

    /** Moves the entity, into another world if the location is there. */
    public boolean teleport(Location location) {
        // This always succeeds and fires no event, while CraftBukkit returns false for a dead
        // entity or one carrying passengers.
        net.minecraft.server.v1_12_R1.World to = ((org.bukkit.craftbukkit.v1_12_R1.CraftWorld) location.getWorld()).getHandle();
        if (to != entity.world) {
            entity.world.entityList.remove(entity);
            entity.world = to;
            to.entityList.add(entity);
        }
        entity.setLocation(location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        return true;
    }

    @Override public boolean equals(Object o) { return o instanceof CraftEntity && ((CraftEntity) o).entity == entity; }
    @Override public int hashCode() { return entity.id; }
    @Override public String toString() { return "#" + entity.id; }
}
