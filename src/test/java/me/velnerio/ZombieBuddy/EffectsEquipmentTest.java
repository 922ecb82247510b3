package me.velnerio.ZombieBuddy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Effects (job 20) and equipment (job 21): commands, item right-clicks, effect actions, gear and its wear. */
class EffectsEquipmentTest {

	@TempDir
	File root;

	/**
	 * Right-click a block with a bone, then wait 30 ticks for Alice's buddy to spawn.
	 */
	static final String[] SPAWN = { "hold Alice BONE", "look Alice 3 63 3", "click Alice right", "tick 30" };
	/**
	 * Alice sneaks beside the buddy's spot, facing it, as the sneak right-clicks that equip gear
	 * need.
	 */
	static final String[] BEHIND = { "move Alice 3 64 4", "look Alice 3 63 3", "sneak Alice on" };

	/** Writes a player's record before the join: health, current health, effect code, effect end; returns the end. */
	static long record(ServerHarness h, String name, int health, int current, int effect, long msLeft) throws Exception {
		// This is the offline-mode id the server gives a name, and the record file is named after
		// it, as in ServerHarness.record.
		String id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
		h.file("playerdata").mkdirs();
		// The end is an absolute wall-clock time in ms, so later checks measure how far it moved
		// from this value.
		long end = System.currentTimeMillis() + msLeft;
		// There are 27 dash-separated fields: 2 and 3 are health, 7 the effect and 8 its end;
		// experience (5) and gear (9 to 14) stay 0.
		Files.writeString(h.file("playerdata/" + id).toPath(), "0-0-" + health + "-" + current + "-1-0-2-" + effect + "-" + end
				+ "-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0");
		return end;
	}

	/**
	 * Scheduler ticks without the 50 ms wait, where no wall-clock check needs the time to pass. A join after 45
	 * of them comes after the minute timer's first run (tick 41), so it sees her buddy only from tick 1241.
	 */
	static void beats(ServerHarness h, int ticks) {
		// Each heartbeat advances the scheduler one tick at once; only the console "tick" command
		// spends real time.
		for (int i = 0; i < ticks; i++) {
			h.server.getScheduler().mainThreadHeartbeat();
		}
	}

	static String line(List<String> out, String start) {
		// A miss returns the whole output, which then shows in the failed assertion's message.
		return out.stream().filter(l -> l.startsWith(start)).findFirst().orElse("none: " + out);
	}

	static String entity(ServerHarness h, String name) {
		// The quotes and spaces around the name keep "Alice" from matching "Alice's Buddy".
		return h.run("entities").stream().filter(l -> l.contains(" \"" + name + "\" ")).findFirst().orElse("none");
	}

	static String buddy(ServerHarness h) {
		return entity(h, "Alice's Buddy");
	}

	/** The #id of Alice's buddy, or of the mob a spawn line makes. */
	static String id(ServerHarness h, String spawn) {
		// A spawn command prints "spawned #id", and a buddy's entity line starts with its #id.
		return spawn == null ? buddy(h).split(" ")[0] : h.run(spawn).get(0).replace("spawned ", "");
	}

	@Test
	void effectCommandsShowOnSidebarAndItemsAddMinutes() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			// With no buddy out, a right-clicked diamond is not used.
			h.run("join Alice", "tick 15", "hold Alice DIAMOND 3", "look Alice 3 63 3", "click Alice right", "tick 1");
			assertTrue(line(h.run("inv Alice"), "slot 0").startsWith("slot 0: ItemStack{DIAMOND x 3"), "no buddy out, none used");
			h.run("tick 40"); // the click-speed limit
			h.run(SPAWN);
			String[][] effects = { { "exp", "Double Experience", "Double Exp" }, { "damage", "Increased Damage", "More Damage" },
					{ "armor", "Increased Armor", "More Armor" }, { "heal", "Heal Assist", "Heal Assist" },
					{ "drain", "Drain Health", "Drain Strike" }, { "time", "Add Time", "Add Time" }, { "speed", "More Speed", "More Speed" } };
			for (String[] effect : effects) {
				assertTrue(h.run("Alice /buddy effect " + effect[0]).contains("[Alice] Effect " + effect[1] + " set!"), effect[0]);
				// Twenty ticks let the sidebar show the new effect; with no time bought yet it
				// reads 0 minutes.
				beats(h, 20);
				assertTrue(h.run("board Alice").contains("  Effect: " + effect[2] + " 0"), effect[0]);
			}
			h.run("hold Alice DIAMOND 3", "click Alice right", "tick 1");
			assertTrue(line(h.run("inv Alice"), "slot 0").startsWith("slot 0: ItemStack{DIAMOND x 2"));
			for (String item : new String[] { "GOLD_INGOT", "IRON_INGOT", "IRON_NUGGET", "GOLD_NUGGET" }) {
				h.run("hold Alice " + item + " 1", "click Alice right", "tick 1");
			}
			assertEquals("none", line(h.run("inv Alice"), "slot 0").substring(0, 4));
			beats(h, 20);
			List<String> board = h.run("board Alice");
			// 30 + 15 + 10 + 1 + 2 minutes, a few seconds gone: 57 whole minutes left, and More Speed adds 1 to 2
			assertTrue(board.contains("  Effect: More Speed 57"), board.toString());
			assertTrue(board.contains("  Speed:  3"), board.toString());
		}
	}

	@Test
	void moreSpeedNeedsAFullMinuteLeft() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			// Both hold effect 3, Alice with 50 s left and Bob with 70 s; only Bob's is a full
			// minute, so only his buddy gets 0.30.
			record(h, "Alice", 4, 4, 3, 50_000);
			record(h, "Bob", 4, 4, 3, 70_000);
			beats(h, 45);
			// Bob's bone click aims at 9 63 9, away from Alice's spot.
			h.run("join Alice", "join Bob", "tick 15", "hold Bob BONE", "look Bob 9 63 9", "click Bob right");
			h.run(SPAWN);
			assertTrue(buddy(h).endsWith("speed 0.20 damage 1.0"), buddy(h));
			assertTrue(entity(h, "Bob's Buddy").endsWith("speed 0.30 damage 1.0"), entity(h, "Bob's Buddy"));
		}
	}

	@Test
	void healAssistPaysAliceHealthOutOfTheBuddys() throws Exception {
		try (ServerHarness h = new ServerHarness(root, "heal_cost_multiplier: 3")) {
			record(h, "Alice", 40, 40, 4, 600_000);
			record(h, "Bob", 40, 36, 4, 600_000);
			h.run("join Alice", "join Bob", "tick 15", "hold Bob BONE", "look Bob 9 63 9", "click Bob right");
			h.run(SPAWN);
			String pig = id(h, "spawn PIG 9 64 9");
			// Each player takes 12 of 20 health, leaving 8.
			h.run("hit " + pig + " Alice 12", "hit " + pig + " Bob 12");
			beats(h, 100);
			assertTrue(entity(h, "Alice").endsWith("health 20.0/20.0"), entity(h, "Alice"));
			// 12 points healed at 3 buddy health each
			assertTrue(buddy(h).contains("health 4.0/"), buddy(h));
			// Bob's 12 points would take all 36 of his buddy's health: no full heal
			assertTrue(entity(h, "Bob").endsWith("health 8.0/20.0"), entity(h, "Bob"));
			assertTrue(entity(h, "Bob's Buddy").contains("health 36.0/"), entity(h, "Bob's Buddy"));
		}
	}

	/** Bob has just joined, his record not loaded yet, when the Heal Assist and the effect-time timers run. */
	@Test
	void timersGoOnPastAPlayerWhoseRecordIsNotLoadedYet() throws Exception {
		try (ServerHarness h = new ServerHarness(root, "heal_cost_multiplier: 3")) {
			// This is set on the loaded config before the join, so world_nether is not an allowed
			// world.
			h.server.getPluginManager().getPlugins()[0].getConfig().set("allowed_worlds", List.of("world"));
			long start = record(h, "Alice", 40, 40, 4, 600_000);
			beats(h, 45);
			h.run("join Alice", "tick 15");
			h.run(SPAWN);
			// Running up to tick 145 puts the Heal Assist timer's tick 150 after the joins below.
			beats(h, 145 - h.server.getScheduler().getCurrentTick());
			// her buddy stays behind in world while she is in the nether, so it is out when she comes back after Bob
			h.run("tp Alice world_nether 0.5 64 0.5", "join Bob", "quit Alice", "join Alice");
			String pig = id(h, "spawn PIG 9 64 9");
			h.run("hit " + pig + " Alice 12");
			beats(h, 5); // the Heal Assist timer at tick 150
			assertTrue(entity(h, "Alice").endsWith("health 20.0/20.0"), entity(h, "Alice"));

			// Alice kills the pig, and the bone click 20 ticks later sends her buddy away.
			h.run("hit Alice " + pig + " 20", "tick 20", "click Alice right", "tick 30");
			assertEquals("none", buddy(h));
			// Carol joins six ticks before the minute timer, so her record is still unloaded when
			// it runs, and Alice again rejoins after her.
			beats(h, 1235 - h.server.getScheduler().getCurrentTick());
			h.run("join Carol", "quit Alice", "join Alice");
			beats(h, 40); // the minute timer at tick 1241 moves the end on while her buddy is away
			h.run("quit Alice");
			beats(h, 25);
			// Field 8 holds the effect end; one added minute puts the move between 60 and 120 s.
			long moved = Long.parseLong(h.record("Alice")[8]) - start;
			assertTrue(moved >= 60_000 && moved < 120_000, String.valueOf(moved));
		}
	}

	@Test
	void drainStrikeHealsOnHitsAndAddTimeTurnsKillsIntoSeconds() throws Exception {
		try (ServerHarness h = new ServerHarness(root, "damage_divided_by: 2", "1_exp_is_sec: 300")) {
			// The buddy starts at 20 of 40 health so the healing shows, with 10 minutes of effect
			// 5.
			record(h, "Alice", 40, 20, 5, 600_000);
			beats(h, 45);
			h.run("join Alice", "tick 15");
			h.run(SPAWN);
			String buddy = id(h, null);
			h.run("hit " + buddy + " " + id(h, "spawn COW 4 64 4") + " 4", "tick 10");
			// 4 damage dealt, divided by 2
			assertTrue(buddy(h).contains("health 22.0/40.0"), buddy(h));
			h.run("Alice /buddy effect time", "hit " + buddy + " " + id(h, "spawn PIG 4 64 2") + " 20", "tick 10");
			// Ten minutes plus ten, less the few seconds gone, reads as 19 whole minutes.
			beats(h, 20);
			// the effect had 10 minutes left; a pig is 2 experience, 600 seconds
			assertTrue(h.run("board Alice").contains("  Effect: Add Time 19"), h.run("board Alice").toString());
		}
	}

	@Test
	void effectTimeKeptWhileBuddyAwayAndWhileOffline() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			long start = record(h, "Alice", 4, 4, 0, 600_000);
			beats(h, 45);
			h.run("join Alice", "tick 15");
			h.run(SPAWN);
			beats(h, 1200); // a minute with the buddy out: the time runs
			h.run("tick 15", "click Alice right", "tick 30");
			beats(h, 1200); // a minute with the buddy away: the end moves on a minute
			h.run("quit Alice");
			beats(h, 25);
			long quit = Long.parseLong(h.record("Alice")[8]);
			// Beats spend no wall time, so nearly all of the move is the minute added while the
			// buddy was away.
			assertTrue(quit - start >= 60_000 && quit - start < 62_000, String.valueOf(quit - start));
			// These 80 beats spend no wall time, so only the real ticks around the rejoin count as
			// offline time.
			beats(h, 80);
			h.run("join Alice", "tick 35", "quit Alice");
			beats(h, 25);
			// the time since she quit is added, about 30 ticks of 50 ms here
			long back = Long.parseLong(h.record("Alice")[8]);
			assertTrue(back - quit >= 1_000 && back - quit < 10_000, String.valueOf(back - quit));
		}
	}

	@Test
	void sneakRightClickEquipsByLevelAndEmptyHandTakesBack() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			h.run("join Alice", "tick 15", "op Alice", "Alice /buddy set tier iron");
			h.run(SPAWN);
			h.run(BEHIND);
			// A shield in the off hand stops the equip; of the five gear slots, boots are fourth
			// and the weapon fifth.
			h.run("hold Alice IRON_BOOTS", "offhand Alice SHIELD", "click Alice right", "tick 10");
			assertTrue(buddy(h).contains("gear AIR,AIR,AIR,AIR,AIR"), buddy(h));
			// From a stack of two swords only one is equipped, and the other stays in hand.
			h.run("offhand Alice AIR", "click Alice right", "tick 10", "hold Alice IRON_SWORD 2", "click Alice right", "tick 10");
			assertTrue(buddy(h).contains("gear AIR,AIR,AIR,IRON_BOOTS,IRON_SWORD"), buddy(h));
			assertTrue(line(h.run("inv Alice"), "slot 0").startsWith("slot 0: ItemStack{IRON_SWORD x 1"));
			h.run("hold Alice DIAMOND_CHESTPLATE");
			// Iron tier allows iron gear, while a diamond chestplate asks for level 30 and is not
			// equipped.
			assertTrue(h.run("click Alice right", "tick 10").contains("[Alice] Need level 30 or higher."));
			assertTrue(buddy(h).contains("gear AIR,AIR,AIR,IRON_BOOTS,IRON_SWORD"), buddy(h));
			// Al, whose name starts like Alice's, sneak-clicks her buddy with an empty hand and
			// must take nothing.
			h.run("join Al", "tick 15", "move Al 3 64 4", "look Al 3 63 3", "sneak Al on", "clickentity Al " + id(h, null), "tick 10");
			assertTrue(buddy(h).contains("gear AIR,AIR,AIR,IRON_BOOTS,IRON_SWORD"), "Al takes nothing from her buddy: " + buddy(h));
			// After the 40-tick click limit, an empty-hand sneak click by the owner takes the
			// boots back into her hand.
			h.run("hold Alice AIR", "tick 40", "clickentity Alice " + id(h, null), "tick 10");
			assertTrue(buddy(h).contains("gear AIR,AIR,AIR,AIR,IRON_SWORD"), buddy(h));
			assertTrue(line(h.run("inv Alice"), "slot 0").startsWith("slot 0: ItemStack{IRON_BOOTS x 1"));
			h.run("quit Alice", "tick 25");
			// boots slot empty again, the sword (iron, tier 3) kept
			assertEquals(List.of("0", "0", "0", "0", "3", "0"), List.of(h.record("Alice")).subList(9, 15));
		}
	}

	@Test
	void spendEquipmentOffKeepsTheItem() throws Exception {
		// With spend_equipment off, the boots are equipped and also stay in Alice's hand.
		try (ServerHarness h = new ServerHarness(root, "spend_equipment: false")) {
			h.run("join Alice", "tick 15", "op Alice", "Alice /buddy set tier iron");
			h.run(SPAWN);
			h.run(BEHIND);
			h.run("hold Alice IRON_BOOTS", "click Alice right", "tick 10");
			assertTrue(buddy(h).contains("gear AIR,AIR,AIR,IRON_BOOTS,AIR"), buddy(h));
			assertTrue(line(h.run("inv Alice"), "slot 0").startsWith("slot 0: ItemStack{IRON_BOOTS x 1"));
		}
	}

	@Test
	void hitsWearGearUntilItBreaksAlsoWithEmptySlots() throws Exception {
		// Boots last 499 hits taken, and an iron weapon lasts one hit dealt.
		try (ServerHarness h = new ServerHarness(root, "iron_boots_durability: 499", "iron_weapon_durability: 1")) {
			h.run("join Alice", "tick 15", "op Alice", "Alice /buddy set tier iron");
			h.run(SPAWN);
			h.run(BEHIND);
			h.run("hold Alice IRON_BOOTS", "click Alice right", "tick 10", "hold Alice IRON_SWORD", "click Alice right", "tick 10");
			String buddy = id(h, null), cow = id(h, "spawn COW 5 64 5");
			// hits taken wear the boots (the other armour slots are empty), one each: 499 leave them on, the 500th breaks them
			for (int i = 0; i < 499; i++) {
				h.run("hit " + cow + " " + buddy + " 0");
			}
			// The first hit dealt is within the sword's durability of 1, so both items stay.
			h.run("tick 6", "hit " + buddy + " " + cow + " 1", "tick 2");
			assertTrue(buddy(h).contains("gear AIR,AIR,AIR,IRON_BOOTS,IRON_SWORD"), buddy(h));
			h.run("hit " + cow + " " + buddy + " 0", "tick 6");
			assertTrue(buddy(h).contains("gear AIR,AIR,AIR,AIR,IRON_SWORD"), buddy(h));
			// hits dealt wear the sword: the second passes iron_weapon_durability 1
			h.run("hit " + buddy + " " + cow + " 1", "tick 2");
			assertTrue(buddy(h).contains("gear AIR,AIR,AIR,AIR,AIR"), buddy(h));
			h.run("quit Alice", "tick 25");
			// Broken gear is written back as empty slots.
			assertEquals(List.of("0", "0", "0", "0", "0", "0"), List.of(h.record("Alice")).subList(9, 15));
		}
	}
}
