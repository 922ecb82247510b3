// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

/** Holds while its creature has a live target; the hits themselves come from the host's console. */
public class PathfinderGoalMeleeAttack extends PathfinderGoal {
    private final EntityCreature creature;

    public PathfinderGoalMeleeAttack(EntityCreature creature, double speed, boolean longMemory) {
        this.creature = creature;
        a(3);
    }

    /**
     * Never walks the creature toward its target, unlike the game's goal.
     */
    @Override
    public boolean a() {
        EntityLiving target = creature.getGoalTarget();
        return target != null && target.isAlive();
    }
}
