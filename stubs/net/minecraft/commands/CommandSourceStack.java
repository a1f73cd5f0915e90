// Stand-in for Minecraft's command source (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

/** Who runs a command: its server, its permission level and, for a player, the entity that gets the replies. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final int permissionLevel;
    @Nullable
    private final Entity entity;

    public CommandSourceStack(MinecraftServer server, int permissionLevel, @Nullable Entity entity) {
        this.server = server;
        this.permissionLevel = permissionLevel;
        this.entity = entity;
    }

    public boolean hasPermission(int level) {
        return this.permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(message);
    }

    /** To the player's messages, or to the console (stdout) when no player runs the command. */
    private void send(Component message) {
        if (this.entity instanceof Player player) {
            player.sendSystemMessage(message);
        } else {
            System.out.println(message.getString());
        }
    }
}
