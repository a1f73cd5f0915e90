// Stand-in for NeoForge's FML (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.neoforged.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.neoforged.fml.event.config.ModConfigEvent;

/** Every registered config by type; loads them from a folder and tells their mods. */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final Map<ModConfig.Type, List<ModConfig>> configs = new EnumMap<>(ModConfig.Type.class);
    private final Set<ModConfig> loaded = new HashSet<>();

    public void trackConfig(ModConfig config) {
        this.configs.computeIfAbsent(config.getType(), type -> new ArrayList<>()).add(config);
    }

    /**
     * Loads (or creates) each config of this type in the folder, then posts on its mod's bus
     * Loading the first time and Reloading after.
     */
    public void loadConfigs(ModConfig.Type type, Path folder) {
        try {
            Files.createDirectories(folder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ModConfig config : this.configs.getOrDefault(type, List.of())) {
            config.getSpec().load(folder.resolve(config.getFileName()));
            ModConfigEvent event = this.loaded.add(config)
                    ? new ModConfigEvent.Loading(config) : new ModConfigEvent.Reloading(config);
            config.getContainer().getEventBus().post(event);
        }
    }

    /** Unloads each config of this type (the server stopped); the next load is a Loading again. */
    public void unloadConfigs(ModConfig.Type type) {
        for (ModConfig config : this.configs.getOrDefault(type, List.of())) {
            config.getSpec().unload();
            this.loaded.remove(config);
        }
    }
}
