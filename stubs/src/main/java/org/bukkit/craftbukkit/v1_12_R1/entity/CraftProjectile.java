// Stand-in for CraftBukkit 1.12 (v1_12_R1): the Bukkit view of a server entity; host stub written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import net.minecraft.server.v1_12_R1.EntityProjectile;

import org.bukkit.entity.Projectile;
import org.bukkit.projectiles.ProjectileSource;

public class CraftProjectile extends CraftEntity implements Projectile {
    public CraftProjectile(EntityProjectile entity) { super(entity); }

    @Override public EntityProjectile getHandle() { return (EntityProjectile) entity; }

    @Override
    public ProjectileSource getShooter() {
        return getHandle().shooter == null ? null : (ProjectileSource) getHandle().shooter.getBukkitEntity();
    }
}
