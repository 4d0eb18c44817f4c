/*
 * Checks that the Arabic a player typed can be found again from the way chat shows the sent
 * translation: plain, in a name tag, after a rank and colon, or inside a longer line.
 */
package jaldazo.translator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SentMessageHistoryTest {

    @Test
    void findsWhatThePlayerSentInEachChatFormat() {
        // The history is static, so it is cleared to keep out records from other tests.
        SentMessageHistory.clear();
        // Three letters or fewer never match as a substring, so each lookup below takes its own branch
        SentMessageHistory.record("§aok", "تمام");
        // The recorded "§a" formatting code does not stop a plain "ok" from matching.
        assertEquals("تمام", SentMessageHistory.findOriginalArabic("ok"));
        assertEquals("تمام", SentMessageHistory.findOriginalArabic("<Steve> ok"));
        assertEquals("تمام", SentMessageHistory.findOriginalArabic("[VIP] Steve: ok"));
        assertNull(SentMessageHistory.findOriginalArabic("ok then"));

        SentMessageHistory.record("hello friend", "مرحبا صديق");
        // Longer text still matches inside a line with a team tag and trailing punctuation.
        assertEquals("مرحبا صديق", SentMessageHistory.findOriginalArabic("[Team] hello friend!"));
    }
}
