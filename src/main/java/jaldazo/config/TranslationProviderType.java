/*
 * Names the selectable translation services; config JSON stores the constant name, getDisplayName
 * the readable label.
 */
package jaldazo.config;

public enum TranslationProviderType {
    GOOGLE("Google Translate"),
    LIBRE_TRANSLATE("LibreTranslate"),
    DEEPL("DeepL");

    private final String displayName;

    TranslationProviderType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
