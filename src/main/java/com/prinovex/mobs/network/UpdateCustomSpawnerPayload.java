/*
 * Carries edited spawner settings from a client to the server and applies them there. STREAM_CODEC
 * serialises the record through write and read, which share one fixed field order. On receipt,
 * handle queues its work and checks, in turn, the player's rights, that the chunk is loaded, and
 * that the player is within 16 blocks. Only after those checks does it look up the block entity
 * and hand the whole payload to updateFromPayload. Every outcome, success or failure, is reported
 * to the player as a chat message.
 */
package com.prinovex.mobs.network;

import com.prinovex.mobs.block.entity.CustomSpawnerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UpdateCustomSpawnerPayload(
        BlockPos pos,
        String mobType,
        int count,
        double playerScanRadius,
        double spawnRadius,
        int cooldownTicks,
        int respawnCooldownTicks,
        int mobCap,
        boolean isActive,
        boolean scaleWithPlayers,
        String timeMode
) implements CustomPacketPayload {

    public static final Type<UpdateCustomSpawnerPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "update_custom_spawner"));

    /**
     * Both directions delegate to the static write and read methods below.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateCustomSpawnerPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> write(buf, payload),
                    buf -> read(buf)
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The fields are written in the order read expects, so changing one method without the other
     * corrupts every field after the change.
     */
    public static void write(RegistryFriendlyByteBuf buf, UpdateCustomSpawnerPayload payload) {
        buf.writeBlockPos(payload.pos);
        buf.writeUtf(payload.mobType);
        buf.writeInt(payload.count);
        buf.writeDouble(payload.playerScanRadius);
        buf.writeDouble(payload.spawnRadius);
        buf.writeInt(payload.cooldownTicks);
        buf.writeInt(payload.respawnCooldownTicks);
        buf.writeInt(payload.mobCap);
        buf.writeBoolean(payload.isActive);
        buf.writeBoolean(payload.scaleWithPlayers);
        buf.writeUtf(payload.timeMode);
    }

    public static UpdateCustomSpawnerPayload read(RegistryFriendlyByteBuf buf) {
        return new UpdateCustomSpawnerPayload(
                buf.readBlockPos(),
                buf.readUtf(),
                buf.readInt(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readUtf()
        );
    }

    // Traitement réseau sécurisé, exécuté côté serveur
    public static void handle(UpdateCustomSpawnerPayload payload, IPayloadContext context) {
        // The checks and the update run as work queued for the game's main thread, so the level
        // and the block entity are accessed there.
        context.enqueueWork(() -> {
            Player player = context.player();
            // A sender that is not a ServerPlayer gets no reply, and the payload is dropped.
            if (player instanceof ServerPlayer serverPlayer) {
                // Sécurité : Vérification des permissions (Mode Créatif, Op level 2 ou blocs de maître du jeu)
                boolean canConfigure = serverPlayer.isCreative() || serverPlayer.hasPermissions(2) || serverPlayer.canUseGameMasterBlocks();
                if (!canConfigure) {
                    serverPlayer.sendSystemMessage(Component.literal("§c[Custom Spawner] Erreur : vous devez être en mode Créatif ou Administrateur (OP)."));
                    return;
                }

                Level level = serverPlayer.level();
                // This check comes before any block lookup, so a client-sent position never leads
                // to reading an unloaded chunk.
                if (!level.isLoaded(payload.pos)) {
                    serverPlayer.sendSystemMessage(Component.literal("§c[Custom Spawner] Erreur : le chunk du spawner n'est pas chargé."));
                    return;
                }

                // Sécurité : Vérification de la distance (Rayon de 16 blocs = 256 carré)
                double distSqr = serverPlayer.distanceToSqr(payload.pos.getX() + 0.5, payload.pos.getY() + 0.5, payload.pos.getZ() + 0.5);
                if (distSqr > 256.0) {
                    serverPlayer.sendSystemMessage(Component.literal("§c[Custom Spawner] Erreur : vous êtes trop éloigné du spawner."));
                    return;
                }

                BlockEntity be = level.getBlockEntity(payload.pos);
                // If the position holds no spawner block entity, nothing is changed and only the
                // error message is sent.
                if (be instanceof CustomSpawnerBlockEntity spawner) {
                    spawner.updateFromPayload(payload);
                    serverPlayer.sendSystemMessage(Component.literal("§a[Custom Spawner] Paramètres mis à jour avec succès !"));
                } else {
                    serverPlayer.sendSystemMessage(Component.literal("§c[Custom Spawner] Erreur : aucun Custom Spawner trouvé à cette position."));
                }
            }
        });
    }
}
