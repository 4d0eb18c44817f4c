package jaldazo.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Lightweight Arabic joining + ligature mapper.
 *
 * <p>This utility converts base Arabic letters into presentation forms (isolated/final/initial/medial)
 * and applies the lam-alef ligatures so output renders connected.</p>
 *
 * <p>This is not a full Unicode shaping engine.</p>
 */
public final class ArabicShaper {

    private ArabicShaper() {}

    // Presentation form indices
    private static final int ISOLATED = 0;
    private static final int FINAL = 1;
    private static final int INITIAL = 2;
    private static final int MEDIAL = 3;

    // Base letter -> [ISOLATED, FINAL, INITIAL, MEDIAL]
    private static final Map<Character, char[]> SHAPES = new HashMap<>();
    private static final Set<Character> RIGHT_JOINING_ONLY = new HashSet<>();
    private static final Set<Character> DUAL_JOINING = new HashSet<>();

    // Combining marks (tashkeel) that should not affect joining decisions.
    private static final Set<Character> TASHKEEL = new HashSet<>();
    static {
        for (char c = 0x064B; c <= 0x0652; c++) {
            TASHKEEL.add(c);
        }
        TASHKEEL.add((char) 0x0670); // dagger alif
    }

    static {
        // Alef + related
        addShape('\u0621', '\uFE80', '\uFE80', '\uFE80', '\uFE80', false); // hamza (non-joining)
        // Right-joining letters repeat the isolated form in the initial slot and the final form in
        // the medial slot, since they never join the following letter.
        addShape('\u0622', '\uFE81', '\uFE82', '\uFE81', '\uFE82', true);  // alef with madda
        addShape('\u0623', '\uFE83', '\uFE84', '\uFE83', '\uFE84', true);  // alef with hamza above
        addShape('\u0624', '\uFE85', '\uFE86', '\uFE85', '\uFE86', true);  // waw with hamza
        addShape('\u0625', '\uFE87', '\uFE88', '\uFE87', '\uFE88', true);  // alef with hamza below
        addShape('\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C', false); // yeh with hamza
        addShape('\u0627', '\uFE8D', '\uFE8E', '\uFE8D', '\uFE8E', true);  // alef

        addShape('\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92', false); // beh
        addShape('\u0629', '\uFE93', '\uFE94', '\uFE93', '\uFE94', true);  // teh marbuta (right-joining)
        addShape('\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98', false); // teh
        addShape('\u062B', '\uFE99', '\uFE9A', '\uFE9B', '\uFE9C', false); // theh
        addShape('\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0', false); // jeem
        addShape('\u062D', '\uFEA1', '\uFEA2', '\uFEA3', '\uFEA4', false); // hah
        addShape('\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8', false); // khah
        addShape('\u062F', '\uFEA9', '\uFEAA', '\uFEA9', '\uFEAA', true);  // dal
        addShape('\u0630', '\uFEAB', '\uFEAC', '\uFEAB', '\uFEAC', true);  // thal
        addShape('\u0631', '\uFEAD', '\uFEAE', '\uFEAD', '\uFEAE', true);  // reh
        addShape('\u0632', '\uFEAF', '\uFEB0', '\uFEAF', '\uFEB0', true);  // zain

        addShape('\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4', false); // seen
        addShape('\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8', false); // sheen
        addShape('\u0635', '\uFEB9', '\uFEBA', '\uFEBB', '\uFEBC', false); // sad
        addShape('\u0636', '\uFEBD', '\uFEBE', '\uFEBF', '\uFEC0', false); // dad
        addShape('\u0637', '\uFEC1', '\uFEC2', '\uFEC3', '\uFEC4', false); // tah
        addShape('\u0638', '\uFEC5', '\uFEC6', '\uFEC7', '\uFEC8', false); // zah
        addShape('\u0639', '\uFEC9', '\uFECA', '\uFECB', '\uFECC', false); // ain
        addShape('\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0', false); // ghain
        // Tatweel counts as dual-joining, so it links both neighbours while its own output stays
        // U+0640.
        addShape('\u0640', '\u0640', '\u0640', '\u0640', '\u0640', false); // tatweel (pass through)

        addShape('\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4', false); // feh
        addShape('\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8', false); // qaf
        addShape('\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC', false); // kaf
        addShape('\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0', false); // lam
        addShape('\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4', false); // meem
        addShape('\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8', false); // noon
        addShape('\u0647', '\uFEE9', '\uFEEA', '\uFEEB', '\uFEEC', false); // heh
        addShape('\u0648', '\uFEED', '\uFEEE', '\uFEED', '\uFEEE', true);  // waw
        addShape('\u0649', '\uFEEF', '\uFEF0', '\uFEEF', '\uFEF0', true);  // alef maksura (right-joining)
        addShape('\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4', false); // yeh
    }

    private static void addShape(char base, char isolated, char finalForm, char initial, char medial, boolean rightOnly) {
        SHAPES.put(base, new char[]{isolated, finalForm, initial, medial});
        if (rightOnly) {
            RIGHT_JOINING_ONLY.add(base);
        } else if (base != '\u0621') { // hamza is non-joining
            DUAL_JOINING.add(base);
        }
    }

    private static boolean canConnectPrevious(char c) {
        return DUAL_JOINING.contains(c) || RIGHT_JOINING_ONLY.contains(c);
    }

    private static boolean canConnectNext(char c) {
        return DUAL_JOINING.contains(c);
    }

    /**
     * Shape an Arabic string into presentation forms (with lam-alef ligatures).
     * If the input is null or empty, returns it unchanged.
     */
    public static String shape(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        // The output can be shorter than the input, because each lam-alef pair emits one
        // character.
        StringBuilder out = new StringBuilder();
        int len = text.length();

        // Walks UTF-16 chars, so a surrogate half never matches a table entry and passes through
        // unchanged.
        for (int i = 0; i < len; i++) {
            char curr = text.charAt(i);

            // Ligature: LAM + ALEF variants
            if (curr == '\u0644' && i + 1 < len) {
                char next = text.charAt(i + 1);
                char ligIso = 0, ligFinal = 0;

                if (next == '\u0622') { ligIso = '\uFEF5'; ligFinal = '\uFEF6'; } // lam alef madda
                else if (next == '\u0623') { ligIso = '\uFEF7'; ligFinal = '\uFEF8'; } // lam alef hamza above
                else if (next == '\u0625') { ligIso = '\uFEF9'; ligFinal = '\uFEFA'; } // lam alef hamza below
                else if (next == '\u0627') { ligIso = '\uFEFB'; ligFinal = '\uFEFC'; } // lam alef

                // The ligature forms only when the alef directly follows the lam; a mark between
                // them leaves both letters shaped on their own. Only isolated and final forms
                // exist because alef never joins forward.
                if (ligIso != 0) {
                    // decide if we use final form based on previous joining.
                    // Tashkeel marks do not break the connection; skip them when searching.
                    boolean left = false;
                    for (int p = i - 1; p >= 0; p--) {
                        char prevChar = text.charAt(p);
                        if (TASHKEEL.contains(prevChar)) {
                            continue;
                        }
                        left = canConnectNext(prevChar);
                        break;
                    }
                    out.append(left ? ligFinal : ligIso);
                    // Together with the loop increment this skips the alef that went into the
                    // ligature.
                    i++; // consume next
                    continue;
                }
            }

            char[] forms = SHAPES.get(curr);
            if (forms != null) {
                // Skip tashkeel when deciding joining context; but preserve the mark itself.
                boolean left = false;
                // Looks back past marks to the nearest real character; a non-Arabic or
                // right-joining one, or the start of text, leaves no join on this side.
                for (int p = i - 1; p >= 0; p--) {
                    char prevChar = text.charAt(p);
                    if (TASHKEEL.contains(prevChar)) {
                        continue;
                    }
                    left = canConnectNext(prevChar);
                    break;
                }

                boolean right = false;
                // Looks ahead the same way; the next letter only needs to accept a join from
                // before, so right-joining letters count.
                for (int n = i + 1; n < len; n++) {
                    char nextChar = text.charAt(n);
                    if (TASHKEEL.contains(nextChar)) {
                        continue;
                    }
                    right = canConnectPrevious(nextChar);
                    break;
                }

                int form;
                // A right-joining letter between two joiners takes FINAL, not MEDIAL. Example:
                // beh, dal, beh gives final dal and then initial beh, because dal does not join
                // forward.
                if (left && right && canConnectNext(curr)) {
                    form = MEDIAL;
                } else if (left) {
                    form = FINAL;
                } else if (right && canConnectNext(curr)) {
                    form = INITIAL;
                } else {
                    form = ISOLATED;
                }

                out.append(forms[form]);
            } else {
                // If a stray ASCII '?' appears inside Arabic text, prefer Arabic question mark.
                if (curr == '?' && ArabicDetector.containsArabic(text)) {
                    out.append('\u061F');
                } else {
                    out.append(curr);
                }
            }
        }

        return out.toString();
    }

    /**
     * Same as {@link #shape(String)}; no reordering is performed here.
     */
    public static String shapeAndReorder(String text) {
        return shape(text);
    }
}
