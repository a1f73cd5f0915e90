// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class Registry<T> {
    private final String name;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new LinkedHashMap<>();

    public Registry(String name) {
        this.name = name;
    }

    public T register(ResourceLocation key, T value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate " + name + " " + key);
        byKey.put(key, value);
        // Registering a value under a second key is not refused here, and getKey then gives the
        // later key; Minecraft throws on a duplicate value.
        keys.put(value, key);
        return value;
    }

    @Nullable public T get(ResourceLocation key) { return byKey.get(key); }
    public Optional<T> getOptional(ResourceLocation key) { return Optional.ofNullable(byKey.get(key)); }
    @Nullable public ResourceLocation getKey(T value) { return keys.get(value); }
    public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }
    public Set<ResourceLocation> keySet() { return byKey.keySet(); }

    @Override public String toString() { return "Registry[" + name + "]"; }
}
