// Stand-in for CraftBukkit 1.12 (v1_12_R1): the Bukkit view of a server entity; host stub written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import net.minecraft.server.v1_12_R1.EntityProjectile;

import org.bukkit.entity.Fireball;

public class CraftFireball extends CraftProjectile implements Fireball {
    public CraftFireball(EntityProjectile entity) { super(entity); }
}
