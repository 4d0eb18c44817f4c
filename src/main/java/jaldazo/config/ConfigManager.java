/*
 * Keeps one shared ModConfig for the whole mod and moves it to and from jaldazo.json in Fabric's
 * config folder as pretty-printed JSON. Only fields marked with Gson's Expose annotation are read
 * or written. Callers change settings through the object getConfig returns, and those changes last
 * only after saveConfig. loadConfig swaps in a new object, so a reference kept from before a load
 * goes stale.
 */
package jaldazo.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("TranslationArabic/Config");
    private static final Gson GSON = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .setPrettyPrinting()
            .create();

    /**
     * Starts as defaults, so getConfig gives a usable object even before loadConfig runs, and
     * every branch of loadConfig assigns a non-null object.
     */
    private static ModConfig config = new ModConfig();

    private static Path getConfigFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("jaldazo.json");
    }

    /**
     * Loads the config file; a missing file gives the defaults and writes them,
     * an unreadable one is logged and gives the defaults.
     */
    public static void loadConfig() {
        Path file = getConfigFile();
        if (!Files.exists(file)) {
            config = new ModConfig();
            saveConfig();
            return;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
            // Gson returns null for an empty file, which falls back to defaults here.
            config = loaded != null ? loaded : new ModConfig();
        } catch (Exception e) {
            LOGGER.error("Could not read config {}, using defaults: {}", file, e.getMessage());
            config = new ModConfig();
        }
    }

    public static ModConfig getConfig() {
        return config;
    }

    public static void saveConfig() {
        Path file = getConfigFile();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(config), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LOGGER.error("Could not save config {}: {}", file, e.getMessage());
        }
    }
}
