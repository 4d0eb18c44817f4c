/*
 * Intercepts outgoing chat text at the head of class_634's sendChatMessage. When outgoing
 * translation is enabled and the text contains Arabic script, it cancels the normal send and sends
 * the translated text once an asynchronous translation finishes. Text starting with the configured
 * ignore prefix is sent with the prefix stripped and no translation. Every resend goes through
 * jaldazo$sendDirect, which sets a static flag around handler.method_45729; while the flag is set,
 * this injection returns without acting.
 */
package jaldazo.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import jaldazo.config.ConfigManager;
import jaldazo.config.ModConfig;
import jaldazo.translator.TranslationService;
import jaldazo.util.ArabicDetector;

@Mixin(class_634.class)
public class ClientPlayNetworkHandlerMixin {

    /**
     * Static, so it is shared by every handler instance; it is true only during a
     * jaldazo$sendDirect call.
     */
    @Unique
    private static boolean jaldazo$isInternalSending = false;

    @Inject(method = "sendChatMessage", at = @At("HEAD"), cancellable = true)
    private void onSendChatMessage(String content, CallbackInfo ci) {
        // Skip special internal flag calls
        if (jaldazo$isInternalSending) {
            return;
        }

        ModConfig config = ConfigManager.getConfig();

        // 1. Check global enablement
        if (!config.isOutgoingTranslationEnabled()) {
            return;
        }

        // 2. Filter empty messages and commands starting with '/'
        if (content == null || content.isEmpty()) {
            return;
        }

        // Commands pass through untouched, even if they contain Arabic.
        if (content.startsWith("/")) {
            return;
        }

        // 3. Check ignore prefix
        String ignoredPrefix = config.getIgnorePrefix();
        // Example: with prefix "!" the text "!hello" is cancelled and "hello" is sent as is,
        // skipping the Arabic check.
        if (ignoredPrefix != null && !ignoredPrefix.isEmpty() && content.startsWith(ignoredPrefix)) {
            String cleanContent = content.substring(ignoredPrefix.length());
            ci.cancel();
            jaldazo$sendDirect(cleanContent);
            return;
        }

        // 4. Detect Arabic script
        if (!ArabicDetector.containsArabic(content)) {
            return;
        }

        // All conditions met. Cancel the standard chat message flow
        ci.cancel();

        // Execute translation async
        TranslationService.getInstance().translateOutgoing(content).thenAccept(translatedEnglish -> {
            // This callback runs on whichever thread completes the future, so the send is handed
            // to client.execute instead of being called here.
            class_310 client = class_310.method_1551();
            client.execute(() -> {
                // Submit the final translation directly bypassing this mixin check
                jaldazo$sendDirect(translatedEnglish);
            });
        }).exceptionally(ex -> {
            // Any failure lands here, including the cooldown rejection from TranslationService;
            // the player sees the error text and the untranslated message is sent instead.
            class_310 client = class_310.method_1551();
            client.execute(() -> {
                // Informative message to player
                if (client.field_1705 != null && client.field_1705.method_1743() != null) {
                    client.field_1705.method_1743().method_1812(
                            class_2561.method_43470("§c[Translation Arabic] Translation failed: " + ex.getMessage() + ". Sending original message.")
                    );
                }
                // Fail open: send original Arabic message
                jaldazo$sendDirect(content);
            });
            // Returning null completes the derived future normally, so the error is not propagated
            // further.
            return null;
        });
    }

    @Unique
    private void jaldazo$sendDirect(String text) {
        class_634 handler = (class_634) (Object) this;
        try {
            // The finally block clears the flag even if method_45729 throws, so later messages are
            // not silently skipped.
            jaldazo$isInternalSending = true;
            handler.method_45729(text);
        } finally {
            jaldazo$isInternalSending = false;
        }
    }
}
