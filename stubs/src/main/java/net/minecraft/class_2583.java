package net.minecraft;

/** Stand-in for Minecraft's Style (class_2583); the stand-in texts carry no style. */
public class class_2583 {
}
