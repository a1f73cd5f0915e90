/*
 * Block for an admin-configured mob spawner whose per-position state lives in
 * CustomSpawnerBlockEntity, ticked separately on client and server. Right-clicking, with or
 * without an item, goes through the same permission check. Permitted players either toggle the
 * active flag by sneaking, or get a chat status report followed by the config menu. For the menu,
 * the spawner's settings are written into the opening buffer. Everyone else gets a refusal
 * message. All of this happens on the server side only.
 */
package com.prinovex.mobs.block;

import com.prinovex.mobs.block.entity.CustomSpawnerBlockEntity;
import com.prinovex.mobs.block.entity.SpawnerMobType;
import com.prinovex.mobs.init.BlockEntityInit;
import com.prinovex.mobs.menu.CustomSpawnerMenu;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class CustomSpawnerBlock extends BaseEntityBlock {
    /**
     * Codec built from the Properties-only constructor, returned by codec() as block registration
     * requires.
     */
    public static final MapCodec<CustomSpawnerBlock> CODEC = simpleCodec(CustomSpawnerBlock::new);

    public CustomSpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the
        // block's model to be drawn.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CustomSpawnerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // createTickerHelper returns null unless the requested type is CUSTOM_SPAWNER, so other
        // block entity types get no ticker. The side is picked once here: clientTick on the client
        // level, serverTick on the server level.
        return createTickerHelper(blockEntityType, BlockEntityInit.CUSTOM_SPAWNER.get(),
                level.isClientSide() ? ((lvl, pos, st, be) -> CustomSpawnerBlockEntity.clientTick(lvl, pos, st, be))
                        : ((lvl, pos, st, be) -> CustomSpawnerBlockEntity.serverTick(lvl, pos, st, be)));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Any one of creative mode, permission level 2, or game-master block access is enough to
        // configure.
        boolean canConfigure = player.isCreative() || player.hasPermissions(2) || player.canUseGameMasterBlocks();

        if (canConfigure) {
            if (!level.isClientSide()) {
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof CustomSpawnerBlockEntity spawner) {
                    handleAdminInteraction(player, spawner);
                }
            }
            // Success is returned even when the block entity is missing, so the held item's own
            // use is never tried on this block (SUCCESS on the client, CONSUME on the server).
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        } else {
            if (!level.isClientSide()) {
                // The refusal is sent only from the server so the player sees it once rather than
                // once per side.
                player.sendSystemMessage(Component.literal("§c[Custom Spawner] Vous devez être en mode Créatif ou Administrateur (OP) pour configurer ce spawner."));
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide());
        }
    }

    /**
     * Same permission gate and outcomes as useItemOn, for an empty-hand click.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        boolean canConfigure = player.isCreative() || player.hasPermissions(2) || player.canUseGameMasterBlocks();

        if (canConfigure) {
            if (!level.isClientSide()) {
                BlockEntity be = level.getBlockEntity(pos);
                if (be instanceof CustomSpawnerBlockEntity spawner) {
                    handleAdminInteraction(player, spawner);
                }
            }
            return InteractionResult.sidedSuccess(level.isClientSide());
        } else {
            if (!level.isClientSide()) {
                player.sendSystemMessage(Component.literal("§c[Custom Spawner] Vous devez être en mode Créatif ou Administrateur (OP) pour configurer ce spawner."));
            }
            return InteractionResult.sidedSuccess(level.isClientSide());
        }
    }

    /**
     * Sneaking toggles the active flag. Otherwise the status report is sent and the config menu opens.
     */
    private void handleAdminInteraction(Player player, CustomSpawnerBlockEntity spawner) {
        // Sneaking only toggles and never opens the menu or sends the report.
        if (player.isCrouching()) {
            // Bascule spawn ON/OFF
            boolean newActive = !spawner.isActive();
            spawner.setActive(newActive);
            // The client copy reads the flag from the update tag, so its smoke stops with it.
            player.level().sendBlockUpdated(spawner.getBlockPos(), spawner.getBlockState(), spawner.getBlockState(), 3);
            player.sendSystemMessage(Component.literal("§6[Custom Spawner]§r État basculé : " + (newActive ? "§aACTIVÉ" : "§cDESACTIVÉ")));
        } else {
            sendInfoReport(player, spawner);
            // Open menu
            if (player instanceof ServerPlayer serverPlayer) {
                // The menu is built around the live block entity on the server, and the lambda
                // writes a snapshot of its settings into the opening buffer for the client. The
                // write order and types define the buffer layout, so any reader must consume the
                // fields in exactly this sequence.
                serverPlayer.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new CustomSpawnerMenu(id, inv, spawner),
                        Component.translatable("block.prinovex_mobs.custom_spawner")
                ), buf -> {
                    buf.writeBlockPos(spawner.getBlockPos());
                    buf.writeUtf(spawner.getMobType());
                    buf.writeInt(spawner.getPrimaryCount());
                    buf.writeDouble(spawner.getPlayerScanRadius());
                    buf.writeDouble(spawner.getSpawnRadius());
                    buf.writeInt(spawner.getSpawnCooldownTicks());
                    buf.writeInt(spawner.getRespawnCooldownTicks());
                    buf.writeInt(spawner.getMobCap());
                    buf.writeBoolean(spawner.isActive());
                    buf.writeBoolean(spawner.isScaleWithPlayers());
                    // The time mode travels as its string id, which SpawnerTimeMode.fromId turns
                    // back into a mode, falling back to ALL if unknown.
                    buf.writeUtf(spawner.getTimeMode().getId());
                });
            }
        }
    }

    /**
     * Reads the spawner's getters and sends a multi-line chat summary. Tick values become seconds
     * by integer division by 20.
     */
    private void sendInfoReport(Player player, CustomSpawnerBlockEntity spawner) {
        long currentTime = player.level().getGameTime();
        // Remaining reset cooldown is measured against the level's current game time; a value of 0
        // or less means no recharge is pending and the suffix is omitted.
        long remainingReset = spawner.getRemainingResetCooldown(currentTime);

        // Integer division drops any fraction, so 610 ticks shows as "30s".
        String resetStr = (spawner.getRespawnCooldownTicks() / 20) + "s";
        if (remainingReset > 0) {
            resetStr += " §c(en recharge: " + (remainingReset / 20) + "s restantes)§d";
        }

        player.sendSystemMessage(Component.literal("§6=== [Configuration Custom Spawner] ==="));
        // The times-four figure multiplies before dividing, so 210 ticks shows "10s" but times
        // four shows "42s" rather than 40.
        player.sendSystemMessage(Component.literal("§eÉtat : §r" + (spawner.isActive() ? "§aACTIF" : "§cINACTIF") + 
                " §7| §eCycle : §f" + spawner.getTimeMode().getLabel() + " §7(" + spawner.getTimeMode().getDescription() + ")" + 
                " §7| §eCd Vague : §b" + (spawner.getSpawnCooldownTicks() / 20) + "s §7(x4 si mob présent: §b" + (spawner.getSpawnCooldownTicks() * 4 / 20) + "s§7) §7| §eCd Reset : §d" + resetStr));
        player.sendSystemMessage(Component.literal("§eRayon Détection : §f" + spawner.getPlayerScanRadius() + "m §7| §eRayon Spawn : §f" + spawner.getSpawnRadius() + "m"));
        player.sendSystemMessage(Component.literal("§eJoueurs détectés : §a" + spawner.getLastDetectedPlayers() + " §7| §eMobs spawner : §c" + spawner.getLastNearbyEntities() + "§7/§e" + spawner.getMobCap()));

        // fromId always returns a type, falling back for blank or unknown ids, so the display name
        // and description calls need no null check.
        var type = SpawnerMobType.fromId(spawner.getMobType());
        player.sendSystemMessage(Component.literal("§eType de Mobs : " + type.getDisplayName() + " §7(" + type.getDescription() + ")"));

        // A null tier takes the else branch with the no-player message.
        var tier = spawner.getActiveTier();
        if (tier != null) {
            StringBuilder mobsStr = new StringBuilder();
            for (var m : tier.mobs) {
                // The separator goes before every entry except the first, giving "2x kobold, 1x
                // kobold_archer".
                if (!mobsStr.isEmpty()) mobsStr.append(", ");
                // The mod namespace prefix is dropped to keep the line short, so
                // "prinovex_mobs:kobold" prints as "kobold".
                mobsStr.append(m.count).append("x ").append(m.entityId.replace("prinovex_mobs:", ""));
            }
            player.sendSystemMessage(Component.literal("§ePalier Actif : §6(Min " + tier.minPlayers + " joueur(s)) §a-> " + mobsStr));
        } else {
            player.sendSystemMessage(Component.literal("§ePalier Actif : §7Aucun (aucun joueur en portée)"));
        }

        player.sendSystemMessage(Component.literal("§7(Sneak + Clic droit pour Activer/Désactiver)"));
    }
}
