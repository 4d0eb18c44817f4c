package net.minecraft;

/** Stand-in for Minecraft's ChatScreen (class_408): Esc closes it. */
public class class_408 extends class_437 {
    public class_408(String originalChatText) {
        super(class_2561.method_43470("Chat"));
    }

    /**
     * Clicks do nothing here; Minecraft's chat screen handles them.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode != 256) {
            return false;
        }
        class_310.method_1551().setScreen(null);
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
