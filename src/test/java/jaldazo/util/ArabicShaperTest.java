/*
 * Pins ArabicShaper's output to exact presentation-form characters. Each letter takes the form for
 * its position, lam followed by alef becomes one ligature, diacritics stay without breaking the
 * join, and "?" turns Arabic only in Arabic text.
 */
package jaldazo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ArabicShaperTest {

    @Test
    void lettersTakeTheirJoiningForms() {
        assertEquals("\uFE8F", ArabicShaper.shape("ب"));
        assertEquals("\uFE91\uFE92\uFE90", ArabicShaper.shape("ببب"));
        // Dal joins only the letter before it, so the beh after it stands alone
        assertEquals("\uFE91\uFEAA\uFE8F", ArabicShaper.shape("بدب"));
    }

    @Test
    void lamAlefBecomesOneLigature() {
        assertEquals("\uFEFB", ArabicShaper.shape("لا"));
        assertEquals("\uFEF7", ArabicShaper.shape("لأ"));
        // A joining letter before lam-alef changes the ligature's form from the one used when it
        // stands alone.
        assertEquals("\uFE91\uFEFC", ArabicShaper.shape("بلا"));
    }

    @Test
    void tashkeelStaysAndKeepsTheJoin() {
        assertEquals("\uFE91\u064E\uFE90", ArabicShaper.shape("بَب"));
    }

    @Test
    void questionMarkTurnsArabicOnlyInArabicText() {
        assertEquals("\uFE8F\u061F", ArabicShaper.shape("ب?"));
        assertEquals("why?", ArabicShaper.shape("why?"));
    }
}
