package net.minecraft;

/** Stand-in for Minecraft's SignedMessage (class_7471); the stand-in server signs nothing. */
public record class_7471() {
}
