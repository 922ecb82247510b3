// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

public class IAttribute {
    private final String name;
    private final double defaultValue;
    private final double min;
    private final double max;

    public IAttribute(String name, double defaultValue, double min, double max) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public String getName() { return name; }
    public double getDefault() { return defaultValue; }
    public double clamp(double value) { return Math.max(min, Math.min(max, value)); }
}
