/*
 * Runs the update check that happens when the plug-in is enabled, against a local HTTP update site
 * started per test. start writes config.yml with check_update on, packs target/classes into a jar
 * in the temp folder and loads the plug-in from that jar, so a downloaded file can replace it.
 * Each test then checks the printed lines, whether the plug-in stayed enabled, and the jar and
 * config files. tearDown stops whatever server and site the test started.
 */
package me.velnerio.ZombieBuddy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import net.minecraft.server.v1_12_R1.EntityTypes;
import net.minecraft.server.v1_12_R1.EntityZombie;
import net.minecraft.server.v1_12_R1.MinecraftKey;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import updatesite.UpdateSite;

/** Job 2: the update check in onEnable against the local stand-in for the update site. */
class UpdateCheckTest {

    /**
     * Seconds in a day, because the site takes its upload time in seconds.
     */
    private static final long DAY = 86400L;
    /**
     * The bytes the site serves as the new jar; after an auto download the plug-in's jar file must
     * equal them.
     */
    private static final byte[] NEW_JAR = "the downloaded ZombieBuddy 1.0.1".getBytes(StandardCharsets.UTF_8);

    /**
     * A new folder per test, holding the jar and the plugins data folder.
     */
    @TempDir Path dir;
    private UpdateSite site;
    private CraftServer server;
    private JavaPlugin plugin;
    private File jar;

    @AfterEach
    void tearDown() {
        // Both are null-checked because a test can fail before either was started.
        if (server != null) server.stop();
        if (site != null) site.stop();
    }

    /** A site offering version, uploaded daysOld days ago; returns its base URL. */
    private String site(String version, long daysOld) throws Exception {
        // The upload time is now minus daysOld days, in epoch seconds.
        site = new UpdateSite("ZombieBuddy", version, System.currentTimeMillis() / 1000L - daysOld * DAY, NEW_JAR);
        return site.start();
    }

    /** Writes config.yml with the update settings, then loads and enables the plug-in from a jar in the temp dir. */
    private void start(String updateSite, boolean autoDownload) throws Exception {
        // (?m) makes ^ and $ match at each line, so only those three setting lines are replaced.
        String config = Files.readString(Path.of("src/main/resources/config.yml"))
                .replaceAll("(?m)^check_update: .*$", "check_update: true")
                .replaceAll("(?m)^auto_download: .*$", "auto_download: " + autoDownload)
                .replaceAll("(?m)^update_site: .*$", "update_site: " + updateSite);
        Path data = Files.createDirectories(dir.resolve("plugins/ZombieBuddy"));
        Files.writeString(data.resolve("config.yml"), config);
        // The jar holds target/classes, and the plug-in's classes are read from it as they are needed.
        jar = dir.resolve("ZombieBuddy.jar").toFile();
        Path classes = Path.of("target/classes");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()));
                Stream<Path> files = Files.walk(classes)) {
            // The cast turns the stream's iterator into an Iterable for the loop, while the try
            // still closes the stream.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Entry names are relative to target/classes and use '/' as jar entries need, even
                // where the file separator is a backslash.
                out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, out);
            }
        }
        // Printed output is discarded; the checks read server.output instead.
        server = new CraftServer(dir.toFile(), new PrintStream(OutputStream.nullOutputStream()));
        plugin = server.load(jar);
    }

    private boolean printed(String line) {
        // The search holds the list's lock, so it waits for any writer synchronizing on the same
        // list.
        synchronized (server.output) {
            return server.output.contains(line);
        }
    }

    @Test
    void newerVersionShowsTheLink() throws Exception {
        String url = site("1.0.1", 2);
        start(url, false);
        assertTrue(printed("[ZombieBuddy] Found a new version! 1.0.0 > 1.0.1"), server.output.toString());
        assertTrue(printed("[ZombieBuddy] Automatic download: false"), server.output.toString());
        assertTrue(printed("[ZombieBuddy] URL: " + url + "/projects/zombiebuddy/files/2512345/download"),
                server.output.toString());
        assertTrue(plugin.isEnabled());
        assertFalse(printed("[ZombieBuddy] Plugin up to date!"));
        // Versions 1.1.0 and 2.0.0 have lower parts not above 1.0.0's, yet still count as newer.
        for (String version : new String[] {"1.1.0", "2.0.0"}) { // a higher minor or major, the lower parts not higher
            // Both the server and the site are stopped before restarting, because site and start
            // overwrite the fields.
            server.stop();
            site.stop();
            start(site(version, 2), false);
            assertTrue(printed("[ZombieBuddy] Found a new version! 1.0.0 > " + version), server.output.toString());
        }
    }

    @Test
    void newerVersionWithAutoDownloadReplacesTheJarAndDisables() throws Exception {
        start(site("1.0.1", 2), true);
        assertTrue(printed("[ZombieBuddy] Found a new version! 1.0.0 > 1.0.1"), server.output.toString());
        assertTrue(printed("[ZombieBuddy] Upgrade Complete! Please reload or restart the server."),
                server.output.toString());
        // The file at the loaded jar's path now holds exactly the served bytes.
        assertArrayEquals(NEW_JAR, Files.readAllBytes(plugin.getFile().toPath()));
        assertTrue(plugin.getFile().equals(jar));
        Path data = dir.resolve("plugins/ZombieBuddy");
        // The old config was kept as config.old.yml, and no config.yml remains.
        assertTrue(Files.readString(data.resolve("config.old.yml")).contains("auto_download: true"));
        assertFalse(Files.exists(data.resolve("config.yml")));
        assertFalse(plugin.isEnabled());
        // onDisable still read its classes from the old jar: the logs were saved and the zombie given back
        assertTrue(Files.list(data.resolve("logs")).count() == 1);
        // The "zombie" key maps to the vanilla EntityZombie class again after disable.
        assertTrue(EntityTypes.b.get(new MinecraftKey("zombie")) == EntityZombie.class);
    }

    @Test
    void sameVersionOrTooFreshIsUpToDate() throws Exception {
        // The same version with auto download on downloads nothing and leaves config.yml in place.
        start(site("1.0.0", 2), true);
        assertTrue(printed("[ZombieBuddy] Plugin up to date!"), server.output.toString());
        assertTrue(plugin.isEnabled());
        assertTrue(Files.exists(dir.resolve("plugins/ZombieBuddy/config.yml")));
        server.stop();
        site.stop();

        // With daysOld 0 the upload time is now, so even a newer version is not offered.
        start(site("1.0.1", 0), true); // uploaded today: not offered yet
        assertTrue(printed("[ZombieBuddy] Plugin up to date!"), server.output.toString());
        assertTrue(plugin.isEnabled());
    }

    @Test
    void unreachableSiteIsAnError() throws Exception {
        int port;
        // Port 0 picks a free loopback port; closing the socket before start leaves nothing
        // listening there, so the connection fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        start("http://127.0.0.1:" + port, false);
        // A failed check is reported as an error, not as up to date, and the plug-in stays
        // enabled.
        assertTrue(printed("[ZombieBuddy] Error updating to new version!"), server.output.toString());
        assertFalse(printed("[ZombieBuddy] Plugin up to date!"));
        assertTrue(plugin.isEnabled());
    }
}
