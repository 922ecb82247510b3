// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

public class EntityZombie extends EntityMonster {
    private boolean baby;

    public EntityZombie(World world) {
        this(world, "ZOMBIE", "Zombie");
    }

    protected EntityZombie(World world, String typeName, String displayName) {
        super(world, typeName, displayName, 20.0D);
        getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).setValue(0.23D);
        getAttributeInstance(GenericAttributes.ATTACK_DAMAGE).setValue(3.0D);
        getAttributeInstance(GenericAttributes.FOLLOW_RANGE).setValue(35.0D);
    }

    @Override
    protected void r() {
        // Only these five goals; the server's zombie also strolls and breaks doors, and takes
        // nearby players, villagers and iron golems as targets.
        goalSelector.a(0, new PathfinderGoalFloat(this));
        goalSelector.a(2, new PathfinderGoalMeleeAttack(this, 1.0D, false));
        goalSelector.a(8, new PathfinderGoalLookAtPlayer(this, EntityHuman.class, 8.0F));
        goalSelector.a(8, new PathfinderGoalRandomLookaround(this));
        targetSelector.a(1, new PathfinderGoalHurtByTarget(this, true, new Class[0]));
    }

    public boolean isBaby() { return baby; }
    public void setBaby(boolean baby) { this.baby = baby; }
}
