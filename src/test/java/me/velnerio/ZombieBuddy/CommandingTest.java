package me.velnerio.ZombieBuddy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Commanding the buddy (jobs 11-15): wait and follow, walking to a block, attacks, protection, reset, teleport. */
class CommandingTest {

	/**
	 * Captures the world and x y z that follow the quoted name in an entities line.
	 */
	private static final Pattern AT = Pattern.compile("\" (\\S+) (-?[\\d.]+) (-?[\\d.]+) (-?[\\d.]+) health");

	@TempDir
	File root;

	/** Alice online with her buddy out at 3 64 3. */
	private ServerHarness withBuddy() throws IOException {
		ServerHarness h = new ServerHarness(root);
		h.run("join Alice", "tick 15", "hold Alice BONE", "look Alice 3 63 3", "click Alice right", "tick 30");
		return h;
	}

	/** The entities lines of Alice's buddy. */
	private static List<String> buddies(ServerHarness h) {
		return h.run("entities").stream().filter(l -> l.contains("\"Alice's Buddy\"")).collect(Collectors.toList());
	}

	private static String buddy(ServerHarness h) {
		List<String> lines = buddies(h);
		assertEquals(1, lines.size(), lines.toString());
		return lines.get(0);
	}

	/** World and position of an entities line, "world x y z". */
	private static String at(String line) {
		Matcher m = AT.matcher(line);
		assertTrue(m.find(), line);
		return m.group(1) + " " + m.group(2) + " " + m.group(3) + " " + m.group(4);
	}

	private static String target(String line) {
		// With no target field the whole line comes back unchanged.
		return line.replaceAll(".* target (\\S+) .*", "$1");
	}

	/** Spawns a mob; returns its #id. */
	private static String spawn(ServerHarness h, String line) {
		return h.run(line).get(0).replace("spawned ", "");
	}

	private static String status(ServerHarness h) {
		return h.run("board Alice").stream().filter(l -> l.contains("Status:")).findFirst().orElseThrow()
				.replaceAll(".*Status: (\\S+).*", "$1");
	}

	@Test
	void waitHoldsTheBuddyAndComeBringsItAfterThePlayer() throws Exception {
		try (ServerHarness h = withBuddy()) {
			// The owner walks 12 blocks away. A waiting buddy must stay at 3 64 3.
			h.run("Alice /buddy wait", "move Alice 15 64 0.5", "tick 40");
			assertEquals("world 3.00 64.00 3.00", at(buddy(h)));
			assertEquals("Waiting", status(h));
			// Within 4 blocks of the owner after 70 ticks counts as arrived.
			h.run("Alice /buddy come", "tick 70");
			String[] xyz = at(buddy(h)).split(" ");
			double dx = Double.parseDouble(xyz[1]) - 15, dz = Double.parseDouble(xyz[3]) - 0.5;
			assertTrue(Math.sqrt(dx * dx + dz * dz) <= 4, xyz[1] + " " + xyz[3]);
			assertEquals("Following", status(h));
			// stay and follow set the same status as wait and come.
			h.run("Alice /buddy stay", "tick 20");
			assertEquals("Waiting", status(h));
			h.run("Alice /buddy follow", "tick 20");
			assertEquals("Following", status(h));
		}
	}

	@Test
	void rightClickedBlockIsWhereTheBuddyWalksAndItDropsItsTarget() throws Exception {
		try (ServerHarness h = withBuddy()) {
			String pig = spawn(h, "spawn PIG 8 64 8");
			h.run("look Alice 8 63 8", "click Alice left", "tick 5");
			assertEquals(pig, target(buddy(h)));
			// A right-click with the stick on a block sends the buddy there and drops its target.
			h.run("move Alice 6 64 6", "hold Alice STICK", "look Alice 8 63 4", "click Alice right", "tick 40");
			String buddy = buddy(h);
			assertEquals("world 8.00 64.00 4.00", at(buddy));
			assertEquals("none", target(buddy));
		}
	}

	@Test
	void attackByClickOrCommandTargetsTheMobAndAPlayerTakesTwoClicks() throws Exception {
		try (ServerHarness h = withBuddy()) {
			h.run("join Bob", "move Bob 12 64 -6");
			String pig = spawn(h, "spawn PIG 10 64 10");
			// A left-click with a sword on a mob makes it the buddy's target.
			List<String> out = h.run("hold Alice IRON_SWORD", "look Alice 10 63 10", "click Alice left", "tick 3");
			assertTrue(out.contains("[Alice] Attack Pig"), out.toString());
			assertEquals(pig, target(buddy(h)));

			// The pig is killed so the next click gets a new target.
			h.run("hit Alice " + pig + " 20", "tick 3");
			String zombie = spawn(h, "spawn ZOMBIE -8 64 8");
			out = h.run("look Alice -8 63 8", "Alice /buddy kill", "tick 3");
			assertTrue(out.contains("[Alice] Attack Zombie"), out.toString());
			assertEquals(zombie, target(buddy(h)));

			h.run("hit Alice " + zombie + " 30", "tick 3");
			// Against a player, the first click only announces the attack. The second sets the
			// target.
			out = h.run("hold Alice AIR", "look Alice 12 63 -6", "click Alice left", "tick 3");
			assertTrue(out.contains("[Alice] Attack Bob"), out.toString());
			assertEquals("none", target(buddy(h)));
			out = h.run("click Alice left", "tick 3");
			assertTrue(out.contains("[Alice] Attack Bob"), out.toString());
			assertEquals("Bob", target(buddy(h)));
		}
	}

	@Test
	void protectTargetsNearMonstersAndDistantOwnerDropsTheTarget() throws Exception {
		try (ServerHarness h = withBuddy()) {
			String near = spawn(h, "spawn SKELETON 6 64 -4");
			spawn(h, "spawn SKELETON 14 64 -4"); // beyond protection_distance (10) from Alice
			h.run("Alice /buddy protect me", "tick 25");
			assertEquals(near, target(buddy(h)));
			assertEquals("Protecting", status(h));
			// Stopping protection keeps the target, and the status becomes Attacking.
			h.run("Alice /buddy stop protect", "tick 20");
			assertEquals("Attacking", status(h));
			assertEquals(near, target(buddy(h)));
			h.run("move Alice 30 64 -20", "tick 45"); // farther than attack_distance (20) from the buddy
			assertEquals("none", target(buddy(h)));
		}
	}

	/** A right-click also drops a fight with the buddy of an owner whose display name is a nickname. */
	@Test
	void rightClickDropsAFightWithANicknamedOwnersBuddy() throws Exception {
		try (ServerHarness h = withBuddy()) {
			h.run("join Bob");
			((CraftPlayer) h.server.getPlayer("Bob")).displayName = "~Bob";
			String other = spawn(h, "spawn ZOMBIE 8 64 8");
			h.server.entity(other).setCustomName("~Bob's Buddy");
			// The first field of the entities line is the buddy's #id.
			h.run("target " + buddy(h).split(" ")[0] + " " + other, "tick 2");
			assertEquals(other, target(buddy(h)));
			// The right-click must end the fight with the other owner's buddy too.
			h.run("hold Alice STICK", "look Alice 3 63 6", "click Alice right", "tick 3");
			assertEquals("none", target(buddy(h)));
		}
	}

	/** Walk entries made in a world whose name holds "_" are found again: one for the player, none after she quits. */
	@Test
	void walkEntriesInTheNetherStayOneAndGoOnQuit() throws Exception {
		try (ServerHarness h = withBuddy()) {
			// This reads the public static list by reflection, taking the first loaded plug-in as
			// this one.
			List<?> entries = (List<?>) h.server.getPluginManager().getPlugins()[0].getClass().getField("playerClickLoc").get(null);
			// Two walk clicks in world_nether must leave one entry, not two.
			h.run("tp Alice world_nether 5 64 5", "tick 2", "hold Alice STICK", "look Alice 9 63 5", "click Alice right", "tick 40",
					"look Alice 5 63 9", "click Alice right", "tick 2");
			assertEquals(1, entries.size(), entries.toString());
			h.run("quit Alice", "tick 2");
			assertTrue(entries.isEmpty(), entries.toString());
		}
	}

	/** Reset removes the buddy and its entries (the wait flag is gone after a new spawn); teleport moves it, across worlds too. */
	@Test
	void resetTakesTheBuddyInAndTeleportRecreatesItOnlyAtTheDestination() throws Exception {
		try (ServerHarness h = withBuddy()) {
			String pig = spawn(h, "spawn PIG 8 64 8");
			h.run("look Alice 8 63 8", "click Alice left", "tick 3");
			assertEquals(pig, target(buddy(h)));
			// Reset follows wait and an easy fight. The next spawn must carry neither.
			h.run("Alice /buddy wait", "Alice /buddy lets fight easy", "Alice /buddy reset", "tick 2");
			assertTrue(buddies(h).isEmpty());
			h.run("tick 40", "look Alice 3 63 3", "click Alice right", "tick 50");
			assertEquals("none", target(buddy(h)));
			assertEquals("Following", status(h));

			// A teleport moves the buddy to the exact destination, in the same world or another.
			h.run("tp Alice world 40 64 40", "tick 2");
			assertEquals("world 40.00 64.00 40.00", at(buddy(h)));
			h.run("tp Alice world_nether 5 64 5", "tick 2");
			assertEquals("world_nether 5.00 64.00 5.00", at(buddy(h)));
		}
	}

	/** The player's own buddy beside the line of sight is no clicked entity, so the mob behind it is. */
	@Test
	void attackCommandTargetsAMobBesideTheOwnBuddy() throws Exception {
		try (ServerHarness h = withBuddy()) {
			String creeper = spawn(h, "spawn CREEPER 4 64 1");
			List<String> out = h.run("look Alice 4 63 1", "Alice /buddy kill", "tick 3");
			assertTrue(out.contains("[Alice] Attack Creeper"), out.toString());
			assertEquals(creeper, target(buddy(h)));
		}
	}

	/** A player whose name begins another owner's name attacks that owner's buddy as anyone else does. */
	@Test
	void attackClickOnAnotherBuddyWhoseOwnerNameTheClickersBegins() throws Exception {
		try (ServerHarness h = withBuddy()) {
			// Al spawns his own buddy, then faces Alice's with an empty hand.
			h.run("join Al", "tick 15", "hold Al BONE", "look Al 8 63 8", "click Al right", "tick 30", "hold Al AIR", "move Al 3 64 9");
			List<String> out = h.run("look Al 3 63 3", "click Al left", "tick 3");
			assertTrue(out.contains("[Al] Attack Alice's Buddy"), out.toString());
		}
	}

	/** After a teleport the recreated buddy follows the player from the destination, in world_nether too. */
	@Test
	void teleportedBuddyFollowsThePlayer() throws Exception {
		try (ServerHarness h = withBuddy()) {
			// The owner moves 8 blocks past the destination. An x above 33 shows the buddy
			// followed.
			h.run("tp Alice world 30 64 30", "tick 2", "move Alice 38 64 30", "tick 60");
			String[] xyz = at(buddy(h)).split(" ");
			assertTrue(Double.parseDouble(xyz[1]) > 33, xyz[1] + " " + xyz[3]);
			h.run("tp Alice world_nether 30 64 30", "tick 2", "move Alice 38 64 30", "tick 60");
			xyz = at(buddy(h)).split(" ");
			assertTrue(xyz[0].equals("world_nether") && Double.parseDouble(xyz[1]) > 33, String.join(" ", xyz));
		}
	}

	/**
	 * The buddy's goals find its owner by the display name it is named after: a nicknamed owner is followed. An owner
	 * gone to another world without a teleport event (as through a portal) or offline leaves it standing, no error each tick.
	 */
	@Test
	void buddyFollowsANicknamedOwnerAndStaysWhenTheOwnerIsAway() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			h.run("join Alice", "tick 15");
			CraftPlayer alice = (CraftPlayer) h.server.getPlayer("Alice");
			alice.displayName = "~Alice";
			h.run("hold Alice BONE", "look Alice 3 63 3", "click Alice right", "tick 30", "move Alice 15 64 0.5", "tick 70");
			String[] xyz = at(h.run("entities").stream().filter(l -> l.contains("\"~Alice's Buddy\"")).findFirst().orElse("none")).split(" ");
			assertTrue(Double.parseDouble(xyz[1]) > 11, String.join(" ", xyz));
			alice.teleport(new Location(h.server.getWorld("world_nether"), 5, 64, 5));
			h.run("tick 20", "quit Alice", "tick 20");
			// The buddy stays in world at the x it had reached, both while the owner is in the
			// nether and after she quits.
			assertTrue(h.run("entities").get(0).contains("\"~Alice's Buddy\" world " + xyz[1]), h.run("entities").toString());
		}
	}

	/** With no click-fight entry yet, only another buddy may end the click handling before the entry is set. */
	@Test
	void firstClickOnAPlainZombieSetsItAsTarget() throws Exception {
		try (ServerHarness h = withBuddy()) {
			String zombie = spawn(h, "spawn ZOMBIE 10 64 10");
			List<String> out = h.run("look Alice 10 63 10", "click Alice left", "tick 3");
			assertTrue(out.contains("[Alice] Attack Zombie"), out.toString());
			assertEquals(zombie, target(buddy(h)));
		}
	}

	/** A waiting buddy (click-fight flag 1) takes no click or command target. */
	@Test
	void waitingBuddyIgnoresAttackClicks() throws Exception {
		try (ServerHarness h = withBuddy()) {
			spawn(h, "spawn PIG 10 64 10");
			// Both the click and the command are tried.
			List<String> out = h.run("Alice /buddy stay", "look Alice 10 63 10", "click Alice left", "Alice /buddy attack", "tick 3");
			assertFalse(out.contains("[Alice] Attack Pig"), out.toString());
			assertEquals("none", target(buddy(h)));
		}
	}
}
