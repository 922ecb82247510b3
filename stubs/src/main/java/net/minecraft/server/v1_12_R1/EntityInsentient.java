// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

public abstract class EntityInsentient extends EntityLiving {
    public final PathfinderGoalSelector goalSelector = new PathfinderGoalSelector();
    public final PathfinderGoalSelector targetSelector = new PathfinderGoalSelector();
    /**
     * Both arrays stay at zero, unlike the game, where each chance starts at 0.085.
     */
    public final float[] dropChanceHand = new float[2];
    public final float[] dropChanceArmor = new float[4];
    protected final NavigationAbstract navigation;
    private EntityLiving goalTarget;
    /** Experience this mob drops when a player kills it. */
    public int experienceValue;

    public EntityInsentient(World world, String typeName, String displayName, double maxHealth) {
        super(world, typeName, displayName, maxHealth);
        navigation = new Navigation(this);
        r();
    }

    /** Sets up the AI goals. */
    protected void r() {
    }

    public NavigationAbstract getNavigation() { return navigation; }
    public EntityLiving getGoalTarget() { return goalTarget; }
    public void setGoalTarget(EntityLiving target) { goalTarget = target; }

    @Override
    public void tick() {
        super.tick();
        targetSelector.a();
        goalSelector.a();
        navigation.d();
    }
}
