package net.minecraft;

/** Stand-in for Minecraft's ChatHudLine (class_303). */
public record class_303(class_2561 comp_893) {
    /** Stand-in for ChatHudLine.Visible: one drawn line of a message. */
    public record class_7590(class_5481 comp_896) {
    }
}
