// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Game mode, permission level, crouching, blocking, item cooldowns and the messages received. */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Component> messages = new ArrayList<>();
    @Nullable public AbstractContainerMenu containerMenu;
    private GameType gameMode = GameType.SURVIVAL;
    private int permissionLevel;
    private boolean crouching;
    private boolean blocking;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    /**
     * Unlike the game, which also registers attack speed, luck and more, only attack damage and
     * movement speed are added.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public List<Component> getMessages() { return messages; }

    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }
    public boolean isCreative() { return gameMode == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode == GameType.SPECTATOR; }

    public void setPermissionLevel(int permissionLevel) { this.permissionLevel = permissionLevel; }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
    public boolean canUseGameMasterBlocks() { return isCreative() && hasPermissions(2); }

    public boolean isCrouching() { return crouching; }
    public void setShiftKeyDown(boolean crouching) { this.crouching = crouching; }
    /**
     * A plain flag set by setBlocking, unlike the game, where blocking comes from raising a
     * shield.
     */
    @Override public boolean isBlocking() { return blocking; }
    public void setBlocking(boolean blocking) { this.blocking = blocking; }

    /**
     * Messages are only appended to the list that getMessages returns, unlike a server player in
     * the game, which sends them to its client.
     */
    @Override
    public void sendSystemMessage(Component message) { messages.add(message); }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }
}
