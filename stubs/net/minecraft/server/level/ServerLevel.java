// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.Nullable;

/** The server's level; block updates go to the integrated client's copy of the overworld. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, boolean hasSkyLight, long seed) {
        super(false, hasSkyLight, seed);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities) {
            if (entity.getUUID().equals(uuid)) return entity;
        }
        return null;
    }

    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities); }

    /**
     * Passengers are not added here: only the entity itself goes in, whereas the game adds the
     * entity together with all of its passengers.
     */
    public void addFreshEntityWithPassengers(Entity entity) { addFreshEntity(entity); }

    /**
     * This only records the particle count times and ignores position, spread and speed, whereas
     * the game sends it to nearby players and returns how many players it reached.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        for (int i = 0; i < count; i++) particles.add(particle);
        return count;
    }

    /** Mirrors the block and, through its update packet, the block entity's data into the client level. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        Level client = FMLEnvironment.dist == Dist.CLIENT && server.overworld() == this ? Minecraft.getInstance().level : null;
        if (client == null) return;
        if (client.getBlockState(pos) != newState) client.setBlock(pos, newState, 0);
        BlockEntity blockEntity = getBlockEntity(pos);
        BlockEntity clientCopy = client.getBlockEntity(pos);
        if (blockEntity != null && clientCopy != null
                && blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            clientCopy.loadWithComponents(packet.tag(), HolderLookup.Provider.EMPTY);
        }
    }
}
