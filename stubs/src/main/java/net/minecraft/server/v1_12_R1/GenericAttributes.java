// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

public class GenericAttributes {
    public static final IAttribute maxHealth = new IAttribute("generic.maxHealth", 20.0D, 0.0D, 1024.0D);
    public static final IAttribute FOLLOW_RANGE = new IAttribute("generic.followRange", 32.0D, 0.0D, 2048.0D);
    public static final IAttribute MOVEMENT_SPEED = new IAttribute("generic.movementSpeed", 0.7D, 0.0D, 1024.0D);
    public static final IAttribute ATTACK_DAMAGE = new IAttribute("generic.attackDamage", 2.0D, 0.0D, 2048.0D);
}
