// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

/** A path to one point. */
public class PathEntity {
    public final double x;
    public final double y;
    public final double z;

    public PathEntity(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
