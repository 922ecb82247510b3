// Stand-in for the Bukkit 1.12 API (host stub, written from the plug-in's calls).
package org.bukkit.entity;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;

/** A mob or a player. */
public interface LivingEntity extends Damageable, ProjectileSource {
    /** The location of the eyes: the entity's location raised by its eye height. */
    Location getEyeLocation();

    /**
     * The blocks along the line of sight, nearest first, up to maxDistance blocks and ending at the first
     * block whose type is not in transparent (null means air only).
     */
    List<Block> getLineOfSight(Set<Material> transparent, int maxDistance);

    /** The last block of getLineOfSight(transparent, maxDistance): the block being looked at. */
    Block getTargetBlock(Set<Material> transparent, int maxDistance);

    EntityEquipment getEquipment();

    /** Launches a projectile of the given kind from this entity, which becomes its shooter. */
    <T extends Projectile> T launchProjectile(Class<? extends T> projectile);

    Collection<PotionEffect> getActivePotionEffects();

    /** The player who killed this entity, or null. */
    Player getKiller();
}
