/*
 * Builds a Cloth Config settings screen whose entries are all bound to the one ModConfig object
 * returned by ConfigManager.getConfig(). Entries are grouped into four categories. Each entry
 * starts from the config's current value, offers a fixed default for reset, and names a setter as
 * its save consumer. When the user saves, those setters write into the shared config object, and
 * the saving runnable then persists it through ConfigManager.saveConfig.
 */
package jaldazo.ui;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_437;

import jaldazo.config.ConfigManager;
import jaldazo.config.ModConfig;
import jaldazo.config.TranslationProviderType;

/**
 * Builds the Cloth Config settings screen. Kept in its own class so that Cloth Config
 * classes are only loaded when the screen is actually requested.
 */
public class ClothConfigScreen {

    /**
     * Builds a fresh screen on every call, so each opening reflects the config values current at
     * that moment; parent is the screen returned to when this one closes.
     */
    public static class_437 buildScreen(class_437 parent) {
        // Fetched once; every save consumer below is a method reference bound to this same
        // instance, so saving mutates it in place rather than creating a new config.
        ModConfig config = ConfigManager.getConfig();

        // The title and every label are built with class_2561.method_43470 from fixed English
        // strings, so the labels do not change with the game language.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43470("Translation Arabic Settings"));

        // One entry builder is reused for every entry in all four categories.
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // --- Category 1: General Settings ---
        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General"));
        
        // The second argument is the value shown when the screen opens, while setDefaultValue is
        // only what the reset control restores; the two can differ.
        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Mod Enabled"), config.isEnabled())
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43470("Master switch for Translation Arabic mod"))
                .setSaveConsumer(config::setEnabled)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Outgoing Translation (Arabic -> English)"), config.isOutgoingTranslationEnabled())
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43470("Translates your typed Arabic messages to English before sending to server"))
                .setSaveConsumer(config::setOutgoingTranslationEnabled)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Click-to-Translate (English -> Arabic)"), config.isClickTranslationEnabled())
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43470("Left-click on chat messages to view Arabic translation in an overlay box"))
                .setSaveConsumer(config::setClickTranslationEnabled)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Auto-Translate Incoming to Chat HUD"), config.isAutoTranslateIncoming())
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43470("Automatically translates incoming English chat from other players into Arabic directly in the chat feed"))
                .setSaveConsumer(config::setAutoTranslateIncoming)
                .build());

        // The selector cycles through every constant of TranslationProviderType; GOOGLE is only
        // the reset value, not necessarily the starting one.
        general.addEntry(entryBuilder.startEnumSelector(class_2561.method_43470("Translation Provider"), TranslationProviderType.class, config.getProvider())
                .setDefaultValue(TranslationProviderType.GOOGLE)
                .setTooltip(class_2561.method_43470("Select the translation engine to use"))
                .setSaveConsumer(config::setProvider)
                .build());

        // Free text with no validation here, so an empty string can be saved just like any other
        // value.
        general.addEntry(entryBuilder.startStrField(class_2561.method_43470("Ignore Prefix / Marker"), config.getIgnorePrefix())
                .setDefaultValue("!!")
                .setTooltip(class_2561.method_43470("Messages starting with this prefix will NOT be translated (e.g. '!!' will send as-is)"))
                .setSaveConsumer(config::setIgnorePrefix)
                .build());

        general.addEntry(entryBuilder.startBooleanToggle(class_2561.method_43470("Click Overlay Copies to Clipboard"), config.isCopyOnClick())
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43470("Clicking the translation overlay box copies the Arabic text to your clipboard"))
                .setSaveConsumer(config::setCopyOnClick)
                .build());

        // --- Category 2: Language Settings ---
        ConfigCategory languages = builder.getOrCreateCategory(class_2561.method_43470("Languages"));
        
        // Language codes are free text and are not checked here; whatever is typed is passed
        // unchanged to setSourceLanguage.
        languages.addEntry(entryBuilder.startStrField(class_2561.method_43470("Default Source Language"), config.getSourceLanguage())
                .setDefaultValue("ar")
                .setTooltip(class_2561.method_43470("Language code for outgoing messages (default: 'ar')"))
                .setSaveConsumer(config::setSourceLanguage)
                .build());

        languages.addEntry(entryBuilder.startStrField(class_2561.method_43470("Default Target Language"), config.getTargetLanguage())
                .setDefaultValue("en")
                .setTooltip(class_2561.method_43470("Language code for outgoing target (default: 'en')"))
                .setSaveConsumer(config::setTargetLanguage)
                .build());

        // --- Category 3: Translation Provider Configurations ---
        ConfigCategory providerSettings = builder.getOrCreateCategory(class_2561.method_43470("Provider Settings"));
        
        // The reset value is a fixed base address; the user may enter any string, and it is stored
        // as typed.
        providerSettings.addEntry(entryBuilder.startStrField(class_2561.method_43470("LibreTranslate Server URL"), config.getLibreTranslateUrl())
                .setDefaultValue("https://translate.terraprint.co")
                .setTooltip(class_2561.method_43470("Base URL of your LibreTranslate instance"))
                .setSaveConsumer(config::setLibreTranslateUrl)
                .build());

        // Both API key fields reset to an empty string; whether an empty key is acceptable is left
        // to the code that reads it.
        providerSettings.addEntry(entryBuilder.startStrField(class_2561.method_43470("LibreTranslate API Key"), config.getLibreTranslateApiKey())
                .setDefaultValue("")
                .setTooltip(class_2561.method_43470("Optional API key if your LibreTranslate instance requires authentication"))
                .setSaveConsumer(config::setLibreTranslateApiKey)
                .build());

        providerSettings.addEntry(entryBuilder.startStrField(class_2561.method_43470("DeepL API Key"), config.getDeepLApiKey())
                .setDefaultValue("")
                .setTooltip(class_2561.method_43470("Your DeepL API key (Free keys ending in :fx are auto-detected)"))
                .setSaveConsumer(config::setDeepLApiKey)
                .build());

        // --- Category 4: Advanced Network Settings ---
        ConfigCategory network = builder.getOrCreateCategory(class_2561.method_43470("Network"));
        
        // The slider limits the timeout to 1 through 15 seconds inclusive, so values outside that
        // range cannot be entered from this screen.
        network.addEntry(entryBuilder.startIntSlider(class_2561.method_43470("HTTP Timeout (Seconds)"), config.getTimeoutSeconds(), 1, 15)
                .setDefaultValue(5)
                .setTooltip(class_2561.method_43470("Max wait time per translation request"))
                .setSaveConsumer(config::setTimeoutSeconds)
                .build());

        // The range is 0 through 5, so 0 is a valid choice here, and the reset value is 2.
        network.addEntry(entryBuilder.startIntSlider(class_2561.method_43470("Max Retries"), config.getMaxRetries(), 0, 5)
                .setDefaultValue(2)
                .setTooltip(class_2561.method_43470("Number of automatic retry attempts before failing"))
                .setSaveConsumer(config::setMaxRetries)
                .build());

        // Runs after the entries' save consumers have written into the config object, so the
        // values saved are the ones just edited.
        builder.setSavingRunnable(ConfigManager::saveConfig);

        // The finished screen is returned to ModMenuIntegration, which passes it to Mod Menu.
        return builder.build();
    }
}
