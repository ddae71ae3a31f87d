// Stand-in for Minecraft 1.20.1 (stubs/): the English translations, read from each loaded
// namespace's assets/<namespace>/lang/en_us.json; a key with no translation shows as itself.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import standin.Launcher;

public class Language {
    private static Language instance;

    private final Map<String, String> translations = new HashMap<>();

    /**
     * Loads once on the first call and keeps that instance; Minecraft replaces its instance when
     * the language changes.
     */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            instance.load("minecraft");
            Launcher.MOD_IDS.forEach(instance::load);
        }
        return instance;
    }

    private void load(String namespace) {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            JsonObject json = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            json.entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the " + namespace + " language file", e);
        }
    }

    public String getOrDefault(String key) { return translations.getOrDefault(key, key); }
}
