// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;

/** A flat world: bedrock at y 0, stone up to 62, grass at 63, air above; the entities in it. */
public class World {
    public static final int GROUND = 63;

    public final List<Entity> entityList = new ArrayList<>();
    public final Random random = new Random();
    private final Map<String, Material> changedBlocks = new HashMap<>();
    private final CraftWorld world;

    public World(CraftWorld world) { this.world = world; }

    public CraftWorld getWorld() { return world; }

    public Material getType(int x, int y, int z) {
        Material changed = changedBlocks.get(x + "," + y + "," + z);
        if (changed != null) {
            return changed;
        }
        return y < 0 || y > GROUND ? Material.AIR : y == 0 ? Material.BEDROCK : y == GROUND ? Material.GRASS : Material.STONE;
    }

    public void setType(int x, int y, int z, Material type) { changedBlocks.put(x + "," + y + "," + z, type); }

    /** The y an entity stands at over x, z: just above the highest solid block. */
    public double standingY(double x, double z) {
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z);
        for (int y = 255; y >= 0; y--) {
            if (getType(bx, y, bz).isSolid()) {
                return y + 1;
            }
        }
        return 0;
    }

    /** Adds an entity; a living one's CreatureSpawnEvent may refuse it. */
    public boolean addEntity(Entity entity, CreatureSpawnEvent.SpawnReason reason) {
        // Only living non-player entities raise an event; the game also fires ItemSpawnEvent for
        // dropped items.
        if (entity instanceof EntityLiving && !(entity instanceof EntityHuman)) {
            CreatureSpawnEvent event = new CreatureSpawnEvent((LivingEntity) entity.getBukkitEntity(), reason);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return false;
            }
        }
        entity.world = this;
        // Clears dead, which the game's addEntity does not do.
        entity.dead = false;
        entityList.add(entity);
        return true;
    }

    /** One tick of every live entity; dead ones leave the world. */
    public void tickEntities() {
        for (Entity entity : new ArrayList<>(entityList)) {
            if (!entity.dead) {
                entity.tick();
            }
        }
        entityList.removeIf(entity -> entity.dead);
    }
}
