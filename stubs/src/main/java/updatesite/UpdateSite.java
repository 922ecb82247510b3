// Stand-in for the plug-in update site (the project's files page and its download), for local runs and tests.
package updatesite;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves /projects/&lt;name in lower case&gt;/files, a files page with one entry offering the given
 * version, uploaded at the given time, and that entry's download: the given bytes as a java archive.
 * The page has the layout VersionCheck.readBukkitWebsite reads: after "project-file-list-item" the
 * href (44 characters after href=") before data-name (name and version, 16 characters after
 * data-name="), then title, then data-epoch (10 digits of epoch seconds). Those lengths fit
 * ZombieBuddy with an x.y.z version.
 */
public class UpdateSite {

    private final String name;
    private final String version;
    private final long epochSeconds;
    private final byte[] jar;
    private HttpServer server;

    public UpdateSite(String name, String version, long epochSeconds, byte[] jar) {
        this.name = name;
        this.version = version;
        this.epochSeconds = epochSeconds;
        this.jar = jar;
    }

    /** Starts listening on a free port of 127.0.0.1; returns the base URL, http://127.0.0.1:PORT. */
    public String start() throws IOException {
        String files = "/projects/" + name.toLowerCase() + "/files";
        String download = files + "/2512345/download";
        String page = "<html><body><table class=\"listing project-file-listing\"><tbody>\n"
                + "<tr class=\"project-file-list-item\">\n"
                + "<td class=\"project-file-name\"><a class=\"overflow-tip twitch-link\" href=\"" + download
                + "\" data-name=\"" + name + version + "\">" + name + version + "</a></td>\n"
                + "<td class=\"project-file-date-uploaded\"><abbr class=\"tip standard-date\" title=\""
                + Instant.ofEpochSecond(epochSeconds) + "\" data-epoch=\"" + epochSeconds + "\">"
                + Instant.ofEpochSecond(epochSeconds) + "</abbr></td>\n"
                + "</tr>\n</tbody></table></body></html>\n";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals(files)) {
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(download)) {
                send(exchange, 200, "application/java-archive", jar);
            } else {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** name version daysOld jarFile: serves that jar as name version, uploaded daysOld days ago; prints the base URL. */
    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: UpdateSite NAME VERSION DAYS_OLD JAR_FILE");
            System.exit(2);
        }
        long epoch = System.currentTimeMillis() / 1000L - Long.parseLong(args[2]) * 86400L;
        UpdateSite site = new UpdateSite(args[0], args[1], epoch, Files.readAllBytes(new File(args[3]).toPath()));
        System.out.println(site.start());
        Thread.currentThread().join();
    }
}
