// Stand-in for CraftBukkit 1.12 (v1_12_R1); host stub written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_12_R1.EntityAnimal;
import net.minecraft.server.v1_12_R1.EntityInsentient;
import net.minecraft.server.v1_12_R1.EntityMonster;
import net.minecraft.server.v1_12_R1.EntityPigZombie;
import net.minecraft.server.v1_12_R1.EntityZombie;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_12_R1.block.CraftBlock;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public class CraftWorld implements World {
    private final CraftServer server;
    private final String name;
    private final net.minecraft.server.v1_12_R1.World world = new net.minecraft.server.v1_12_R1.World(this);

    public CraftWorld(CraftServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public net.minecraft.server.v1_12_R1.World getHandle() { return world; }
    @Override public String getName() { return name; }

    @Override
    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>();
        for (net.minecraft.server.v1_12_R1.Entity entity : world.entityList) {
            if (!entity.dead) {
                list.add(entity.getBukkitEntity());
            }
        }
        return list;
    }

    @Override public Block getBlockAt(int x, int y, int z) { return new CraftBlock(this, x, y, z); }
    @Override public Block getBlockAt(Location location) { return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ()); }

    /** The first air block above the highest solid one. */
    @Override
    public Block getHighestBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), (int) world.standingY(location.getX(), location.getZ()), location.getBlockZ());
    }

    @Override
    public void playEffect(Location location, Effect effect, int data) {
        // Only prints a line to the server console; CraftBukkit sends the effect to players near
        // the location.
        server.print("effect " + effect + " at " + name + " " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Like effects, the sound is only printed and never played to anyone.
        server.print("sound " + sound + " at " + name + " " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ());
    }

    /** Spawns a mob of a Bukkit type name (PIG, SKELETON ...). */
    public CraftEntity spawn(String type, double x, double y, double z) {
        EntityInsentient mob;
        switch (type) {
            case "ZOMBIE": mob = new EntityZombie(world); break;
            case "PIG_ZOMBIE": mob = new EntityPigZombie(world); break;
            case "PIG": mob = new EntityAnimal(world, type, "Pig", 10); break;
            case "COW": mob = new EntityAnimal(world, type, "Cow", 10); break;
            case "SHEEP": mob = new EntityAnimal(world, type, "Sheep", 8); break;
            case "CHICKEN": mob = new EntityAnimal(world, type, "Chicken", 4); break;
            case "POLAR_BEAR": mob = new EntityAnimal(world, type, "Polar Bear", 30); break;
            case "SKELETON": mob = new EntityMonster(world, type, "Skeleton", 20); break;
            case "WITHER_SKELETON": mob = new EntityMonster(world, type, "Wither Skeleton", 20); break;
            case "CREEPER": mob = new EntityMonster(world, type, "Creeper", 20); break;
            case "SPIDER": mob = new EntityMonster(world, type, "Spider", 16); break;
            case "ENDERMAN": mob = new EntityMonster(world, type, "Enderman", 40); break;
            case "WITCH": mob = new EntityMonster(world, type, "Witch", 26); break;
            case "BLAZE": mob = new EntityMonster(world, type, "Blaze", 20); mob.experienceValue = 10; break;
            case "GHAST": mob = new EntityMonster(world, type, "Ghast", 10); break;
            default: throw new IllegalArgumentException("Cannot spawn " + type);
        }
        mob.setPosition(x, y, z);
        // Mobs spawned here report the NATURAL reason, while CraftBukkit's own spawn calls use
        // CUSTOM by default.
        world.addEntity(mob, SpawnReason.NATURAL);
        return mob.getBukkitEntity();
    }

    @Override public String toString() { return "CraftWorld{name=" + name + "}"; }
}
