package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's ChatHud (class_338) at chat scale 1: one message a line, 9 px a line,
 * drawn bottom-up from 40 px above the screen's bottom, 320 px wide, 20 lines while the chat is open.
 */
public class class_338 {
    private static final int WIDTH = 320;
    private static final int VISIBLE_LINES = 20;

    private final List<class_303> field_2061 = new ArrayList<>();
    private final List<class_303.class_7590> field_2064 = new ArrayList<>();

    public void method_1812(class_2561 message) {
        System.out.println("[chat] " + message.getString());
        // Nothing is dropped here; Minecraft's chat keeps at most 100 messages.
        field_2061.add(0, new class_303(message));
        field_2064.add(0, new class_303.class_7590(class_327.ordered(message.getString())));
    }

    void render(class_332 context) {
        for (int i = 0; i < Math.min(VISIBLE_LINES, field_2064.size()); i++) {
            context.method_35720(null, field_2064.get(i).comp_896(), 4, class_310.HEIGHT - 40 - 9 * (i + 1) + 1, 0xFFFFFFFF);
        }
    }

    private double method_44722(double x) {
        return x - 4.0;
    }

    private double method_44724(double y) {
        return (class_310.HEIGHT - y - 40.0) / 9.0;
    }

    private int method_45588(double x, double y) {
        if (!(class_310.method_1551().field_1755 instanceof class_408) || x < -4.0 || x > WIDTH || y < 0) {
            return -1;
        }
        int line = (int) Math.floor(y);
        return line < Math.min(VISIBLE_LINES, field_2064.size()) ? line : -1;
    }

    private int method_44725(double x, double y) {
        return method_45588(x, y);
    }
}
