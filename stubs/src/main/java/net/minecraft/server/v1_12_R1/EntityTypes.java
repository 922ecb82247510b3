// Stand-in for the Minecraft 1.12 server internals (NMS) that the plug-in uses; host stub written from its calls.
package net.minecraft.server.v1_12_R1;

/** The entity registry: numeric id and key to entity class, as saved worlds name their entities. */
public class EntityTypes {
    public static final RegistryMaterials<MinecraftKey, Class<? extends Entity>> b = new RegistryMaterials<>();

    static {
        // Only the zombie is registered; other kinds give a null key here, unlike the game.
        b.a(54, new MinecraftKey("zombie"), EntityZombie.class);
    }

    public static MinecraftKey a(Entity entity) { return b.b(entity.getClass()); }
}
