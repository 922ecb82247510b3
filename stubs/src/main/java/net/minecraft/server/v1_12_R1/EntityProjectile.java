// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

/** Arrows, fireballs, wither skulls and thrown potions: a flying entity with the one who shot it. */
public class EntityProjectile extends Entity {
    public EntityLiving shooter;

    public EntityProjectile(World world, String typeName, String displayName, EntityLiving shooter) {
        super(world, typeName, displayName);
        this.shooter = shooter;
        if (shooter != null) {
            setLocation(shooter.locX, shooter.locY + 1.5D, shooter.locZ, shooter.yaw, shooter.pitch);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // Straight flight with no gravity or drag, unlike the game's projectiles.
        setPosition(locX + motX, locY + motY, locZ + motZ);
    }
}
