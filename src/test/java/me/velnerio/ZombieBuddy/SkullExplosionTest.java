/*
 * Spawns Alice's buddy with a bone right-click, has it launch a wither skull, and has the server
 * explode that skull, counting the blocks it breaks. A zombie named after an owner's display name
 * rather than the account name must also break none, while a skull from a plain skeleton breaks
 * blocks as usual.
 */
package me.velnerio.ZombieBuddy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.WitherSkull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CustomEntityEffect, registered for its one handler: a buddy's wither skull breaks no blocks. */
class SkullExplosionTest {

	@TempDir
	File root;

	@Test
	void buddySkullBreaksNoBlocksOthersDo() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			h.run("join Alice", "tick 15", "hold Alice BONE", "look Alice 3 63 3", "click Alice right", "tick 30");
			LivingEntity buddy = (LivingEntity) h.server.getWorld("world").getEntities().stream()
					.filter(e -> e.getName().equals("Alice's Buddy")).findFirst().orElseThrow();
			// The skull must come from the buddy entity so the handler can see its shooter.
			WitherSkull skull = buddy.launchProjectile(WitherSkull.class);
			assertEquals(0, h.server.explode((CraftEntity) skull));

			// an owner known by a nickname: the buddy carries the display name
			h.run("join Bob", "tick 15");
			((CraftPlayer) h.server.getPlayer("Bob")).displayName = "~Bob";
			// This zombie is not spawned by a bone; only its custom name ties it to Bob.
			LivingEntity nickBuddy = (LivingEntity) h.server.spawn("ZOMBIE", new org.bukkit.Location(h.server.getWorld("world"), 6, 64, 6));
			nickBuddy.setCustomName("~Bob's Buddy");
			assertEquals(0, h.server.explode((CraftEntity) nickBuddy.launchProjectile(WitherSkull.class)));

			LivingEntity skeleton = (LivingEntity) h.server.spawn("SKELETON", new org.bukkit.Location(h.server.getWorld("world"), 9, 64, 9));
			// A skull from any shooter not named as a buddy is left alone and breaks 25 blocks
			// here.
			assertEquals(25, h.server.explode((CraftEntity) skeleton.launchProjectile(WitherSkull.class)));
		}
	}
}
