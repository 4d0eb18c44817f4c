/*
 * Registers the client-side /tarabic command. The bare form and "status" both print a summary of
 * the current config. "toggle" flips the master switch, saves it and reports the new state in
 * chat, the same steps the toggle key performs in the main initializer.
 */
package jaldazo.command;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_7157;

import jaldazo.config.ConfigManager;
import jaldazo.config.ModConfig;

public class TarabicCommand {

    /**
     * Only queues the registration; Fabric calls registerCommands when it builds the client
     * command dispatcher.
     */
    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register(TarabicCommand::registerCommands);
    }

    private static void registerCommands(CommandDispatcher<FabricClientCommandSource> dispatcher,
                                         class_7157 registryAccess) {
        dispatcher.register(
                ClientCommandManager.literal("tarabic")
                        .executes(context -> {
                            // With no subcommand the command behaves the same as "/tarabic
                            // status".
                            showStatus(context.getSource());
                            // Each handler returns 1, the result Brigadier counts as one
                            // successful run.
                            return 1;
                        })
                        .then(ClientCommandManager.literal("toggle")
                                .executes(context -> {
                                    // Only the master flag changes. The outgoing, click and
                                    // auto-translate flags keep their stored values and take
                                    // effect again once it is switched back on.
                                    ModConfig cfg = ConfigManager.getConfig();
                                    boolean newState = !cfg.isEnabled();
                                    cfg.setEnabled(newState);
                                    // Saved before the feedback is sent, so the stored state
                                    // matches what the message reports.
                                    ConfigManager.saveConfig();
                                    context.getSource().sendFeedback(
                                            class_2561.method_43470("§6[Translation Arabic] §fMod is now " + (newState ? "§aENABLED" : "§cDISABLED"))
                                    );
                                    return 1;
                                })
                        )
                        .then(ClientCommandManager.literal("status")
                                .executes(context -> {
                                    showStatus(context.getSource());
                                    return 1;
                                })
                        )
        );
    }

    /**
     * Reads the config once and prints one line per setting between two banner lines.
     */
    private static void showStatus(FabricClientCommandSource source) {
        ModConfig cfg = ConfigManager.getConfig();
        source.sendFeedback(class_2561.method_43470("§6========== Translation Arabic =========="));
        // Only this line shows the raw master flag. The next three use getters that AND it in, so
        // with the master off all three read Disabled even when their own flags are on.
        source.sendFeedback(class_2561.method_43470("§7Master Switch: " + (cfg.isEnabled() ? "§aEnabled" : "§cDisabled")));
        source.sendFeedback(class_2561.method_43470("§7Outgoing (AR -> EN): " + (cfg.isOutgoingTranslationEnabled() ? "§aEnabled" : "§cDisabled")));
        source.sendFeedback(class_2561.method_43470("§7Click Translate (EN -> AR): " + (cfg.isClickTranslationEnabled() ? "§aEnabled" : "§cDisabled")));
        source.sendFeedback(class_2561.method_43470("§7Auto-Translate Chat HUD: " + (cfg.isAutoTranslateIncoming() ? "§aEnabled" : "§cDisabled")));
        source.sendFeedback(class_2561.method_43470("§7Active Provider: §b" + cfg.getProvider().getDisplayName()));
        source.sendFeedback(class_2561.method_43470("§7Source Lang: §e" + cfg.getSourceLanguage() + " §7| Target Lang: §e" + cfg.getTargetLanguage()));
        // The prefix is printed exactly as stored, inside quotes, so leading or trailing spaces
        // stay visible.
        source.sendFeedback(class_2561.method_43470("§7Ignore Marker: §d\"" + cfg.getIgnorePrefix() + "\" §7(messages starting with this won't be translated)"));
        source.sendFeedback(class_2561.method_43470("§6======================================="));
    }
}
