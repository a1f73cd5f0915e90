// The example that does the host's part: it boots PrinoVex Mobs through the stand-in loader as NeoForge
// would (client dist, as a single-player game runs), starts the server on a world folder and works as its
// console. Run: mvn -q compile exec:java -Dexec.args=run  (the world folder; ./run by default).
package com.prinovex.mobs.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

public class ServerConsole {

    /**
     * The server ticks 20 times a second on this thread; each line read from stdin runs, at the
     * next tick, as a command of an operator console (permission 4) and its reply is printed. End
     * of input stops the server.
     */
    public static void main(String[] args) throws InterruptedException {
        Path world = Path.of(args.length > 0 ? args[0] : "run");
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        CommandSourceStack console = new CommandSourceStack(server, 4, null);
        System.out.println("PrinoVex Mobs server running on " + world.toAbsolutePath()
                + " (config: serverconfig/prinovex_mobs-server.toml). Type a command, e.g. prinovex_mobs reload;"
                + " end of input stops the server.");

        AtomicBoolean running = new AtomicBoolean(true);
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    String command = line.trim();
                    if (!command.isEmpty()) {
                        server.execute(() -> server.getCommands().performPrefixedCommand(console, command));
                    }
                }
            } catch (IOException e) {
                System.out.println("Console input failed: " + e.getMessage());
            }
            running.set(false);
        }, "console");
        reader.setDaemon(true);
        reader.start();
        while (running.get()) {
            server.tickServer();
            Thread.sleep(50);
        }
        // The commands read last still run before the stop.
        server.tickServer();
        server.stop();
        System.out.println("Server stopped.");
    }
}
