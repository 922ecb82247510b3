// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

import java.util.HashMap;
import java.util.Map;

/** An id- and key-indexed registry; registering an id or key again replaces the earlier entry. */
public class RegistryMaterials<K, V> {
    private final Map<K, V> byKey = new HashMap<>();
    private final Map<Integer, V> byId = new HashMap<>();
    private final Map<V, Integer> ids = new HashMap<>();
    private final Map<V, K> keys = new HashMap<>();

    public void a(int id, K key, V value) {
        V old = byId.remove(id);
        if (old != null) { ids.remove(old); byKey.remove(keys.remove(old)); }
        byKey.put(key, value);
        byId.put(id, value);
        ids.put(value, id);
        keys.put(value, key);
    }

    public V get(K key) { return byKey.get(key); }
    public V getId(int id) { return byId.get(id); }
    public int a(V value) { Integer id = ids.get(value); return id == null ? -1 : id; }
    public K b(V value) { return keys.get(value); }
}
