package net.minecraft;

/** Stand-in for Minecraft's DrawContext (class_332): prints each text it draws with its position; fills draw nothing. */
public class class_332 {
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return draw(text.getString(), x, y);
    }

    public int method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        return draw(class_327.string(text), x, y);
    }

    private int draw(String text, int x, int y) {
        System.out.println("  (" + x + "," + y + ") " + text);
        return x + text.length() * 6;
    }
}
