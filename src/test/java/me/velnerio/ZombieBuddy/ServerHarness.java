package me.velnerio.ZombieBuddy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

/**
 * The stand-in server in a folder of its own, with the plug-in loaded from target/classes as the
 * server loads it. Config lines given ("key: value") replace the bundled config's lines before the
 * start; the update check is off unless a line says otherwise.
 */
class ServerHarness implements AutoCloseable {

	final File root;
	final CraftServer server;

	ServerHarness(File root, String... configLines) throws IOException {
		this.root = root;
		// The bundled config is read relative to the working directory, so the tests run from the
		// project root.
		List<String> config = new ArrayList<>(Files.readAllLines(new File("src/main/resources/config.yml").toPath()));
		List<String> overrides = new ArrayList<>(List.of(configLines));
		// This goes first so that a caller's own check_update line, applied later, wins.
		overrides.add(0, "check_update: false");
		for (String override : overrides) {
			// The key keeps its colon, so it never matches a longer key it prefixes; only
			// unindented lines match, and each line given needs a colon.
			String key = override.substring(0, override.indexOf(':') + 1);
			config.replaceAll(line -> line.startsWith(key) ? override : line);
		}
		File data = file("");
		// The config must be in plugins/ZombieBuddy before the load, since enable reads it.
		data.mkdirs();
		Files.write(new File(data, "config.yml").toPath(), config);
		// Console printing is discarded; run reads server.output instead.
		server = new CraftServer(root, new PrintStream(new ByteArrayOutputStream(), true, StandardCharsets.UTF_8));
		server.load(new File("target/classes"));
	}

	/** Runs console lines; returns what they printed. */
	List<String> run(String... lines) {
		// Only the lines printed by these commands are returned.
		int from = server.output.size();
		for (String line : lines) {
			server.console(line);
		}
		// The list is a copy, so later output leaves it unchanged.
		return new ArrayList<>(server.output.subList(from, server.output.size()));
	}

	/** A file under plugins/ZombieBuddy. */
	File file(String path) {
		return new File(root, "plugins/ZombieBuddy/" + path);
	}

	/** The values of a player's record file. */
	String[] record(String name) throws IOException {
		String id = java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
		// trim drops the trailing newline, which would otherwise stick to the last field.
		return Files.readString(file("playerdata/" + id).toPath()).trim().split("-");
	}

	@Override
	public void close() {
		server.stop();
	}
}
