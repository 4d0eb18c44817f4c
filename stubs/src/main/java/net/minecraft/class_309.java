package net.minecraft;

/** Stand-in for Minecraft's Keyboard (class_309): the clipboard is printed. */
public class class_309 {
    public void method_1455(String clipboard) {
        System.out.println("[clipboard] " + clipboard);
    }
}
