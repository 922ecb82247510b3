// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

/** Keeps a mob afloat in water; the flat stand-in world has none, so it never starts. */
public class PathfinderGoalFloat extends PathfinderGoal {
    private final EntityInsentient entity;

    public PathfinderGoalFloat(EntityInsentient entity) {
        this.entity = entity;
        a(4);
    }

    @Override
    public boolean a() { return entity.isInWater(); }

    @Override
    public void e() { entity.motY = 0.04D; }
}
