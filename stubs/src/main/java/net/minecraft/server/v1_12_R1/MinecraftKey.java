// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

public class MinecraftKey {
    private final String namespace;
    private final String key;

    public MinecraftKey(String name) {
        int colon = name.indexOf(':');
        this.namespace = colon < 0 ? "minecraft" : name.substring(0, colon).toLowerCase();
        this.key = (colon < 0 ? name : name.substring(colon + 1)).toLowerCase();
    }

    public String getKey() { return key; }

    @Override public boolean equals(Object o) {
        return o instanceof MinecraftKey && ((MinecraftKey) o).namespace.equals(namespace) && ((MinecraftKey) o).key.equals(key);
    }
    @Override public int hashCode() { return 31 * namespace.hashCode() + key.hashCode(); }
    @Override public String toString() { return namespace + ":" + key; }
}
