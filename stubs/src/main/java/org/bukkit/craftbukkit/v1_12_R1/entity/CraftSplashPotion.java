// Stand-in for CraftBukkit 1.12 (v1_12_R1): the Bukkit view of a server entity; host stub written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.v1_12_R1.EntityProjectile;

import org.bukkit.entity.SplashPotion;
import org.bukkit.potion.PotionEffect;

public class CraftSplashPotion extends CraftProjectile implements SplashPotion {
    /** The effects the potion brings where it lands. */
    public final List<PotionEffect> effects = new ArrayList<>();

    public CraftSplashPotion(EntityProjectile entity) { super(entity); }

    @Override public Collection<PotionEffect> getEffects() { return new ArrayList<>(effects); }
}
