// Part of a stand-in for the server API, not the real server.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.World;

/** Starts a server in the current folder: ./world, the jars in ./plugins, console lines from standard input. */
public final class Main {

    private Main() {}

    public static void main(String[] args) throws Exception {
        System.setErr(System.out); // log lines and messages in one stream, in order
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        CraftServer server = new CraftServer(new File("."),
                new World("world", World.Environment.NORMAL, new File("world")));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Main.class.getClassLoader()));
        }
        System.out.println("Ready. Type: join <name> | <command> | stop");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.startsWith("join ")) server.join(line.substring(5).trim());
            else if (!line.isBlank()) server.dispatchCommand(server.getConsoleSender(), line);
        }
        server.stop();
    }
}
