// Stand-in for CraftBukkit 1.12 (v1_12_R1): the Bukkit view of a server entity; host stub written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import net.minecraft.server.v1_12_R1.EntityZombie;

import org.bukkit.entity.Zombie;

public class CraftZombie extends CraftMonster implements Zombie {
    public CraftZombie(EntityZombie entity) { super(entity); }

    @Override public EntityZombie getHandle() { return (EntityZombie) entity; }
    @Override public boolean isBaby() { return getHandle().isBaby(); }
    @Override public void setBaby(boolean flag) { getHandle().setBaby(flag); }
}
