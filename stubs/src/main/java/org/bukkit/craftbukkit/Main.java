// Stand-in for the CraftBukkit server's start (host stub): loads the plug-in, then runs console lines
// from standard input, one action each, until stop or the end of the input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

public class Main {
    public static void main(String[] args) throws IOException {
        CraftServer server = new CraftServer(new File("."), System.out);
        // The plug-in comes from args[0], while CraftBukkit's Main parses option flags.
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        boolean running = true;
        while (running && (line = in.readLine()) != null) {
            try {
                running = server.console(line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (running) {
            server.stop();
        }
        System.exit(0);
    }
}
