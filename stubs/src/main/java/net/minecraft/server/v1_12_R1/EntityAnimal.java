// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

/** A passive mob; the kinds the host spawns by name share this class. */
public class EntityAnimal extends EntityCreature {
    public EntityAnimal(World world, String typeName, String displayName, double maxHealth) {
        super(world, typeName, displayName, maxHealth);
        // Rolled once at creation, where the game rolls 1 to 3 anew each time it is asked.
        experienceValue = 1 + world.random.nextInt(3);
    }
}
