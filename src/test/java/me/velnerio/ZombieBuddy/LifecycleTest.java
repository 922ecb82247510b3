/*
 * Checks what the plug-in does when the server starts and stops and when players join and quit.
 * The enable test reads the startup output and the single log file left after stop; the record
 * test reads the player record file after a join, then again after quits, to see that values set
 * by commands are written back.
 */
package me.velnerio.ZombieBuddy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Enabling and disabling the plug-in, and players logging in and out. */
class LifecycleTest {

	@TempDir
	File root;

	@Test
	void enableTakesDefaultsAndStopFlushesLogs() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			// The harness turns the update check off, and enabling reports it.
			assertTrue(h.server.output.contains("[ZombieBuddy] Check updates: false"));
			h.run("join Alice", "tick 15", "Alice /buddy help", "tick 1", "stop");
			File[] logs = h.file("logs").listFiles();
			// Stop writes exactly one log file.
			assertEquals(1, logs.length);
			String log = Files.readString(logs[0].toPath());
			assertTrue(log.contains("Alice logged in with ID: "), log);
			assertTrue(log.contains("Player Alice used command buddy help"), log);
		}
	}

	@Test
	void loginCreatesRecordAndQuitWritesItBack() throws Exception {
		try (ServerHarness h = new ServerHarness(root)) {
			h.run("join Alice", "tick 15");
			String[] record = h.record("Alice");
			assertEquals(27, record.length);
			// A new record has 27 fields; these are the first seven defaults.
			assertEquals(List.of("0", "0", "4", "4", "1", "0", "2"), List.of(record).subList(0, 7));
			h.run("op Alice", "Alice /buddy set experience 300", "quit Alice", "tick 25");
			assertEquals("300", h.record("Alice")[5]);
			h.run("join Alice", "tick 15", "Alice /buddy set tier leather", "quit Alice", "tick 25", "join Alice", "tick 15", "quit Alice", "tick 25");
			// Setting the leather tier stored 10, and it survived two more join and quit round
			// trips.
			assertEquals("10", h.record("Alice")[5]);
		}
	}
}
