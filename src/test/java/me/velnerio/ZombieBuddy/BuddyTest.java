/*
 * Drives a ServerHarness on a fresh folder with text commands (join, tick, hold, look, click,
 * entities, board) and checks the buddy's entity line, sidebar rows, chat output and log files.
 * Record files are written before a player joins, so the plug-in loads them on join. "tick N"
 * advances the server, while direct mainThreadHeartbeat loops drive the scheduler for timers
 * counted in ticks. Each test closes its harness through try-with-resources, and the helpers at
 * the end read the zombie line, the live buddy entity and regeneration steps.
 */
package me.velnerio.ZombieBuddy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The buddy itself: spawn and despawn, the sidebar, levels and regeneration, and the logs. */
class BuddyTest {

	/** A level 5 record (150 experience): baby, 6 of 9 health, damage 2, speed 3, no gear. */
	static final String LEVEL_5 = "0-5-9-6-2-150-3-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0";
	/**
	 * Tests split this on "|": Alice holds a bone, looks at block 3 63 3 and right-clicks, then 40
	 * ticks pass, so the buddy stands at 3 64 3, one above the block looked at.
	 */
	static final String SPAWN = "hold Alice BONE|look Alice 3 63 3|click Alice right|tick 40";

	/**
	 * Each test gets its own folder, so records and logs never carry over from one test to the
	 * next.
	 */
	@TempDir
	File root;

	@Test
	void spawnItemClickSpawnsBuddyFromRecordAndAgainRemovesIt() throws Exception {
		// Extra arguments are config lines; "buddy_name: Pal" turns the buddy's name into "Alice's
		// Pal".
		try (ServerHarness h = new ServerHarness(root, "buddy_name: Pal")) {
			writeRecord(h, LEVEL_5);
			h.run("join Alice", "tick 20");
			h.run(SPAWN.split("\\|"));
			assertEquals("ZOMBIE \"Alice's Pal\" world 3.00 64.00 3.00 health 6.0/9.0 baby target none"
					+ " gear AIR,AIR,AIR,AIR,AIR speed 0.30 damage 2.0", zombie(h));
			// The five ticks space this click from the spawning one; a right-click while the buddy
			// is out takes it away.
			h.run("tick 5", "click Alice right", "tick 25");
			assertNull(zombie(h));
		}
	}

	@Test
	void deadBuddyComesBackOnlyWithWeaknessAtOneHealth() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			// Current health, the fourth field, is 0, so this buddy counts as dead and the first
			// click only sends the message.
			writeRecord(h, "0-0-4-0-1-0-2-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0");
			h.run("join Alice", "tick 20");
			assertTrue(h.run(SPAWN.split("\\|")).contains("[Alice] Your buddy is dead!"));
			assertNull(zombie(h));
			// Weakness on the owner lets the click bring it back, at 1 of its 4 maximum health.
			h.run("tick 5", "effect Alice WEAKNESS 600", "click Alice right", "tick 40");
			assertTrue(zombie(h).contains("health 1.0/4.0 baby"), zombie(h));
		}
	}

	@Test
	void clickOfAPlayerWhoseNameIsAPrefixSpawnsHisOwnBuddyAndLeavesTheOther() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			// "Al" is a prefix of "Alice"; afterwards a buddy named after each clicker must exist.
			h.run("join Alice", "join Al", "tick 20");
			h.run(SPAWN.split("\\|"));
			h.run("hold Al BONE", "look Al -3 63 -3", "click Al right", "tick 40");
			List<String> names = h.run("entities");
			assertTrue(names.stream().anyMatch(l -> l.contains("\"Alice's Buddy\"")), names.toString());
			assertTrue(names.stream().anyMatch(l -> l.contains("\"Al's Buddy\"")), names.toString());
		}
	}

	@Test
	void clickWithinSpeedLimitOrOutsideAllowedWorldsSpawnsNothing() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			h.run("join Alice", "tick 20");
			// Only "world" is allowed, set on the live config of the first plug-in after Alice has
			// joined.
			h.server.getPluginManager().getPlugins()[0].getConfig().set("allowed_worlds", List.of("world"));
			h.run("tp Alice world_nether 0.5 64 0.5");
			// No sound line at all means nothing was spawned in world_nether.
			assertFalse(String.join("\n", h.run(SPAWN.split("\\|"))).contains("sound"));
			assertNull(zombie(h));
			// The two right-clicks come with no tick between them, yet only one gateway sound is
			// heard: the second falls within the speed limit.
			List<String> out = h.run("tick 5", "tp Alice world 0.5 64 0.5", "look Alice 3 63 3", "click Alice right",
					"click Alice right", "tick 40");
			assertEquals(1, out.stream().filter(l -> l.startsWith("sound BLOCK_END_GATEWAY_SPAWN")).count(), out.toString());
			assertTrue(zombie(h).startsWith("ZOMBIE \"Alice's Buddy\" world 3.00 64.00 3.00"), zombie(h));
		}
	}

	@Test
	void sidebarShowsRecordAndScoreboardCommandTogglesIt() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			writeRecord(h, LEVEL_5);
			h.run("join Alice", "tick 20");
			h.run(SPAWN.split("\\|"));
			// Rows come from LEVEL_5; Damage reads 2 because the buddy carries no gear.
			assertEquals(List.of("sidebar Buddy", "  Speed:  3", "  Damage:  2", "  Level:  5", "  Experience:  150",
					"  Status: Following -1", "  Health: 6 / 9", "  Effect: Double Exp 0"), h.run("board Alice"));
			// The toggle hides the sidebar; a second toggle brings it back with the same rows.
			h.run("Alice /buddy scoreboard", "tick 25");
			assertEquals(List.of("no sidebar"), h.run("board Alice"));
			h.run("Alice /buddy scoreboard", "tick 25");
			assertTrue(h.run("board Alice").contains("  Level:  5"));
		}
	}

	@Test
	void sidebarDamageAddsEachAxeByItsOwnTier() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			// weapon slot 0 means the axe of the second weapon slot: tier 2, a stone axe
			writeRecord(h, "0-5-9-6-2-150-3-0-0-0-0-0-0-0-2-0-0-0-0-0-0-0-0-0-0-0-0");
			h.run("join Alice", "tick 20");
			h.run(SPAWN.split("\\|"));
			assertTrue(zombie(h).contains("gear AIR,AIR,AIR,AIR,STONE_AXE"), zombie(h));
			// The board's damage is the record's 2 plus the axe bonus: stone 4, then gold 6 and
			// iron 5 below, so each axe adds its own amount.
			assertTrue(h.run("board Alice").contains("  Damage:  4"));
			LivingEntity buddy = buddy(h);
			// Gear set straight on the entity shows on the board within the 20 ticks that follow.
			buddy.getEquipment().setItemInMainHand(new ItemStack(Material.GOLD_AXE));
			h.run("tick 20");
			assertTrue(h.run("board Alice").contains("  Damage:  6"));
			buddy.getEquipment().setItemInMainHand(new ItemStack(Material.IRON_AXE));
			h.run("tick 20");
			assertTrue(h.run("board Alice").contains("  Damage:  5"));
		}
	}

	@Test
	void experienceLevelsTheBuddyUpAndDownByTheTables() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			// Op lets Alice use /buddy set below.
			h.run("join Alice", "tick 20", "op Alice");
			h.run(SPAWN.split("\\|"));
			// With no record file, the buddy starts as a baby at 4 of 4 health.
			assertTrue(zombie(h).contains("health 4.0/4.0 baby"), zombie(h));
			// 550 experience reaches level 10 within 130 ticks: 14 health, no "baby" before
			// "target", and speed 0.40.
			assertTrue(h.run("Alice /buddy set experience 550", "tick 130").contains("[Alice] Your buddy increased its level to 10!"));
			assertTrue(zombie(h).contains("health 14.0/14.0 target"), zombie(h));
			assertTrue(zombie(h).contains("speed 0.40"), zombie(h));
			assertTrue(h.run("board Alice").containsAll(List.of("  Level:  10", "  Damage:  3", "  Health: 14 / 14")));
			// Setting 450 brings it back to level 9: 13 health, a baby again, and speed 0.30.
			assertTrue(h.run("Alice /buddy set experience 450", "tick 70").contains("[Alice] Your buddy decreased its level to 9!"));
			assertTrue(zombie(h).contains("health 13.0/13.0 baby"), zombie(h));
			assertTrue(zombie(h).contains("speed 0.30"), zombie(h));
		}
	}

	/** A nickname names the buddy: the timers find its owner by it, to regenerate and level it. */
	@Test
	void buddyOfANicknamedOwnerRegeneratesAndLevelsUp() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			writeRecord(h, LEVEL_5);
			h.run("join Alice", "tick 20", "op Alice");
			((CraftPlayer) h.server.getPlayer("Alice")).displayName = "~Alice";
			h.run(SPAWN.split("\\|"));
			// 1200 heartbeats run one regeneration step, taking 6 health to 7.
			for (int i = 0; i < 1200; i++) {
				h.server.getScheduler().mainThreadHeartbeat();
			}
			assertTrue(zombie(h).contains("\"~Alice's Buddy\" world 3.00 64.00 3.00 health 7.0/9.0"), zombie(h));
			assertTrue(h.run("Alice /buddy set experience 550", "tick 130").contains("[Alice] Your buddy increased its level to 10!"));
		}
	}

	/** The regeneration timer counts ticks, so the scheduler is driven here without the 50 ms per tick. */
	@Test
	void buddyBelowMaximumRegainsOneHealthEach1200Ticks() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			writeRecord(h, LEVEL_5);
			h.run("join Alice", "tick 20");
			h.run(SPAWN.split("\\|"));
			assertEquals(6.0, buddy(h).getHealth());
			// The first step's beat count depends on where the timer stood at spawn, so only its
			// arrival is checked; later steps come exactly 1200 beats apart, and at the maximum of
			// 9 another 1300 beats change nothing.
			assertTrue(beatsUntil(h, 7.0, 1200) > 0);
			assertEquals(1200, beatsUntil(h, 8.0, 1200));
			assertEquals(1200, beatsUntil(h, 9.0, 1200));
			assertEquals(-1, beatsUntil(h, 10.0, 1300));
			assertEquals(9.0, buddy(h).getMaxHealth());
		}
	}

	@Test
	void logRowsAreWrittenEachMinuteFromAFreshInstallAndOnStop() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			// System.err is swapped so an exception printed by a scheduled task is caught; finally
			// restores it even if run throws.
			PrintStream err = System.err;
			ByteArrayOutputStream caught = new ByteArrayOutputStream();
			System.setErr(new PrintStream(caught, true, StandardCharsets.UTF_8));
			try {
				h.run("join Alice", "tick 60");
			} finally {
				System.setErr(err);
			}
			// the first minute's count runs before any save has made the logs folder
			assertFalse(caught.toString(StandardCharsets.UTF_8).contains("generated an exception"), caught.toString());
			// The log file is named after today's date in the yyyy_MMM_dd pattern.
			File log = h.file("logs/log_" + new SimpleDateFormat("yyyy_MMM_dd").format(new Date()) + ".txt");
			assertTrue(Files.readString(log.toPath()).contains("Alice logged in with ID: "));
			h.run(SPAWN.split("\\|"));
			// Right after the spawn its row is not yet in the file; it is there after 1200
			// heartbeats.
			assertFalse(Files.readString(log.toPath()).contains("spawned"));
			for (int i = 0; i < 1200; i++) {
				h.server.getScheduler().mainThreadHeartbeat();
			}
			assertTrue(Files.readString(log.toPath()).contains("Player Alice spawned its buddy in world world at x:3  y:64 z:3"));
			// Stop writes the rows still pending, so the command row is readable afterwards.
			h.run("Alice /buddy scoreboard", "tick 1", "stop");
			assertTrue(Files.readString(log.toPath()).contains("Player Alice used command buddy scoreboard"));
		}
	}

	@Test
	void withoutMakeLogsNoLogIsWrittenOnStop() throws Exception {
		try (ServerHarness h = new ServerHarness(root, "make_logs: false")) {
			h.run("join Alice", "tick 20", "Alice /buddy help", "stop");
			// Not even the logs folder is created.
			assertFalse(h.file("logs").exists());
		}
	}

	@Test
	void countLogDeletesOnlyLogsOlderThanLogAmountDays() throws Exception {
		try (ServerHarness h = new ServerHarness(root, "log_amount: 7")) {
			File logs = h.file("logs");
			logs.mkdirs();
			File old = new File(logs, "log_old.txt");
			File recent = new File(logs, "log_recent.txt");
			Files.writeString(old.toPath(), "row");
			Files.writeString(recent.toPath(), "row");
			long day = 24 * 60 * 60 * 1000L;
			// With log_amount 7, a file 8 days old is past the limit and one 6 days old is within
			// it.
			old.setLastModified(System.currentTimeMillis() - 8 * day);
			recent.setLastModified(System.currentTimeMillis() - 6 * day);
			// 60 ticks run the count once.
			h.run("tick 60");
			assertFalse(old.exists());
			assertTrue(recent.exists());
		}
	}

	static void writeRecord(ServerHarness h, String values) throws Exception {
		// The offline-mode player id: a name-based UUID of "OfflinePlayer:" plus the name; the
		// record file carries that id as its whole name.
		String id = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes(StandardCharsets.UTF_8)).toString();
		File file = h.file("playerdata/" + id);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), values);
	}

	/** The `entities` line of the one zombie, without its id, or null. */
	static String zombie(ServerHarness h) {
		// An entities line starts with the id and a space, which substring drops; only the first
		// zombie line is kept.
		return h.run("entities").stream().filter(l -> l.contains(" ZOMBIE ")).map(l -> l.substring(l.indexOf(' ') + 1))
				.findFirst().orElse(null);
	}

	static LivingEntity buddy(ServerHarness h) {
		for (Entity entity : h.server.getWorld("world").getEntities()) {
			if (entity.getName().equals("Alice's Buddy")) {
				return (LivingEntity) entity;
			}
		}
		// fail is generic, so it type-checks as a LivingEntity return; it always throws.
		return fail("no buddy");
	}

	/** Runs up to max scheduler ticks until the buddy has the health; how many it took, or -1. */
	static int beatsUntil(ServerHarness h, double health, int max) {
		// Beats start at 1, so the value returned counts the heartbeats run; exact equality holds
		// because health changes in whole steps.
		for (int beat = 1; beat <= max; beat++) {
			h.server.getScheduler().mainThreadHeartbeat();
			if (buddy(h).getHealth() == health) {
				return beat;
			}
		}
		return -1;
	}
}
