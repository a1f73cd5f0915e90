// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * A world folder with an overworld (skylight) and a nether-like level (no skylight). Starting it
 * registers the commands, makes it the current server and loads the SERVER configs from
 * <world>/serverconfig; on the client dist it also gives the integrated client its level copy.
 */
public class MinecraftServer {
    private final Path worldFolder;
    private final List<ServerLevel> levels = new ArrayList<>();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Thread serverThread;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        this.levels.add(new ServerLevel(this, true, 1L));
        this.levels.add(new ServerLevel(this, false, 2L));
    }

    public void start() {
        this.serverThread = Thread.currentThread();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        ServerLifecycleHooks.setCurrentServer(this);
        if (FMLEnvironment.dist == Dist.CLIENT) Minecraft.getInstance().level = new Level(true, true, 3L);
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, worldFolder.resolve("serverconfig"));
    }

    public void stop() {
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
        if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.setCurrentServer(null);
    }

    public ServerLevel overworld() { return levels.get(0); }
    public ServerLevel nether() { return levels.get(1); }
    public Iterable<ServerLevel> getAllLevels() { return levels; }
    public Path getWorldPath(LevelResource resource) { return worldFolder.resolve(resource.id()).normalize(); }
    public Commands getCommands() { return commands; }

    /** Runs the task now on the server thread (the one that started it), else at the start of the next tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run();
        else tell(task);
    }

    /** Runs the task at the start of the next tick, on the server thread; any thread may call it. */
    public void tell(Runnable task) { tasks.add(task); }

    /** One tick: queued tasks, every level, then the integrated client's level at the same day time. */
    public void tickServer() {
        while (!tasks.isEmpty()) tasks.poll().run();
        for (ServerLevel level : levels) level.tick();
        Level client = FMLEnvironment.dist == Dist.CLIENT ? Minecraft.getInstance().level : null;
        if (client != null) {
            client.setDayTime(overworld().getDayTime() - 1);
            client.tick();
        }
    }
}
