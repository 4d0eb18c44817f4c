package net.minecraft;

/** Stand-in for Minecraft's Screen (class_437). */
public class class_437 {
    public final class_2561 title;
    public int field_22789;
    public int field_22790;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    /**
     * Always false; Minecraft's Screen closes on Esc.
     */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
