// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/** A player on the server; when it is the integrated client's player, menus also open on the client. */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    /**
     * Opens the server menu; on the integrated client, the extra data is written, read back by the
     * menu type's factory into the client menu, and the registered screen is shown.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != null) closeContainer();
        int id = ++containerCounter;
        AbstractContainerMenu menu = provider.createMenu(id, getInventory(), this);
        this.containerMenu = menu;
        if (FMLEnvironment.dist == Dist.CLIENT && Minecraft.getInstance().player == this) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
            extraDataWriter.accept(buf);
            AbstractContainerMenu clientMenu = menu.getType().create(id, getInventory(), buf);
            MenuScreens.open(clientMenu, getInventory(), provider.getDisplayName());
        }
        return OptionalInt.of(id);
    }

    public void closeContainer() {
        if (containerMenu == null) return;
        containerMenu.removed(this);
        containerMenu = null;
        if (FMLEnvironment.dist == Dist.CLIENT && Minecraft.getInstance().player == this) {
            Minecraft.getInstance().setScreen(null);
        }
    }

    /** The open menu closes as soon as it is no longer valid for this player. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) closeContainer();
    }
}
