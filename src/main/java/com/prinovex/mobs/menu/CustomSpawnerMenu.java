/*
 * Carries a fixed snapshot of one spawner's settings to a configuration screen, through a menu
 * with no item slots. One constructor copies the values from a CustomSpawnerBlockEntity and
 * another decodes them from a network buffer. Both pass the values to the full constructor, which
 * replaces a null mob type or time mode with a default. The fields never change afterwards and are
 * read back through the getters. stillValid keeps the menu open only for a player who may
 * configure the spawner and stays within 16 blocks of it.
 */
package com.prinovex.mobs.menu;

import com.prinovex.mobs.block.entity.CustomSpawnerBlockEntity;
import com.prinovex.mobs.init.MenuInit;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/**
 * Conteneur sans slots, portant uniquement les paramètres du spawner.
 */
public class CustomSpawnerMenu extends AbstractContainerMenu {

    private final BlockPos pos;
    private final String mobType;
    private final int count;
    private final double playerScanRadius;
    private final double spawnRadius;
    private final int cooldownTicks;
    private final int respawnCooldownTicks;
    private final int mobCap;
    private final boolean isActive;
    private final boolean scaleWithPlayers;
    private final String timeMode;

    /**
     * The arguments are read left to right in one fixed order: position, mob type, count, two
     * radii, two cooldowns, mob cap, two flags and time mode. That order must match the order the
     * buffer was written in, or every later field shifts.
     */
    public CustomSpawnerMenu(int containerId, Inventory playerInv, RegistryFriendlyByteBuf buf) {
        this(containerId, playerInv,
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

    /**
     * The time mode is kept as its string id, not as the mode object.
     */
    public CustomSpawnerMenu(int containerId, Inventory playerInv, CustomSpawnerBlockEntity spawner) {
        this(containerId, playerInv,
                spawner.getBlockPos(),
                spawner.getMobType(),
                spawner.getPrimaryCount(),
                spawner.getPlayerScanRadius(),
                spawner.getSpawnRadius(),
                spawner.getSpawnCooldownTicks(),
                spawner.getRespawnCooldownTicks(),
                spawner.getMobCap(),
                spawner.isActive(),
                spawner.isScaleWithPlayers(),
                spawner.getTimeMode().getId()
        );
    }

    public CustomSpawnerMenu(int containerId, Inventory playerInv,
                             BlockPos pos, String mobType, int count, double playerScanRadius, double spawnRadius,
                             int cooldownTicks, int respawnCooldownTicks, int mobCap, boolean isActive,
                             boolean scaleWithPlayers, String timeMode) {
        super(MenuInit.CUSTOM_SPAWNER_MENU.get(), containerId);
        this.pos = pos;
        // A null mob type becomes "kobolds" and a null time mode below becomes "all", so those two
        // getters never return null.
        this.mobType = mobType != null ? mobType : "kobolds";
        this.count = count;
        this.playerScanRadius = playerScanRadius;
        this.spawnRadius = spawnRadius;
        this.cooldownTicks = cooldownTicks;
        this.respawnCooldownTicks = respawnCooldownTicks;
        this.mobCap = mobCap;
        this.isActive = isActive;
        this.scaleWithPlayers = scaleWithPlayers;
        this.timeMode = timeMode != null ? timeMode : "all";
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no slots there is nothing to shift-click, and returning the empty stack ends the
        // quick-move at once.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // This is the same rule the server payload handler applies: creative mode, permission
        // level 2, or game master block access.
        boolean canConfigure = player.isCreative() || player.hasPermissions(2) || player.canUseGameMasterBlocks();
        if (!canConfigure) return false;

        // This compares the squared distance to the block centre against 256, a 16-block radius.
        // Standing 16 blocks off gives exactly 256 and the menu stays open, while 16.1 blocks
        // gives 259.21 and it closes.
        return ContainerLevelAccess.create(player.level(), pos)
                .evaluate((level, posT) -> player.distanceToSqr(posT.getX() + 0.5, posT.getY() + 0.5, posT.getZ() + 0.5) <= 256.0, true);
    }

    public BlockPos getPos() { return pos; }
    public String getMobType() { return mobType; }
    public int getCount() { return count; }
    public double getPlayerScanRadius() { return playerScanRadius; }
    public double getSpawnRadius() { return spawnRadius; }
    public int getCooldownTicks() { return cooldownTicks; }
    public int getRespawnCooldownTicks() { return respawnCooldownTicks; }
    public int getMobCap() { return mobCap; }
    public boolean isActive() { return isActive; }
    public boolean isScaleWithPlayers() { return scaleWithPlayers; }
    public String getTimeMode() { return timeMode; }
}
