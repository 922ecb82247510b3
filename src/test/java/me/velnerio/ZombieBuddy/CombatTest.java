/*
 * Checks the buddy in combat through a ServerHarness: damage dealt and taken with gear and
 * effects, experience from kills, loss on death, friendly and easy fights, weakness splashes that
 * heal, and defending against shooters. Helpers write Alice's record, spawn her buddy at 3 64 3,
 * find entities by name or #id and read the record back after she quits. Records come from format
 * strings, and an effect end time ten minutes ahead keeps the effect active throughout. Expected
 * health and experience values are worked out in each assertion's message or in a nearby comment.
 */
package me.velnerio.ZombieBuddy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Combat: damage, experience, death, friendly fights, healing potions and defending. */
class CombatTest {

	@TempDir
	File root;

	/** Records: a level 11 buddy (700 experience, 15 health) with an iron sword and an iron chestplate, the effect
	 * digit and its end filled in; one without gear, current health and experience filled in. */
	static final String SWORD = "1-11-15-15-3-700-4-%s-%d-0-0-3-0-3-0-0-0-0-0-0-0-0-0-0-0-0-0";
	static final String PLAIN = "1-11-15-%d-3-%d-4-2-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0";

	/** Writes Alice's record file before she joins. */
	private static void record(ServerHarness h, String record) throws Exception {
		// Same offline-mode id and file layout as BuddyTest.writeRecord.
		File file = h.file("playerdata/" + UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8)));
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), record);
	}

	/** Alice joins with that record and spawns her buddy at 3 64 3. */
	private static void start(ServerHarness h, String record) throws Exception {
		record(h, record);
		// The 30 ticks after the click let the buddy stand at 3 64 3 before any lookup.
		h.run("join Alice", "tick 15", "hold Alice BONE", "look Alice 3 63 3", "click Alice right", "tick 30");
	}

	private static long inTenMinutes() {
		// An end time ten minutes ahead keeps the effect active for the whole test.
		return System.currentTimeMillis() + 600_000L;
	}

	private static LivingEntity find(ServerHarness h, String name) {
		for (Entity entity : h.server.getWorld("world").getEntities()) {
			if (entity.getName().equals(name)) {
				return (LivingEntity) entity;
			}
		}
		// Returns null when no entity in "world" has that name, which is how a dead or despawned
		// buddy is checked.
		return null;
	}

	/** The console's #id of the live entity with that name. */
	private static String ref(ServerHarness h, String name) {
		return "#" + ((CraftEntity) find(h, name)).getEntityId();
	}

	private static String spawn(ServerHarness h, String type, int x, int z) {
		// The first output line reads "spawned #id"; the #id is returned for later commands.
		return h.run("spawn " + type + " " + x + " 64 " + z).get(0).substring("spawned ".length());
	}

	private static String[] quitAndRecord(ServerHarness h) throws Exception {
		// Quitting saves the record; 25 ticks pass before its fields are read, in record order.
		h.run("quit Alice", "tick 25");
		return h.record("Alice");
	}

	@Test
	void damageDealtAndTakenFollowsGearEffectsAndFights() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			start(h, String.format(SWORD, "1", inTenMinutes()));
			String buddy = ref(h, "Alice's Buddy"), pigRef = spawn(h, "PIG", 5, 5);
			LivingEntity pig = (LivingEntity) h.server.entity(pigRef);
			// The pig's 10 health minus 4 plus the sword's 1 leaves 5.
			h.run("hit " + buddy + " " + pigRef + " 4");
			assertEquals(5.0, pig.getHealth(), 1e-9, "sword adds one");
			h.run("hit Alice " + buddy + " 10", "tick 5");
			// 10 minus 24 % is 7.6, halved is 3.8, so 15 - 3.8 = 11.2.
			assertEquals(11.2, find(h, "Alice's Buddy").getHealth(), 1e-5, "chestplate takes 24 %, Increased Armor half the rest");
			h.run("target " + buddy + " Alice");
			// Outside a fight a command that aims the buddy at its owner leaves it with no target.
			assertNull(((Creature) find(h, "Alice's Buddy")).getTarget(), "no targeting the owner outside a fight");
			h.run("Alice /buddy effect damage", "tick 2", "hit " + buddy + " " + pigRef + " 2");
			// From 5, a hit of (2 + 1) * 1.5 = 4.5 leaves 0.5.
			assertEquals(0.5, pig.getHealth(), 1e-9, "Increased Damage: (2 + 1) * 1.5");
			// Lets fight allows the owner as target: 4 + 1 for the sword, times 1.5, is 7.5, and
			// half of that is 3.75.
			h.run("Alice /buddy lets fight", "target " + buddy + " Alice", "hit " + buddy + " Alice 4");
			assertEquals(20 - 3.75, h.server.getPlayer("Alice").getHealth(), 1e-9, "to_player_damage 50 % of 7.5");
			// The record keeps 11 for the 11.2 health left.
			assertEquals("11", quitAndRecord(h)[3]);
		}
	}

	@Test
	void killsGiveExperienceAndDeathCostsSome() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			start(h, String.format(SWORD, "2", inTenMinutes()));
			String buddy = ref(h, "Alice's Buddy");
			h.run("hit " + buddy + " " + spawn(h, "PIG", 5, 5) + " 20", "tick 6");
			h.run("hit " + buddy + " " + spawn(h, "SKELETON", 5, 5) + " 30", "tick 30");
			// Digits are stripped out of the Experience row and summed, so a missing row would
			// give 0.
			int exp = h.run("board Alice").stream().filter(l -> l.startsWith("  Experience:")).mapToInt(l -> Integer.parseInt(l.replaceAll("\\D", ""))).sum();
			// A skeleton gives 5 to 7, so only a range can be checked.
			assertTrue(exp >= 700 + 2 + 5 && exp <= 700 + 2 + 7, "pig 2, skeleton 5 to 7: " + exp);
			// Alice kills a skeleton herself with the buddy near, then turns on Double Exp.
			h.run("hit Alice " + spawn(h, "SKELETON", 2, 2) + " 30", "tick 6", "Alice /buddy effect exp", "tick 2");
			h.run("hit " + buddy + " " + spawn(h, "PIG", 5, 5) + " 20", "tick 6");
			// then Alice's skeleton 5 and a pig under Double Exp 4; 1 % of 716 to 718 is 7
			List<String> out = h.run("hit " + spawn(h, "SKELETON", 4, 4) + " " + buddy + " 30", "tick 15");
			assertTrue(out.contains("[Alice] Your buddy died and lost 70 experience!"), out.toString());
			assertNull(find(h, "Alice's Buddy"));
			String[] record = quitAndRecord(h);
			// After death the record holds 0 health and the summed experience plus 5 and 4, minus
			// the 70 lost.
			assertEquals(List.of("0", String.valueOf(exp + 5 + 4 - 70)), List.of(record[3], record[5]));
		}
	}

	@Test
	void experienceStopsAtLockAndNeedsTheBuddyNear() throws Exception {
		try (ServerHarness h = new ServerHarness(root, "lock_at_max_experience: 705")) {
			start(h, String.format(PLAIN, 15, 700));
			// The skeleton at 60 64 62 lies about 82 blocks from the buddy at 3 64 3.
			h.run("move Alice 60 64 60", "hit Alice " + spawn(h, "SKELETON", 60, 62) + " 30", "tick 30", "move Alice 0.5 64 0.5");
			assertTrue(h.run("board Alice").contains("  Experience:  700"), "a kill 40 blocks or more from the buddy gives nothing");
			h.run("hit " + ref(h, "Alice's Buddy") + " " + spawn(h, "BLAZE", 5, 5) + " 30", "tick 6");
			// 700 plus the blaze's 10 would be 710, held at the lock of 705.
			assertEquals("705", quitAndRecord(h)[5], "the blaze's 10 stop at the lock");
		}
	}

	@Test
	void friendlyFightOwnerKeepsItemsAndWinsAgainstBuddy() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			start(h, String.format(PLAIN, 15, 700));
			CraftPlayer alice = (CraftPlayer) h.server.getPlayer("Alice");
			// 30 experience and five diamonds show later whether the owner lost anything.
			alice.giveExp(30);
			h.run("hold Alice DIAMOND 5");
			assertTrue(h.run("Alice /buddy lets fight").contains("[Alice] Lets fight!"));
			h.run("tick 20");
			// After 20 ticks the buddy targets its owner.
			assertEquals(alice, ((Creature) find(h, "Alice's Buddy")).getTarget(), "the melee goal holds the owner");
			// A hit of 100 would kill Alice; afterwards her diamonds and experience are intact and
			// the buddy has dropped her as target.
			h.run("hit " + ref(h, "Alice's Buddy") + " Alice 100", "tick 15");
			List<String> inv = h.run("inv Alice");
			assertTrue(inv.get(0).startsWith("slot 0: ItemStack{DIAMOND x 5"), inv.toString());
			assertEquals("experience 30", inv.get(inv.size() - 1));
			assertNull(((Creature) find(h, "Alice's Buddy")).getTarget());

			h.run("Alice /buddy lets fight");
			// Alice wins this fight and nothing is reported lost; clicking brings the buddy back
			// at 1 health.
			List<String> out = h.run("hit Alice " + ref(h, "Alice's Buddy") + " 100", "tick 45");
			assertTrue(out.contains("[Alice] You won the fight!"), out.toString());
			assertFalse(out.stream().anyMatch(l -> l.contains("lost")), out.toString());
			h.run("hold Alice BONE", "click Alice right", "tick 30");
			assertEquals(1.0, find(h, "Alice's Buddy").getHealth(), 1e-9, "spawned again with health 1");
		}
	}

	@Test
	void weaknessSplashHealsByDurationUpToMaximum() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			start(h, String.format(PLAIN, 3, 700));
			h.run("splash Alice WEAKNESS 4800", "tick 1");
			// From 3 health, a 4800-tick splash adds 10, giving 13.
			assertEquals(13.0, find(h, "Alice's Buddy").getHealth(), 1e-9, "long_duration 10");
			h.run("splash Alice WEAKNESS 3600", "tick 1");
			assertEquals(13.0, find(h, "Alice's Buddy").getHealth(), 1e-9, "other durations heal nothing");
			h.run("splash Alice WEAKNESS 1800", "tick 1");
			// 13 plus 4 would be 17, held at the maximum of 15.
			assertEquals(15.0, find(h, "Alice's Buddy").getHealth(), 1e-9, "short_duration 4, capped at 15");
			assertEquals("15", quitAndRecord(h)[3]);
		}
	}

	@Test
	void buddyDefendsAgainstShootersAndFiresSkullsAtGhasts() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			// A level 20 buddy faces three shooters in turn.
			start(h, "1-20-24-24-5-2100-5-2-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0");
			for (String type : new String[] {"SKELETON", "BLAZE", "GHAST"}) {
				String shooter = spawn(h, type, 8, 8);
				h.run("shoot " + shooter + " Alice " + (type.equals("SKELETON") ? "ARROW" : "FIREBALL") + " 1", "tick 30");
				// The buddy takes each shooter as its target in turn and shows Defending.
				assertEquals(h.server.entity(shooter), ((Creature) find(h, "Alice's Buddy")).getTarget(), type);
				assertTrue(h.run("board Alice").contains("  Status: Defending -1"), type);
			}
			// The ghast, the last target, stays alive, so 60 ticks let skulls be fired at it.
			h.run("tick 60");
			assertTrue(h.server.getWorld("world").getEntities().stream().anyMatch(e -> ((CraftEntity) e).getTypeName().equals("WITHER_SKULL")));
			// defending while the shooters live leaves no task behind each tick
			assertTrue(h.server.getScheduler().getPendingTasks().size() < 50, h.server.getScheduler().getPendingTasks().size() + " tasks");
			// a skull fired while nothing moves, then one tick of flight
			for (int i = 0; i < 65; i++) {
				h.server.getScheduler().mainThreadHeartbeat();
			}
			Entity skull = h.server.getWorld("world").getEntities().stream().filter(e -> ((CraftEntity) e).getTypeName().equals("WITHER_SKULL"))
					.max(Comparator.comparingInt(e -> ((CraftEntity) e).getEntityId())).orElseThrow();
			LivingEntity ghast = ((Creature) find(h, "Alice's Buddy")).getTarget();
			double distance = skull.getLocation().distance(ghast.getLocation());
			// One tick of flight must bring the skull closer to the ghast.
			h.run("tick 1");
			assertTrue(skull.getLocation().distance(ghast.getLocation()) < distance, "the skull flies at the ghast");
		}
	}

	@Test
	void noWitherSkullsBelowRangeLevel() throws Exception {
		// A level requirement of 21 lies above the record's level 20, so within 75 ticks no skull
		// appears.
		try (ServerHarness h = new ServerHarness(root, "range_level_require: 21")) {
			start(h, "1-20-24-24-5-2100-5-2-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0");
			h.run("shoot " + spawn(h, "GHAST", 8, 8) + " Alice FIREBALL 1", "tick 75");
			assertFalse(h.server.getWorld("world").getEntities().stream().anyMatch(e -> ((CraftEntity) e).getTypeName().equals("WITHER_SKULL")));
		}
	}

	/** No easy fight without a buddy, and every end of one (a dropped weapon, either side dying) leaves clicks working. */
	@Test
	void easyFightEndsLeaveClicksWorking() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			record(h, String.format(PLAIN, 15, 700));
			// Asking for an easy fight before the buddy is out starts nothing, so the click still
			// spawns it.
			h.run("join Alice", "tick 15", "Alice /buddy lets fight easy", "hold Alice BONE", "look Alice 3 63 3", "click Alice right", "tick 30");
			assertTrue(find(h, "Alice's Buddy") != null, "no buddy, no easy fight");

			assertTrue(h.run("Alice /buddy lets fight easy").contains("[Alice] Lets fight easy!"));
			h.run("hit " + ref(h, "Alice's Buddy") + " Alice 10");
			// In an easy fight a hit of 10 counts as 1: 20 becomes 19.
			assertEquals(19.0, h.server.getPlayer("Alice").getHealth(), 1e-9, "easy fight: 1");
			// Dropping the sword ends the fight as a win, and the next click takes the buddy in.
			List<String> out = h.run("hold Alice IRON_SWORD", "drop Alice", "tick 15", "hold Alice BONE", "click Alice right", "tick 25");
			assertTrue(out.contains("[Alice] Stop you win!"), out.toString());
			assertNull(find(h, "Alice's Buddy"), "despawned after the drop: " + out);

			h.run("look Alice 5 63 5", "tick 20", "click Alice right", "tick 30", "Alice /buddy lets fight easy");
			// The buddy loses this easy fight; afterwards a click spawns it again.
			h.run("hit Alice " + ref(h, "Alice's Buddy") + " 100", "tick 45", "click Alice right", "tick 30");
			assertTrue(find(h, "Alice's Buddy") != null, "spawned after the buddy lost the easy fight");

			// At 1 health Alice loses to the hit of 100, and the click that follows takes the
			// buddy in.
			h.server.getPlayer("Alice").setHealth(1);
			h.run("Alice /buddy lets fight easy", "hit " + ref(h, "Alice's Buddy") + " Alice 100", "tick 15", "click Alice right", "tick 25");
			assertNull(find(h, "Alice's Buddy"), "despawned after Alice lost the easy fight");
		}
	}

	/** A buddy named after its owner's nickname: its hits, a kill, a hit it takes and its death all find the owner. */
	@Test
	void buddyOfANicknamedOwnerDealsTakesGainsAndDies() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			// level 16, 20 of 20 health, 1400 experience, Increased Armor
			record(h, "1-16-20-20-5-1400-4-1-" + inTenMinutes() + "-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0");
			h.run("join Alice", "tick 15");
			((CraftPlayer) h.server.getPlayer("Alice")).displayName = "~Alice";
			// A plain zombie is spawned and given the nickname buddy's name by hand.
			String buddy = spawn(h, "ZOMBIE", 3, 3), pigRef = spawn(h, "PIG", 5, 5), skeleton = spawn(h, "SKELETON", 5, 3);
			LivingEntity zombie = (LivingEntity) h.server.entity(buddy);
			zombie.setCustomName("~Alice's Buddy");
			zombie.getEquipment().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
			// 4 plus the sword's 1 leaves the pig at 5.
			h.run("hit " + buddy + " " + pigRef + " 4", "tick 6");
			assertEquals(5.0, ((LivingEntity) h.server.entity(pigRef)).getHealth(), 1e-9, "sword adds one");
			// The pig dies for 2 experience, giving 1402; the skeleton's 4 is halved to 2, so 20
			// becomes 18.
			h.run("hit " + buddy + " " + pigRef + " 20", "tick 6", "hit " + skeleton + " " + buddy + " 4", "tick 6");
			assertEquals(18.0, zombie.getHealth(), 1e-9, "Increased Armor halves the hit taken");
			List<String> out = h.run("hit " + skeleton + " " + buddy + " 30", "tick 15");
			// the pig's 2 experience came first: 1 % of 1402 is 14
			assertTrue(out.contains("[Alice] Your buddy died and lost 140 experience!"), out.toString());
			String[] record = quitAndRecord(h);
			// 1402 minus the 140 lost gives 1262, and health is stored as 0.
			assertEquals(List.of("0", "1262"), List.of(record[3], record[5]));
		}
	}

	/** Both owners abort a buddy-against-buddy fight: each buddy is taken away and comes back where it stood. */
	@Test
	void bothOwnersAbortRecreatesBothBuddies() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			start(h, String.format(PLAIN, 15, 700));
			// Bob's buddy spawns at 8 64 8, apart from Alice's.
			h.run("join Bob", "tick 15", "hold Bob BONE", "look Bob 8 63 8", "click Bob right", "tick 30");
			LivingEntity alices = find(h, "Alice's Buddy"), bobs = find(h, "Bob's Buddy");
			// Each buddy is made to target the other, starting a buddy-against-buddy fight.
			h.run("target " + ref(h, "Alice's Buddy") + " " + ref(h, "Bob's Buddy"), "target " + ref(h, "Bob's Buddy") + " " + ref(h, "Alice's Buddy"));
			// Each owner right-clicks with an empty hand, Bob first, two ticks before Alice.
			h.run("hold Bob AIR", "click Bob right", "tick 2", "hold Alice AIR", "click Alice right", "tick 5");
			// The old entities are dead, and new ones stand within one block of where each stood.
			assertTrue(alices.isDead() && bobs.isDead(), "both removed");
			assertTrue(find(h, "Bob's Buddy").getLocation().distance(bobs.getLocation()) < 1, "Bob's comes back at its own place");
			assertTrue(find(h, "Alice's Buddy").getLocation().distance(alices.getLocation()) < 1);
		}
	}
}
