// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

/** Turning to watch nearby players; the stand-in draws no heads, so it never starts. */
public class PathfinderGoalLookAtPlayer extends PathfinderGoal {
    public PathfinderGoalLookAtPlayer(EntityInsentient entity, Class<? extends Entity> kind, float range) {
        a(2);
    }

    @Override
    public boolean a() { return false; }
}
