// The example that does the host's part: it boots PrinoVex Mobs through the stand-in loader as NeoForge
// would (client dist, as a single-player game runs), starts the server on a world folder and works as its
// console. Run: mvn -q compile exec:java -Dexec.args=run  (the world folder; ./run by default).
package com.prinovex.mobs.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

public class ServerConsole {

    /**
     * Each line read from stdin runs as a command of an operator console (permission 4) and its
     * reply is printed; the server ticks once after each line. End of input stops the server.
     */
    public static void main(String[] args) throws IOException {
        Path world = Path.of(args.length > 0 ? args[0] : "run");
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        CommandSourceStack console = new CommandSourceStack(server, 4, null);
        System.out.println("PrinoVex Mobs server running on " + world.toAbsolutePath()
                + " (config: serverconfig/prinovex_mobs-server.toml). Type a command, e.g. prinovex_mobs reload;"
                + " end of input stops the server.");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.isBlank()) {
                server.getCommands().performPrefixedCommand(console, line.trim());
            }
            server.tickServer();
        }
        server.stop();
        System.out.println("Server stopped.");
    }
}
