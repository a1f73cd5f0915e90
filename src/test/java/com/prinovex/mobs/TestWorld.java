/*
 * Loads the mod, starts one server on a new temporary folder and floors its overworld; spawn and
 * player place entities just above that floor, tick advances the server by whole ticks and stop
 * ends it. Every helper acts on the one server and level made in the constructor, and player also
 * changes the client's shared player.
 */
package com.prinovex.mobs;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * The mod loaded as the host loads it (client dist, as single-player runs), and a started server
 * whose overworld has a stone floor at y = 63 from -32 to 32.
 */
public final class TestWorld {
    public final MinecraftServer server;
    public final ServerLevel level;

    public TestWorld() {
        ModLoader.load(Dist.CLIENT);
        try {
            this.server = new MinecraftServer(Files.createTempDirectory("prinovex-world"));
        } catch (java.io.IOException e) {
            // Rethrown unchecked so the constructor declares no checked exception; no server is
            // started when the folder cannot be made.
            throw new IllegalStateException(e);
        }
        this.server.start();
        this.level = server.overworld();
        // Both bounds are inclusive, so the floor is 65 x 65 = 4225 stone blocks.
        for (int x = -32; x <= 32; x++) {
            for (int z = -32; z <= 32; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 0);
            }
        }
    }

    public Path worldFolder() {
        return server.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT);
    }

    /** Made through the registered type and added to the level, as the game does. */
    public <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.create(level);
        // y = 64 is directly on the stone at y = 63; an x or z beyond 32 or below -32 has no floor
        // beneath it.
        entity.moveTo(x, 64, z, 0, 0);
        level.addFreshEntity(entity);
        return entity;
    }

    public ServerPlayer player(double x, double z, GameType mode) {
        ServerPlayer player = new ServerPlayer(server, level);
        player.setGameMode(mode);
        player.moveTo(x, 64, z, 0, 0);
        level.addFreshEntity(player);
        // The client instance is one per JVM, so each call makes this player the one client code
        // sees, replacing any earlier one.
        Minecraft.getInstance().player = player;
        return player;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    public void stop() {
        server.stop();
    }
}
