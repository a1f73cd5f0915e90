// Stand-in for GeckoLib (not the real library): only what PrinoVex Mobs calls, written from those calls.
package software.bernie.geckolib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final Map<String, Map<String, GeoBone>> bakedModels = new HashMap<>();
    private Map<String, GeoBone> currentBones = Map.of();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    public Optional<GeoBone> getBone(String name) {
        return Optional.ofNullable(currentBones.get(name));
    }

    /**
     * Selects the bones of the animatable's geo file (read once per file) and puts their rotations
     * back to rest, as the start of a frame. No keyframes are applied.
     */
    public void prepareBones(T animatable) {
        ResourceLocation location = getModelResource(animatable);
        // Unlike GeckoLib, which bakes geo files through the resource manager on resource reload,
        // this stub reads each file from the classpath the first time it is needed.
        currentBones = bakedModels.computeIfAbsent(location.toString(), key -> loadBones(location));
        for (GeoBone bone : currentBones.values()) {
            // Only X and Y rotations are set, and they go to zero rather than to the rest rotation
            // a bone has in the geo file, which GeckoLib keeps.
            bone.setRotX(0);
            bone.setRotY(0);
        }
    }

    private static Map<String, GeoBone> loadBones(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IllegalStateException("Missing geo file " + path);
        }
        Map<String, GeoBone> bones = new LinkedHashMap<>();
        Map<String, String> parents = new HashMap<>();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement geometry : root.getAsJsonArray("minecraft:geometry")) {
                for (JsonElement element : geometry.getAsJsonObject().getAsJsonArray("bones")) {
                    // Only names and parents are read; pivots, cubes and rotations are ignored.
                    JsonObject bone = element.getAsJsonObject();
                    String name = bone.get("name").getAsString();
                    bones.put(name, new GeoBone());
                    if (bone.has("parent")) {
                        parents.put(name, bone.get("parent").getAsString());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        parents.forEach((child, parent) -> {
            if (bones.containsKey(parent)) {
                bones.get(parent).getChildBones().add(bones.get(child));
            }
        });
        return bones;
    }
}
