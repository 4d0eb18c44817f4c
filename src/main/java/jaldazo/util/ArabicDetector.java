package jaldazo.util;

/**
 * Lightweight helpers for spotting Arabic-script characters.
 */
public final class ArabicDetector {

    private ArabicDetector() {}

    /**
     * Returns true when {@code text} contains any character from an Arabic-script Unicode block
     * (base letters, Persian/Urdu extensions, presentation forms).
     */
    public static boolean containsArabic(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        // Steps by code point so a surrogate pair is tested once as a whole; every range below
        // lies in the Basic Multilingual Plane.
        for (int i = 0; i < text.length();) {
            int cp = text.codePointAt(i);
            if (isArabicCodePoint(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * All four ranges are inclusive at both ends.
     */
    public static boolean isArabicCodePoint(int cp) {
        return (cp >= 0x0600 && cp <= 0x06FF)
                || (cp >= 0x0750 && cp <= 0x077F)
                || (cp >= 0xFB50 && cp <= 0xFDFF)
                || (cp >= 0xFE70 && cp <= 0xFEFF);
    }
}
