// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

/** Striking back at an attacker; in the stand-in the console's target line does that, so it never starts. */
public class PathfinderGoalHurtByTarget extends PathfinderGoal {
    public PathfinderGoalHurtByTarget(EntityCreature creature, boolean alarmOthers, Class<?>... exclude) {
        a(1);
    }

    @Override
    public boolean a() { return false; }
}
