// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public void setBoolean(String key, boolean value) { map.put(key, value); }
    public boolean getBoolean(String key) { return Boolean.TRUE.equals(map.get(key)); }

    public NBTTagCompound g() { NBTTagCompound copy = new NBTTagCompound(); copy.map.putAll(map); return copy; }
}
