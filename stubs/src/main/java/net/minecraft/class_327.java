package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's TextRenderer (class_327): every character is 6 px wide, lines 9 px high. */
public class class_327 {
    public final int field_2000 = 9;

    /** Wraps at spaces so that no line is wider than {@code width}. */
    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            // A word wider than width still gets its own whole line here; Minecraft's wrapping
            // breaks such a word.
            if (line.length() > 0 && (line.length() + 1 + word.length()) * 6 > width) {
                lines.add(ordered(line.toString()));
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        lines.add(ordered(line.toString()));
        return lines;
    }

    static class_5481 ordered(String string) {
        return visitor -> {
            for (int i = 0; i < string.length(); i += Character.charCount(string.codePointAt(i))) {
                if (!visitor.accept(i, null, string.codePointAt(i))) {
                    return false;
                }
            }
            return true;
        };
    }

    static String string(class_5481 text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }
}
