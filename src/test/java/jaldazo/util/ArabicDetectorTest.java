/*
 * Checks containsArabic on mixed text, on a single shaped character, on text with no Arabic, and
 * on null, which gives false rather than throwing.
 */
package jaldazo.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ArabicDetectorTest {

    @Test
    void spotsArabicScriptAnywhere() {
        assertTrue(ArabicDetector.containsArabic("gg مرحبا"));
        assertTrue(ArabicDetector.containsArabic("\uFEFB"));
        assertFalse(ArabicDetector.containsArabic("hello 123 ?"));
        assertFalse(ArabicDetector.containsArabic(null));
    }
}
