package net.minecraft;

/** Stand-in for Minecraft's MessageType (class_2556). */
public class class_2556 {
    /** Stand-in for MessageType.Parameters. */
    public record class_7602() {
    }
}
