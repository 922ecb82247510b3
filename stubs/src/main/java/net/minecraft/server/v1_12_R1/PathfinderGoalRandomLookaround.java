// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

/** Idle looking around; the stand-in's mobs do not idle, so it never starts. */
public class PathfinderGoalRandomLookaround extends PathfinderGoal {
    public PathfinderGoalRandomLookaround(EntityInsentient entity) {
        a(3);
    }

    @Override
    public boolean a() { return false; }
}
