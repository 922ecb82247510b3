// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

public class AttributeInstance {
    private final IAttribute attribute;
    private double value;

    public AttributeInstance(IAttribute attribute) {
        this.attribute = attribute;
        this.value = attribute.getDefault();
    }

    public IAttribute getAttribute() { return attribute; }
    /**
     * No modifiers apply here; the game adds them to the base value before clamping.
     */
    public double getValue() { return value; }
    public void setValue(double value) { this.value = attribute.clamp(value); }
}
