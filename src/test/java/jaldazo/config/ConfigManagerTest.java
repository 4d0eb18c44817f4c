/*
 * Exercises ConfigManager against the actual jaldazo.json that all three tests share. Each test
 * therefore sets up the file state it needs itself instead of relying on test order.
 */
package jaldazo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class ConfigManagerTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("jaldazo.json");

    @Test
    void savedSettingsLoadBack() throws IOException {
        ConfigManager.getConfig().setProvider(TranslationProviderType.DEEPL);
        ConfigManager.getConfig().setIgnorePrefix("##");
        ConfigManager.saveConfig();
        // Changing the live value after saving proves the loaded DEEPL comes from the file.
        ConfigManager.getConfig().setProvider(TranslationProviderType.GOOGLE);

        ConfigManager.loadConfig();
        assertEquals(TranslationProviderType.DEEPL, ConfigManager.getConfig().getProvider());
        assertEquals("##", ConfigManager.getConfig().getIgnorePrefix());
        // Checks the two-space pretty-printed layout and that the enum is stored by its constant
        // name.
        assertTrue(Files.readString(FILE).contains("\n  \"provider\": \"DEEPL\",\n"));
    }

    @Test
    void missingFileGivesDefaultsAndWritesThem() throws IOException {
        Files.deleteIfExists(FILE);
        // Set to false first, so a true result proves loadConfig replaced the object with
        // defaults.
        ConfigManager.getConfig().setEnabled(false);

        ConfigManager.loadConfig();
        assertTrue(ConfigManager.getConfig().isEnabled());
        assertTrue(Files.readString(FILE).contains("\"enabled\": true"));
    }

    @Test
    void unreadableFileFallsBackToDefaults() throws IOException {
        Files.createDirectories(FILE.getParent());
        // Malformed JSON makes Gson throw, which sends loadConfig down its catch path.
        Files.writeString(FILE, "{ \"enabled\": false, not json");
        ConfigManager.getConfig().setEnabled(false);

        ConfigManager.loadConfig();
        assertTrue(ConfigManager.getConfig().isEnabled());
    }
}
