// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** A chat text: literal, or a translation key resolved from assets/<ns>/lang/en_us.json. */
public final class Component {
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) { return new Component(text, false); }
    public static Component translatable(String key) { return new Component(key, true); }

    public String getString() {
        if (!translatable) return text;
        // Only the en_us file of the key's second segment is read, so "block.foo.bar" looks under
        // foo; Minecraft's language holds all namespaces together.
        String[] parts = text.split("\\.");
        String ns = parts.length > 1 ? parts[1] : "minecraft";
        try (InputStream in = Component.class.getResourceAsStream("/assets/" + ns + "/lang/en_us.json")) {
            if (in != null) {
                JsonObject lang = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (lang.has(text)) return lang.get(text).getAsString();
            }
        } catch (Exception ignored) {
        }
        return text;
    }

    @Override public String toString() { return getString(); }
}
