/*
 * Drives the server harness with console lines and checks what the /buddy commands print, for
 * players who have not spawned a buddy. Each test makes players join, lets 15 ticks pass, then
 * gives commands; permissions and op are granted through the same console lines. The permission
 * test also edits config.yml on disk mid-run, and the set test reads the player record files
 * written back after the quits.
 */
package me.velnerio.ZombieBuddy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /buddy commands that need no buddy: help pages, the book, reload and the set commands. */
class CommandsTest {

	/**
	 * JUnit gives each test a new empty folder, so config, logs and player records never carry
	 * over between tests.
	 */
	@TempDir
	File root;

	@Test
	void helpPagesAndActionOneLiners() throws Exception {
		// Closing the harness stops the server even when an assertion fails.
		try (ServerHarness h = new ServerHarness(root)) {
			h.run("join Alice", "tick 15");
			// run returns only the lines printed by its own console lines, so each contains check
			// sees this command's output alone.
			assertTrue(h.run("Alice /buddy").contains("[Alice] /buddy book"));
			assertTrue(h.run("Alice /buddy help").contains("[Alice] More: /buddy help <action-command>"));
			assertTrue(h.run("Alice /buddy commands").contains("[Alice] /buddy protect me"));
			assertTrue(h.run("Alice /buddy revive").contains("[Alice] Then your buddy can be spawned."));
			assertTrue(h.run("Alice /buddy help stay").contains("[Alice] Let your buddy stay at the spot he is standing now."));
		}
	}

	@Test
	void bookIsGivenOnceWhileInFirstSlot() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			// The book is requested twice, and the checks below prove the second request added
			// nothing.
			h.run("join Alice", "tick 15", "Alice /buddy book", "Alice /buddy book");
			List<String> inv = h.run("inv Alice");
			assertTrue(inv.get(0).startsWith("slot 0: ItemStack{WRITTEN_BOOK x 1"), inv.toString());
			assertTrue(inv.get(0).contains("title=ZombieBuddy, author=Alice"), inv.toString());
			// The second inventory line is not slot 1, so slot 1 stayed empty.
			assertFalse(inv.get(1).startsWith("slot 1"), inv.toString());
		}
	}

	@Test
	void reloadNeedsPermissionOrOpAndReadsEditedConfig() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			h.run("join Alice", "join Bob", "tick 15");
			// Alice has neither op nor the reload permission yet.
			assertTrue(h.run("Alice /buddy reload").contains("[Alice] No Permission!"));
			// Alice gets op and Bob only the permission, so both ways of being allowed to reload
			// are tried.
			h.run("op Alice", "perm Bob zombiebuddy_commands_reload");
			File config = h.file("config.yml");
			// Edits the file after the start, so the gold tier can report 2222 only if a reload
			// re-read it.
			Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("gold_exp: 2100", "gold_exp: 2222"));
			assertTrue(h.run("Alice /buddy reload config").contains("[Alice] Config Reloaded!"));
			assertTrue(h.run("Bob /buddy reload").contains("[Bob] Config Reloaded!"));
			// Proves the reload really took the edited value, not the 2100 read at startup.
			assertTrue(h.run("Alice /buddy set tier gold").contains("[Alice] Set experience on 2222"));
		}
	}

	@Test
	void setTierAndExperienceFollowPermissions() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			h.run("join Alice", "join Bob", "tick 15");
			assertTrue(h.run("Alice /buddy set tier gold").contains("[Alice] Missing required permission!"));
			// Bob may set the iron tier and raw experience, but not the diamond tier.
			h.run("perm Bob zombiebuddy_commands_tier_iron", "perm Bob zombiebuddy_commands_set_experience");
			assertTrue(h.run("Bob /buddy set tier iron").contains("[Bob] Set experience on 550"));
			assertTrue(h.run("Bob /buddy set tier diamond").contains("[Bob] Missing required permission!"));
			assertTrue(h.run("Bob /buddy set experience abc").contains("[Bob] Third parameter should be a number!"));
			assertTrue(h.run("Bob /buddy set experience 77").contains("[Bob] Set experience on 77"));
			h.run("op Alice");
			// Op lifts the tier permission check that stopped Bob at diamond.
			assertTrue(h.run("Alice /buddy set tier diamond").contains("[Alice] Set experience on 4650"));
			h.run("quit Alice", "quit Bob", "tick 25");
			// Field 5 of the record holds the experience the set commands stored, written back
			// after the quit and the 25 ticks.
			assertEquals("4650", h.record("Alice")[5]);
			assertEquals("77", h.record("Bob")[5]);
		}
	}
}
