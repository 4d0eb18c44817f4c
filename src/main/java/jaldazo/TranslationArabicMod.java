/*
 * Sets up the client side of the mod once at startup. It loads the saved config, then wires a
 * rebindable key, the /tarabic command and the incoming-chat listener, all of which read and
 * change the same ConfigManager config. A JVM shutdown hook closes the translation service when
 * the game exits.
 */
package jaldazo;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import jaldazo.command.TarabicCommand;
import jaldazo.config.ConfigManager;
import jaldazo.config.ModConfig;
import jaldazo.listener.ChatReceiveListener;
import jaldazo.translator.TranslationService;

public class TranslationArabicMod implements ClientModInitializer {

    public static final String MOD_ID = "jaldazo";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static class_304 toggleKeyBinding;

    /**
     * The config is loaded before any handler is registered, because the tick handler, the command
     * and the chat listener all fetch it through ConfigManager.getConfig() when they run.
     */
    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing Translation Arabic mod...");

        // Load config
        ConfigManager.loadConfig();

        // Register quick-toggle key binding (key code 297, F8 by default; rebindable in Minecraft options)
        toggleKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.jaldazo.toggle",
                class_3675.class_307.field_1668,
                297,
                "key.category.jaldazo"
        ));

        // Checks the toggle key once at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register((class_310 client) -> {
            // Loops until method_1436 returns false, so each true result flips the master switch
            // once. Two results in the same tick flip it twice and leave it where it started.
            while (toggleKeyBinding.method_1436()) {
                ModConfig cfg = ConfigManager.getConfig();
                boolean newState = !cfg.isEnabled();
                cfg.setEnabled(newState);
                // Saved right away so the new state survives a restart.
                ConfigManager.saveConfig();
                // Feedback is only shown when client.field_1724 is set, but the switch changes
                // either way.
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(
                            class_2561.method_43470("§6[Translation Arabic] §fMod is now " + (newState ? "§aENABLED" : "§cDISABLED")),
                            true // action bar overlay
                    );
                }
            }
        });

        // Register client-side commands
        TarabicCommand.register();

        // Register chat event handlers
        ChatReceiveListener.register();

        // Shut down the translation service on JVM exit
        Runtime.getRuntime().addShutdownHook(
                new Thread(() -> TranslationService.getInstance().shutdown(), "TranslationArabic-Shutdown")
        );

        LOGGER.info("Translation Arabic mod initialized successfully!");
    }
}
