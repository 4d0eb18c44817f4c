/*
 * Remembers, for up to 500 recently sent messages, which original Arabic text produced each
 * translated line, so a received chat line can be mapped back to what the user typed. Keys and
 * lookups both have § formatting codes stripped and are trimmed. Lookup tries progressively looser
 * matches: exact text, the text after a <name> tag, the text after the first colon, and finally a
 * substring scan. Every method is synchronized on the class because the map is static and
 * access-ordered.
 */
package jaldazo.translator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SentMessageHistory {
    private static final int MAX_HISTORY = 500;
    private static final Pattern SENDER_PATTERN = Pattern.compile("^<[^>]+>\\s*(.*)$");
    
    /**
     * Access order means get also reorders entries, so reads mutate the map too. Inserting a 501st
     * entry evicts the least recently used one.
     */
    private static final Map<String, String> HISTORY = new LinkedHashMap<String, String>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_HISTORY;
        }
    };

    /**
     * Stores an English-to-Arabic mapping in history.
     */
    public static synchronized void record(String englishText, String originalArabic) {
        if (englishText != null && originalArabic != null) {
            String cleanEnglish = clean(englishText);
            if (!cleanEnglish.isEmpty()) {
                // Recording the same English text again overwrites its earlier Arabic.
                HISTORY.put(cleanEnglish, originalArabic.trim());
            }
        }
    }

    /**
     * Searches history to find if the given English chat line represents something sent by the user.
     */
    public static synchronized String findOriginalArabic(String rawChatMessage) {
        if (rawChatMessage == null || rawChatMessage.isBlank()) {
            return null;
        }

        String cleanMessage = clean(rawChatMessage);

        // 1. Direct match
        String direct = HISTORY.get(cleanMessage);
        if (direct != null) {
            return direct;
        }

        // 2. Extract message text after a sender tag like <User>
        Matcher matcher = SENDER_PATTERN.matcher(cleanMessage);
        // Example: "<Player> hello" gives group 1 "hello", which is cleaned and looked up.
        if (matcher.find()) {
            String content = clean(matcher.group(1));
            String fromContent = HISTORY.get(content);
            if (fromContent != null) {
                return fromContent;
            }
        }

        // 3. Fallback: look up the text after the first colon
        int colonIdx = cleanMessage.indexOf(':');
        // The bounds skip a leading or trailing colon; "Player: hi" looks up "hi".
        if (colonIdx > 0 && colonIdx < cleanMessage.length() - 1) {
            String afterColon = clean(cleanMessage.substring(colonIdx + 1));
            String fromColon = HISTORY.get(afterColon);
            if (fromColon != null) {
                return fromColon;
            }
        }

        // 4. Deep scan: substring match in either direction
        for (Map.Entry<String, String> entry : HISTORY.entrySet()) {
            String key = entry.getKey();
            if (key.length() > 3 && (cleanMessage.contains(key) || key.contains(cleanMessage))) {
                return entry.getValue();
            }
        }

        return null;
    }

    private static String clean(String text) {
        // Removes § followed by a digit, a through f, k through o, or r.
        return text.replaceAll("§[0-9a-fk-or]", "").trim();
    }

    public static synchronized void clear() {
        HISTORY.clear();
    }
}
