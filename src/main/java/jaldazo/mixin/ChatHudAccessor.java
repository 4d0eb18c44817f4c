/*
 * Mixin accessor that exposes the "messages" and "visibleMessages" lists of class_338 and lets
 * callers invoke its getMessageIndex, getMessageLineIndex, toChatLineX and toChatLineY methods
 * directly.
 */
package jaldazo.mixin;

import java.util.List;

import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_338.class)
public interface ChatHudAccessor {
    /**
     * The getter returns the target instance's own list object, so changes made through it reach
     * that instance.
     */
    @Accessor("messages")
    List<class_303> getMessages();

    @Accessor("visibleMessages")
    List<class_303.class_7590> getVisibleMessages();

    @Invoker("getMessageIndex")
    int invokeGetMessageIndex(double x, double y);

    @Invoker("getMessageLineIndex")
    int invokeGetMessageLineIndex(double x, double y);

    @Invoker("toChatLineX")
    double invokeToChatLineX(double x);

    @Invoker("toChatLineY")
    double invokeToChatLineY(double y);
}
