// Stand-in for CraftBukkit 1.12 (v1_12_R1): the Bukkit view of a server entity; host stub written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.minecraft.server.v1_12_R1.EntityLiving;
import net.minecraft.server.v1_12_R1.EntityProjectile;
import net.minecraft.server.v1_12_R1.GenericAttributes;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftEntityEquipment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.SplashPotion;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {
    /** The block this entity looks at, when something (the console's look) has set one. */
    public Block lookBlock;

    public CraftLivingEntity(EntityLiving entity) { super(entity); }

    @Override public EntityLiving getHandle() { return (EntityLiving) entity; }

    @Override public double getHealth() { return Math.min(Math.max(0, getHandle().getHealth()), getMaxHealth()); }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + ", but was " + health);
        }
        getHandle().setHealth((float) health);
        if (health == 0) {
            // A zero health kills at once through the server's die call, where CraftBukkit only
            // sets the value and leaves the death to the game.
            getServer().die(this);
        }
    }

    @Override public double getMaxHealth() { return getHandle().getMaxHealth(); }

    @Override
    public void setMaxHealth(double health) {
        if (health <= 0) {
            throw new IllegalArgumentException("Max health must be greater than 0");
        }
        getHandle().getAttributeInstance(GenericAttributes.maxHealth).setValue(health);
        if (getHealth() > health) {
            getHandle().setHealth((float) health);
        }
    }

    /**
     * Every non-player gets a fixed eye height here, where CraftBukkit takes each entity's own
     * head height.
     */
    @Override public Location getEyeLocation() { return getLocation().add(0, this instanceof Player ? 1.62D : 1.5D, 0); }

    @Override
    public List<Block> getLineOfSight(Set<Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        Vector direction = eye.getDirection();
        double length = maxDistance;
        boolean looked = lookBlock != null && lookBlock.getWorld().equals(eye.getWorld())
                && lookBlock.getLocation().add(0.5D, 0.5D, 0.5D).distance(eye) <= maxDistance;
        if (looked) {
            direction = lookBlock.getLocation().add(0.5D, 0.5D, 0.5D).toVector().subtract(eye.toVector());
            length = direction.length();
            direction = direction.normalize();
        }
        List<Block> blocks = new ArrayList<>();
        // The ray is sampled every 0.1 blocks rather than walked block by block as in CraftBukkit.
        // When lookBlock is in range, the ray aims at its centre, blocks that stop sight are
        // skipped, and lookBlock is added last.
        for (double d = 0; d <= length; d += 0.1D) {
            Block block = eye.clone().add(direction.clone().multiply(d)).getBlock();
            if (!blocks.isEmpty() && sameBlock(blocks.get(blocks.size() - 1), block)) {
                continue;
            }
            boolean see = transparent == null ? block.getType() == Material.AIR : transparent.contains(block.getType());
            if (looked && !see) {
                continue;
            }
            blocks.add(block);
            if (!see) {
                return blocks;
            }
        }
        if (looked && (blocks.isEmpty() || !sameBlock(blocks.get(blocks.size() - 1), lookBlock))) {
            blocks.add(lookBlock);
        }
        return blocks;
    }

    private static boolean sameBlock(Block a, Block b) {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getZ() == b.getZ() && a.getWorld().equals(b.getWorld());
    }

    @Override
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        List<Block> blocks = getLineOfSight(transparent, maxDistance);
        return blocks.get(blocks.size() - 1);
    }

    @Override public EntityEquipment getEquipment() { return new CraftEntityEquipment(getHandle()); }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        // Any class other than these three becomes a fireball, where CraftBukkit rejects
        // projectile classes it does not support.
        String type = projectile == Arrow.class ? "ARROW" : projectile == WitherSkull.class ? "WITHER_SKULL"
                : projectile == SplashPotion.class ? "SPLASH_POTION" : "FIREBALL";
        EntityProjectile handle = new EntityProjectile(getHandle().world, type, type.toLowerCase(), getHandle());
        handle.world.addEntity(handle, null);
        T launched = (T) handle.getBukkitEntity();
        ProjectileLaunchEvent event = new ProjectileLaunchEvent(launched);
        getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            handle.die();
        }
        return launched;
    }

    @Override public Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<>(getHandle().effects.values()); }
    public void addPotionEffect(PotionEffect effect) { getHandle().effects.put(effect.getType(), effect); }
    public boolean hasPotionEffect(PotionEffectType type) { return getHandle().effects.containsKey(type); }

    @Override
    public Player getKiller() { return getHandle().killer == null ? null : (Player) getHandle().killer.getBukkitEntity(); }
}
