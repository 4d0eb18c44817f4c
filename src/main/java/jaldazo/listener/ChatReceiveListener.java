/*
 * Translates incoming English chat and game messages into Arabic and shows each result as an extra
 * chat line. Both Fabric receive events feed one filter chain. That chain drops self-sent,
 * already-Arabic, server-tagged, short, slang, link and coordinate messages, and strips a "<name>"
 * or "name:" prefix. A cache hit is shown at once. Otherwise a shared three-per-second limiter
 * decides whether to ask TranslationService, whose result arrives asynchronously. Every displayed
 * line is shaped first and then handed to the client thread.
 */
package jaldazo.listener;

import com.mojang.authlib.GameProfile;

import java.time.Instant;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_7471;

import org.jetbrains.annotations.Nullable;

import jaldazo.config.ConfigManager;
import jaldazo.config.ModConfig;
import jaldazo.translator.TranslationCache;
import jaldazo.translator.TranslationService;
import jaldazo.util.ArabicDetector;
import jaldazo.util.ArabicShaper;

public class ChatReceiveListener {

    /**
     * Splits "<Steve> hello there" into the sender "Steve" and the text "hello there".
     */
    private static final Pattern SENDER_PATTERN = Pattern.compile("^<([^>]+)>\\s*(.*)$");
    /**
     * Splits "Alex_99: anyone trading" into "Alex_99" and "anyone trading"; the name must be 3 to
     * 16 letters, digits or underscores.
     */
    private static final Pattern COLON_PATTERN = Pattern.compile("^([A-Za-z0-9_]{3,16}):\\s*(.*)$");
    /**
     * Searched anywhere in the text with find, so a single link-like fragment blocks the whole
     * message.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("https?://|discord\\.gg/|www\\.|\\.com/|\\.net/|\\.org/");
    private static final Pattern COORD_PATTERN = Pattern.compile("(?i)(x|y|z):?\\s*-?\\d+");
    /**
     * Compared against the text lowercased with every character outside a-z and 0-9 removed, so
     * "GG!!" and "Thx." both match.
     */
    private static final Set<String> GAMING_SLANG = Set.of(
            "gg", "ez", "ty", "thx", "np", "afk", "brb", "lol", "lmao", "rofl", "omg", "wtf", "f", "w", "l", "cya",
            "gn", "gm", "hi", "hey", "yo", "bye", "ok", "k", "yes", "no", "idk", "rip", "wb", "gl", "hf", "gf", "wp",
            "o7", ":)", ":(", ":d"
    );

    // Rate Limiting for Auto-Translate
    private static final int MAX_TRANSLATIONS_PER_SEC = 3;
    /**
     * A ring holding the last three allowed request times; the slot at rateIndex always holds the
     * oldest of them.
     */
    private static final long[] RATE_TIMESTAMPS = new long[MAX_TRANSLATIONS_PER_SEC];
    private static int rateIndex = 0;

    /**
     * Allows a request only when the oldest of the last three allowed requests is at least 1000 ms
     * old. With all slots starting at 0, calls at 10000, 10100 and 10200 pass. A call at 10500
     * finds 10000 in its slot, is 500 ms too soon, and is refused without taking the slot. A call
     * at 11000 passes and replaces it. The method is synchronized so the read, write and index
     * step happen as one.
     */
    private static synchronized boolean allowAutoTranslation() {
        long now = System.currentTimeMillis();
        long oldestInWindow = RATE_TIMESTAMPS[rateIndex];
        if (now - oldestInWindow < 1000) {
            return false; // Exceeds limit
        }
        RATE_TIMESTAMPS[rateIndex] = now;
        rateIndex = (rateIndex + 1) % MAX_TRANSLATIONS_PER_SEC;
        return true;
    }

    public static void register() {
        // Register for normal chat messages
        ClientReceiveMessageEvents.CHAT.register(ChatReceiveListener::onChatMessage);

        // Register for system/game messages
        ClientReceiveMessageEvents.GAME.register(ChatReceiveListener::onGameMessage);
    }

    private static void onChatMessage(class_2561 message,
                                      @Nullable class_7471 signedMessage,
                                      @Nullable GameProfile sender,
                                      class_2556.class_7602 params,
                                      Instant receptionTimestamp) {
        class_310 client = class_310.method_1551();
        // Drops messages whose sender id equals the id from client.field_1724.method_5667().
        if (client.field_1724 != null && sender != null && sender.getId().equals(client.field_1724.method_5667())) {
            return; // Ignore self
        }
        processMessage(message, sender != null ? sender.getName() : null);
    }

    private static void onGameMessage(class_2561 message, boolean overlay) {
        if (overlay) return; // Skip action bar / overlay notifications
        processMessage(message, null);
    }

    private static void processMessage(class_2561 message, @Nullable String senderName) {
        ModConfig config = ConfigManager.getConfig();
        // Uses the combined getter, so turning the master switch off also stops this path.
        if (!config.isAutoTranslateIncoming()) return;
        if (message == null) return;

        String raw = message.getString();
        if (raw == null || raw.isBlank()) return;

        // Ignore messages produced by this mod
        if (raw.contains("[ترجمة]") || raw.contains("[Translation Arabic]")) return;

        // Skip messages that already contain Arabic
        if (ArabicDetector.containsArabic(raw)) return;

        // Ignore bracket server messages
        String lowerRaw = raw.toLowerCase();
        // Only tags at the very start of the message count, and the check is done in lower case,
        // so "[Server]" is caught too.
        if (lowerRaw.startsWith("[server]") || lowerRaw.startsWith("[broadcast]") ||
            lowerRaw.startsWith("[announcement]") || lowerRaw.startsWith("[tip]") ||
            lowerRaw.startsWith("[alert]") || lowerRaw.startsWith("[vote]")) {
            return;
        }

        // Ignore messages sent by self (if it comes via some other path)
        class_310 client = class_310.method_1551();
        // A second self-check based on text: it catches "<name>" or "name:" at the start of
        // messages that carried no sender profile.
        if (client.field_1724 != null) {
            String myName = client.field_1724.method_5477().getString();
            if (raw.startsWith("<" + myName + ">") || raw.startsWith(myName + ":")) {
                return;
            }
        }

        String sender = senderName;
        String textToTranslate = raw.trim();

        // Strip standard chat sender patterns; use the parsed name if no sender was provided
        Matcher senderMatcher = SENDER_PATTERN.matcher(raw);
        // A name from the event's profile takes priority over the parsed one, but the text loses
        // its prefix either way. If neither pattern matches, the whole trimmed message is
        // translated and the sender may stay null.
        if (senderMatcher.find()) {
            if (sender == null) sender = senderMatcher.group(1);
            textToTranslate = senderMatcher.group(2).trim();
        } else {
            Matcher colonMatcher = COLON_PATTERN.matcher(raw);
            if (colonMatcher.find()) {
                if (sender == null) sender = colonMatcher.group(1);
                textToTranslate = colonMatcher.group(2).trim();
            }
        }

        // Skip short or numeric/punctuation-only texts, gaming slang, URLs and coordinates
        if (textToTranslate.length() <= 1 || textToTranslate.matches("^[0-9\\s\\p{Punct}]+$")) {
            return;
        }
        String lowerClean = textToTranslate.toLowerCase().replaceAll("[^a-z0-9]", "");
        if (GAMING_SLANG.contains(lowerClean)) {
            return;
        }
        if (URL_PATTERN.matcher(textToTranslate).find() || COORD_PATTERN.matcher(textToTranslate).find()) {
            return;
        }

        // Check Cache
        String cached = TranslationCache.get(textToTranslate, "en", "ar");
        // The cache is checked before the limiter, so repeats of a known phrase are shown without
        // using one of the three slots.
        if (cached != null) {
            displayInChatHud(client, sender, cached);
            return;
        }

        // Rate Limiting check before requesting a translation
        if (!allowAutoTranslation()) {
            // A refused request is dropped, not queued, so that message simply gets no
            // translation.
            return;
        }

        // Async translation
        final String finalSender = sender;
        final String queryText = textToTranslate;

        // Always requests English to Arabic, matching the cache key above. Failures are absorbed
        // by exceptionally, and nothing is shown.
        TranslationService.getInstance().translate(queryText, "en", "ar")
                .thenAccept(translatedArabic -> {
                    // Skips null or blank results and any result equal to the input ignoring case,
                    // for example when the service returns the text unchanged.
                    if (translatedArabic != null && !translatedArabic.isBlank() && !translatedArabic.equalsIgnoreCase(queryText)) {
                        displayInChatHud(client, finalSender, translatedArabic);
                    }
                })
                .exceptionally(ex -> null);
    }

    /**
     * Shapes the text on the calling thread, which can be a TranslationService callback thread,
     * then posts the chat insert to the client thread with client.execute.
     */
    private static void displayInChatHud(class_310 client, @Nullable String sender, String rawArabic) {
        String shapedArabic = ArabicShaper.shape(rawArabic);
        client.execute(() -> {
            // Both field_1705 and its method_1743() result are checked when the task runs, and the
            // line is dropped if either is null.
            if (client.field_1705 != null && client.field_1705.method_1743() != null) {
                // With a sender the tag becomes "[ترجمة: Steve]"; without one it is the plain tag.
                String prefix = sender != null
                        ? "§6[ترجمة: " + sender + "] §f"
                        : "§6[ترجمة] §f";
                client.field_1705.method_1743().method_1812(class_2561.method_43470(prefix + shapedArabic));
            }
        });
    }
}
