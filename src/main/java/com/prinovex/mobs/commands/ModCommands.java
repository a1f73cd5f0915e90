package com.prinovex.mobs.commands;

import com.prinovex.mobs.config.ServerConfig;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public class ModCommands {

    /**
     * /prinovex_mobs reload (permission level 2): reloads the server config file, then applies it
     * to every loaded mod mob and reports how many were updated.
     */
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("prinovex_mobs")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("reload").executes(context -> {
                    MinecraftServer server = context.getSource().getServer();
                    ServerConfig.reloadConfigFile(server);
                    int count = ServerConfig.applyConfigToAllLoadedEntities(server);
                    context.getSource().sendSuccess(() -> Component.literal(
                            "[PrinoVex Mobs] Config reloaded, " + count + " mob(s) updated."), true);
                    return count;
                })));
    }
}
