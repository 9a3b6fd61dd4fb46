// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Map<String, String> ENTRIES = new ConcurrentHashMap<>();

    private Language() {}

    /** Reads assets/<ns>/lang/en_us.json (a flat key -> string object); no-op if absent. */
    public static void loadNamespace(String ns) {
        // Only en_us is read, straight from the classpath, unlike Minecraft, which loads the
        // chosen language through its resource manager.
        String path = "assets/" + ns + "/lang/en_us.json";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) return;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    ENTRIES.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String getOrDefault(String key) { return ENTRIES.getOrDefault(key, key); }

    public static boolean has(String key) { return ENTRIES.containsKey(key); }
}
