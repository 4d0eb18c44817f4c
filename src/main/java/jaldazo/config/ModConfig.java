/*
 * Holds every user setting as plain fields with defaults, each marked with Gson's @Expose. Setters
 * store values exactly as given, while getters repair them on read. Null or blank strings fall
 * back to defaults, numbers are clamped to a range, and the three feature switches are combined
 * with the master switch. Callers that go through the getters therefore never see null strings or
 * out-of-range numbers, even if the fields hold them.
 */
package jaldazo.config;

import com.google.gson.annotations.Expose;

public class ModConfig {

    /**
     * Master switch; the three feature flags below only count while this is true.
     */
    @Expose private boolean enabled = true;
    @Expose private boolean outgoingTranslationEnabled = true;
    @Expose private boolean clickTranslationEnabled = true;
    @Expose private boolean autoTranslateIncoming = true;
    @Expose private TranslationProviderType provider = TranslationProviderType.GOOGLE;
    @Expose private String sourceLanguage = "ar";
    @Expose private String targetLanguage = "en";

    /**
     * Default server address, which the getter also returns when the field is null or blank.
     */
    @Expose private String libreTranslateUrl = "https://translate.terraprint.co";
    @Expose private String libreTranslateApiKey = "";
    @Expose private String deepLApiKey = "";
    @Expose private String ignorePrefix = "!!";
    @Expose private int timeoutSeconds = 5;
    @Expose private int maxRetries = 2;
    @Expose private boolean copyOnClick = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isOutgoingTranslationEnabled() {
        // Both must be true, so with enabled false this returns false whatever the stored flag
        // says.
        return enabled && outgoingTranslationEnabled;
    }

    public void setOutgoingTranslationEnabled(boolean outgoingTranslationEnabled) {
        this.outgoingTranslationEnabled = outgoingTranslationEnabled;
    }

    public boolean isClickTranslationEnabled() {
        return enabled && clickTranslationEnabled;
    }

    public void setClickTranslationEnabled(boolean clickTranslationEnabled) {
        this.clickTranslationEnabled = clickTranslationEnabled;
    }

    public boolean isAutoTranslateIncoming() {
        return enabled && autoTranslateIncoming;
    }

    public void setAutoTranslateIncoming(boolean autoTranslateIncoming) {
        this.autoTranslateIncoming = autoTranslateIncoming;
    }

    public TranslationProviderType getProvider() {
        // A null provider reads as GOOGLE, so callers such as the status command can call methods
        // on the result without a null check.
        return provider == null ? TranslationProviderType.GOOGLE : provider;
    }

    public void setProvider(TranslationProviderType provider) {
        this.provider = provider;
    }

    public String getSourceLanguage() {
        // A blank or null value falls back to "ar"; any other value is trimmed, so " fr " reads as
        // "fr".
        return sourceLanguage == null || sourceLanguage.isBlank() ? "ar" : sourceLanguage.trim();
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage == null || targetLanguage.isBlank() ? "en" : targetLanguage.trim();
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public String getLibreTranslateUrl() {
        return libreTranslateUrl == null || libreTranslateUrl.isBlank() ? "https://translate.terraprint.co" : libreTranslateUrl.trim();
    }

    public void setLibreTranslateUrl(String libreTranslateUrl) {
        this.libreTranslateUrl = libreTranslateUrl;
    }

    public String getLibreTranslateApiKey() {
        // Null reads as an empty string and other values are trimmed; the DeepL key below follows
        // the same rule.
        return libreTranslateApiKey == null ? "" : libreTranslateApiKey.trim();
    }

    public void setLibreTranslateApiKey(String libreTranslateApiKey) {
        this.libreTranslateApiKey = libreTranslateApiKey;
    }

    public String getDeepLApiKey() {
        return deepLApiKey == null ? "" : deepLApiKey.trim();
    }

    public void setDeepLApiKey(String deepLApiKey) {
        this.deepLApiKey = deepLApiKey;
    }

    /**
     * Null reads as "!!", but any other value, spaces included, is returned untrimmed.
     */
    public String getIgnorePrefix() {
        return ignorePrefix == null ? "!!" : ignorePrefix;
    }

    public void setIgnorePrefix(String ignorePrefix) {
        this.ignorePrefix = ignorePrefix;
    }

    public int getTimeoutSeconds() {
        // Clamped to 1 through 30, so a stored 0 reads as 1 and a stored 45 reads as 30.
        return Math.max(1, Math.min(30, timeoutSeconds));
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public int getMaxRetries() {
        // Clamped to 0 through 5, so a stored -1 reads as 0 and a stored 9 reads as 5.
        return Math.max(0, Math.min(5, maxRetries));
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public boolean isCopyOnClick() {
        // Returned as stored; unlike the three feature flags, it is not tied to the master switch.
        return copyOnClick;
    }

    public void setCopyOnClick(boolean copyOnClick) {
        this.copyOnClick = copyOnClick;
    }
}
