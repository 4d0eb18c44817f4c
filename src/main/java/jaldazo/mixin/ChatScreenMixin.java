/*
 * Lets the translation overlay act first on left clicks and on Esc in the mixed-in screen, and
 * draws the overlay on top of it every frame. Setting true on the returnable callback cancels the
 * screen's own handling. A click the overlay takes therefore never reaches the screen, and Esc
 * closes only the overlay.
 */
package jaldazo.mixin;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import jaldazo.config.ConfigManager;
import jaldazo.ui.TranslationOverlay;

@Mixin(class_408.class)
public class ChatScreenMixin {

    /**
     * At HEAD this runs before the screen's own click code. For any other button, or with click
     * translation off, handleClick is not called and the click passes through untouched.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // Left click on a chat line (or on an open overlay) goes to the translation overlay
        if (button == 0 && ConfigManager.getConfig().isClickTranslationEnabled() && TranslationOverlay.handleClick(mouseX, mouseY)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void onKeyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        // Esc closes an open overlay first and keeps the chat screen open
        if (keyCode == 256 && TranslationOverlay.isOverlayOpen()) {
            TranslationOverlay.clear();
            cir.setReturnValue(true);
        }
    }

    /**
     * TAIL draws the overlay after, and so above, everything the screen drew. It is called every
     * frame, whether or not an overlay is open.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void onRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        TranslationOverlay.render(context, class_310.method_1551().field_1772, mouseX, mouseY);
    }
}
