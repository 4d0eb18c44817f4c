/*
 * Keeps up to 3000 translations in a static least-recently-used map, keyed by source language,
 * target language and trimmed text. Every method is synchronized because, in an access-ordered
 * map, get also reorders entries.
 */
package jaldazo.translator;

import java.util.LinkedHashMap;
import java.util.Map;

public class TranslationCache {
    private static final int MAX_ENTRIES = 3000;
    private static final Map<String, String> CACHE = new LinkedHashMap<String, String>(256, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    /**
     * Example: (" Hi ", null, "EN") gives "auto:en:Hi"; the text's case is kept.
     */
    private static String makeKey(String text, String sourceLang, String targetLang) {
        return (sourceLang != null ? sourceLang.toLowerCase() : "auto") + ":" +
               (targetLang != null ? targetLang.toLowerCase() : "en") + ":" +
               text.trim();
    }

    public static synchronized String get(String text, String sourceLang, String targetLang) {
        if (text == null || text.isBlank()) return null;
        return CACHE.get(makeKey(text, sourceLang, targetLang));
    }

    public static synchronized void put(String text, String sourceLang, String targetLang, String translated) {
        // A null translation is not stored, but an empty string is.
        if (text == null || text.isBlank() || translated == null) return;
        CACHE.put(makeKey(text, sourceLang, targetLang), translated);
    }

    public static synchronized void clear() {
        CACHE.clear();
    }

    public static synchronized int size() {
        return CACHE.size();
    }
}
