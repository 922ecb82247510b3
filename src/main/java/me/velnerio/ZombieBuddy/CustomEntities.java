package me.velnerio.ZombieBuddy;

import net.minecraft.server.v1_12_R1.EntityTypes;
import net.minecraft.server.v1_12_R1.EntityZombie;
import net.minecraft.server.v1_12_R1.MinecraftKey;

/**
 * Puts CustomZombie in the server's entity registry in place of the zombie (id 54) while the
 * plug-in runs, and gives the vanilla zombie its place back when it stops.
 */
public class CustomEntities {

	/**
	 * Uses id 54 and key "zombie", so this entry takes the place of the vanilla zombie rather than
	 * adding a new entity type.
	 */
	public static void registerEntities() {
		EntityTypes.b.a(54, new MinecraftKey("zombie"), CustomZombie.class);
	}

	/**
	 * Must use the same id and key as registerEntities, or the CustomZombie entry would stay in
	 * place after the plug-in stops.
	 */
	public static void unregisterEntities() {
		EntityTypes.b.a(54, new MinecraftKey("zombie"), EntityZombie.class);
	}
}
