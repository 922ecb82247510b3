// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

/** Moves its mob along its path at the mob's movement speed times the path's speed. */
public abstract class NavigationAbstract {
    protected final EntityInsentient entity;
    private PathEntity path;
    private double speed;

    public NavigationAbstract(EntityInsentient entity) { this.entity = entity; }

    /**
     * Always returns a straight path, even where the game would find none and return null.
     */
    public PathEntity a(double x, double y, double z) { return new PathEntity(x, y, z); }

    public boolean a(PathEntity path, double speed) {
        this.path = path;
        this.speed = speed;
        return path != null;
    }

    public boolean n() { return path == null; }

    /** One tick of walking. */
    public void d() {
        if (path == null) {
            return;
        }
        double dx = path.x - entity.locX, dz = path.z - entity.locZ;
        double dist = Math.sqrt(dx * dx + dz * dz);
        double step = entity.getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).getValue() * speed;
        if (dist <= step) {
            entity.setPosition(path.x, entity.world.standingY(path.x, path.z), path.z);
            path = null;
            return;
        }
        entity.yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        double x = entity.locX + dx / dist * step, z = entity.locZ + dz / dist * step;
        entity.setPosition(x, entity.world.standingY(x, z), z);
    }
}
