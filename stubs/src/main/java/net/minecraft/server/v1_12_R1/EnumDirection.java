// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

public enum EnumDirection {
    /**
     * Only the four horizontal sides; the game's enum also has DOWN and UP.
     */
    SOUTH, WEST, NORTH, EAST;

    /** The horizontal facing of a yaw in degrees: 0 south, 90 west, 180 north, 270 east. */
    public static EnumDirection fromAngle(double yaw) {
        return values()[(int) Math.floor(yaw / 90.0D + 0.5D) & 3];
    }

    @Override public String toString() { return name().toLowerCase(); }
}
