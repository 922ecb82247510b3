// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

public abstract class EntityCreature extends EntityInsentient {
    public EntityCreature(World world, String typeName, String displayName, double maxHealth) {
        super(world, typeName, displayName, maxHealth);
    }
}
