/*
 * Shows at most one floating box over the chat with an Arabic translation of a clicked chat
 * message, and lets a click on a finished box copy its text. All state lives in the static
 * activeOverlay field: handleClick and the show methods replace it, and render draws it every
 * frame. A click first checks the open box. It then resolves the chat message under the cursor
 * through ChatHudAccessor and either shows known Arabic right away or shows a loading box and
 * starts an asynchronous English-to-Arabic request. The request's outcome is applied through
 * client.execute, so the result or error box replaces the loading box on the client's thread.
 */
package jaldazo.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_5481;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import jaldazo.config.ConfigManager;
import jaldazo.mixin.ChatHudAccessor;
import jaldazo.translator.SentMessageHistory;
import jaldazo.translator.TranslationService;
import jaldazo.util.ArabicDetector;
import jaldazo.util.ArabicShaper;

/**
 * Renders a translucent overlay box with reshaped Arabic text using the
 * Minecraft TextRenderer, and handles overlay clicks/closure.
 */
public class TranslationOverlay {

    private static final Logger LOGGER = LoggerFactory.getLogger("TranslationArabic/Overlay");
    
    // Matches "<PlayerName> message" to extract just the message content
    private static final Pattern SENDER_PATTERN = Pattern.compile("^<[^>]+>\\s*(.*)$");

    /**
     * Null means no box is shown; each show method swaps in a whole new state object rather than
     * editing the current one.
     */
    private static OverlayState activeOverlay = null;

    /**
     * Holds the position and size in screen pixels, the text, and the flags for one box; isLoading
     * and isError change both what render draws and whether a click copies.
     */
    private static class OverlayState {
        int x, y, width, height;
        String rawArabicText;
        String reshapedText;
        String title;
        int titleColor;
        boolean isLoading;
        boolean isError;
        boolean isCopiedNotice;
        long copiedTimestamp;
        List<class_5481> wrappedLines = new ArrayList<>();
    }

    /**
     * Handles a left click at mouse coordinates.
     * Returns true if the click was handled (consumed), false if it should fall through to Minecraft.
     */
    public static boolean handleClick(double mouseX, double mouseY) {
        // Without a client or the field_1705 object, no hit test is possible, so the click is left
        // to the game.
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1705 == null) return false;

        // 1. Check if we are clicking inside the active overlay
        if (activeOverlay != null) {
            // The bounds are inclusive on both edges; for example, a box at x=100 with width 240
            // accepts mouseX values from 100 through 340.
            if (mouseX >= activeOverlay.x && mouseX <= activeOverlay.x + activeOverlay.width &&
                mouseY >= activeOverlay.y && mouseY <= activeOverlay.y + activeOverlay.height) {
                
                // If clicking inside a finished result, copy the Arabic text to clipboard
                if (!activeOverlay.isLoading && !activeOverlay.isError && activeOverlay.rawArabicText != null) {
                    // With copying turned off, a click on a finished box is still consumed and
                    // leaves the box open, but nothing is copied.
                    if (ConfigManager.getConfig().isCopyOnClick()) {
                        // The raw text is copied, not the reshaped display form, so the clipboard
                        // receives the text in logical order.
                        client.field_1774.method_1455(activeOverlay.rawArabicText);
                        activeOverlay.isCopiedNotice = true;
                        // The timestamp starts the 2000 ms window during which render shows the
                        // copied notice.
                        activeOverlay.copiedTimestamp = System.currentTimeMillis();
                    }
                    
                    // Keep the overlay open so the copied confirmation is visible
                    return true;
                }
            }
        }

        // 2. Perform hit-test on the chat HUD to see which message was clicked
        class_338 chatHud = client.field_1705.method_1743();
        // If the chat object does not expose the accessor, the whole hit test is skipped and the
        // method returns false, even when a box is open.
        if (chatHud instanceof ChatHudAccessor acc) {
            // Converts the screen coordinates into the chat's own coordinates before either index
            // lookup.
            double chatX = acc.invokeToChatLineX(mouseX);
            double chatY = acc.invokeToChatLineY(mouseY);
            
            String clickedText = null;

            // Try getting the logical message index
            int msgIndex = acc.invokeGetMessageIndex(chatX, chatY);
            // A negative index or one past the end means no logical message is under the cursor,
            // so clickedText stays null and the visible-line fallback runs.
            if (msgIndex >= 0 && msgIndex < acc.getMessages().size()) {
                class_303 targetMsg = acc.getMessages().get(msgIndex);
                if (targetMsg != null && targetMsg.comp_893() != null) {
                    clickedText = targetMsg.comp_893().getString();
                }
            }

            // Fallback: check visible text line if message index wasn't found
            if (clickedText == null || clickedText.isBlank()) {
                // Used when the logical lookup fails or yields only blank text; it reads the
                // wrapped visible line instead, which may hold only part of a long message.
                int lineIndex = acc.invokeGetMessageLineIndex(chatX, chatY);
                if (lineIndex >= 0 && lineIndex < acc.getVisibleMessages().size()) {
                    class_303.class_7590 targetLine = acc.getVisibleMessages().get(lineIndex);
                    if (targetLine != null && targetLine.comp_896() != null) {
                        StringBuilder sb = new StringBuilder();
                        // The visitor appends every code point and discards its style; returning
                        // true keeps the walk going to the end of the line.
                        targetLine.comp_896().accept((i, style, codePoint) -> {
                            sb.appendCodePoint(codePoint);
                            return true;
                        });
                        clickedText = sb.toString();
                    }
                }
            }

            if (clickedText != null && !clickedText.isBlank()) {
                // Remove formatting codes before translating
                String cleanMessage = clickedText.replaceAll("§[0-9a-fk-or]", "").trim();
                // A message made only of formatting codes and spaces becomes empty and is left
                // unhandled.
                if (cleanMessage.isEmpty()) return false;

                // The casts truncate toward zero, and every box for this click is anchored at that
                // point.
                final int targetX = (int) mouseX;
                final int targetY = (int) mouseY;

                // Check if this message was sent by the player previously (cached original Arabic)
                String cachedArabic = SentMessageHistory.findOriginalArabic(cleanMessage);
                // Messages found by SentMessageHistory skip translation entirely and show the
                // stored Arabic original.
                if (cachedArabic != null) {
                    showResult(cachedArabic, "§6[Original Arabic - You]", 0xFFFFAA00, targetX, targetY);
                    return true;
                }

                // Text that already contains Arabic is shown as it is, reshaped for display, with
                // no request made.
                if (ArabicDetector.containsArabic(cleanMessage)) {
                    showResult(cleanMessage, "§a[Arabic Message]", 0xFF55FF55, targetX, targetY);
                    return true;
                }

                // Strip out "<Player> " prefix if present
                String targetText = cleanMessage;
                // For example, "<Player1>  hi all" yields "hi all"; text without a leading
                // angle-bracket name is translated whole.
                Matcher matcher = SENDER_PATTERN.matcher(cleanMessage);
                if (matcher.find()) {
                    targetText = matcher.group(1).trim();
                }

                // The loading box replaces any open box immediately and stays until the request
                // completes.
                showLoading(targetX, targetY);

                final String finalTargetText = targetText;
                // The source and target codes are fixed here as "en" and "ar" and are not read
                // from the config.
                TranslationService.getInstance().translate(finalTargetText, "en", "ar")
                        .thenAccept(translatedArabic -> {
                            // Each completion replaces whatever box is open at that moment, so a
                            // late reply can replace a box from a newer click.
                            client.execute(() -> showResult(translatedArabic, "§e[Arabic Translation]", 0xFFFFAA00, targetX, targetY));
                        })
                        .exceptionally(ex -> {
                            // Returning null completes the chain normally after the error box has
                            // been queued.
                            client.execute(() -> showError("Failed to translate: " + ex.getMessage(), targetX, targetY));
                            return null;
                        });
                
                // The click is consumed as soon as the request is started, before any result
                // arrives.
                return true;
            }

            // Clicked outside everything, close any active overlay
            if (activeOverlay != null) {
                // A click that hits neither a finished box nor a message closes the open box and
                // is consumed; with no box open, it falls through.
                activeOverlay = null;
                return true;
            }
        }

        return false;
    }

    /**
     * The box is placed 10 px right of and below the click with a fixed 180 by 42 size, then
     * pulled back on screen.
     */
    private static void showLoading(int x, int y) {
        OverlayState state = new OverlayState();
        state.x = x + 10;
        state.y = y + 10;
        state.width = 180;
        state.height = 42;
        state.isLoading = true;
        state.title = "§eTranslating to Arabic...";
        state.titleColor = 0xFFFFFF55;

        clampToScreen(state);
        activeOverlay = state;
    }

    private static void showResult(String rawArabic, String title, int titleColor, int x, int y) {
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;

        OverlayState state = new OverlayState();
        state.x = x + 10;
        state.y = y + 10;
        state.width = 240;
        state.rawArabicText = rawArabic;
        // The reshaped text is used only for drawing, while the raw text is kept for copying.
        state.reshapedText = ArabicShaper.shapeAndReorder(rawArabic);
        state.title = title;
        state.titleColor = titleColor;

        if (textRenderer != null) {
            // Wraps to 16 px less than the box width, which leaves 8 px on each side because
            // render draws text from x + 8.
            state.wrappedLines = textRenderer.method_1728(class_2561.method_43470(state.reshapedText), state.width - 16);
            int linesHeight = state.wrappedLines.size() * (textRenderer.field_2000 + 2);
            // There are 24 px above the text and 14 px below it for the footer; if field_2000 + 2
            // were 11, one line would give 24 + 11 + 14 = 49, which the floor raises to 50.
            state.height = Math.max(50, 24 + linesHeight + 14);
        } else {
            state.height = 60;
        }

        clampToScreen(state);
        activeOverlay = state;
    }

    /**
     * The message also goes into rawArabicText, but isError stops handleClick from copying it.
     */
    private static void showError(String errorMsg, int x, int y) {
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;

        OverlayState state = new OverlayState();
        state.x = x + 10;
        state.y = y + 10;
        state.width = 220;
        state.isError = true;
        state.title = "§c[Translation Error]";
        state.titleColor = 0xFFFF5555;
        state.rawArabicText = errorMsg;
        state.reshapedText = errorMsg;

        if (textRenderer != null) {
            state.wrappedLines = textRenderer.method_1728(class_2561.method_43470(errorMsg), state.width - 16);
            // This uses a fixed 10 px per line rather than the renderer's line height; for
            // example, 2 lines give 24 + 20 + 6 = 50.
            state.height = Math.max(45, 24 + state.wrappedLines.size() * 10 + 6);
        } else {
            state.height = 50;
        }

        clampToScreen(state);
        activeOverlay = state;
    }

    /**
     * Moves the box left or up so it ends 4 px inside the screen, and never places it closer than
     * 4 px to the top or left edge.
     */
    private static void clampToScreen(OverlayState state) {
        class_310 client = class_310.method_1551();
        // If field_1755 is null, the box keeps its unclamped position.
        if (client == null || client.field_1755 == null) return;

        int screenWidth = client.field_1755.field_22789;
        int screenHeight = client.field_1755.field_22790;

        if (state.x + state.width > screenWidth - 4) {
            // For example, with a screen width of 320, x=200 and a width of 240, the box ends at
            // 440, which is past 316, so x becomes max(4, 76) = 76.
            state.x = Math.max(4, screenWidth - state.width - 4);
        }
        if (state.y + state.height > screenHeight - 4) {
            state.y = Math.max(4, screenHeight - state.height - 4);
        }
    }

    /**
     * Called every frame; it draws only from the stored state and never changes it, so closing and
     * replacing the box happen only through the other methods.
     */
    public static void render(class_332 context, class_327 textRenderer, int mouseX, int mouseY) {
        if (activeOverlay == null) return;

        OverlayState state = activeOverlay;
        int x = state.x;
        int y = state.y;
        int w = state.width;
        int h = state.height;

        // Draw overlay box with semi-transparent background & custom accent border
        context.method_25294(x, y, x + w, y + h, 0xF010141C); // Dark translucent background

        // Draw accent borders using the specific highlight color
        int borderColor = 0xFF000000 | (state.titleColor & 0x00FFFFFF);
        // The four 1 px edges use the title color with its alpha forced to fully opaque by the
        // mask above.
        context.method_25294(x, y, x + w, y + 1, borderColor); // Top
        context.method_25294(x, y + h - 1, x + w, y + h, borderColor); // Bottom
        context.method_25294(x, y, x + 1, y + h, borderColor); // Left
        context.method_25294(x + w - 1, y, x + w, y + h, borderColor); // Right

        // Draw Title
        context.method_27535(textRenderer, class_2561.method_43470(state.title), x + 8, y + 6, state.titleColor);

        if (state.isLoading) {
            // Animated dots if loading
            int dots = (int) (System.currentTimeMillis() / 300 % 4);
            String loadingText = "§7Contacting " + ConfigManager.getConfig().getProvider().getDisplayName() + ".".repeat(dots);
            context.method_27535(textRenderer, class_2561.method_43470(loadingText), x + 8, y + 20, 0xFFAAAAAA);
        } else {
            // Draw wrapped text lines
            int lineY = y + 20;
            // Each line advances by field_2000 + 2, the same step that showResult used when sizing
            // the box.
            for (class_5481 line : state.wrappedLines) {
                context.method_35720(textRenderer, line, x + 8, lineY, 0xFFFFFFFF);
                lineY += textRenderer.field_2000 + 2;
            }

            // Draw helper footer hint
            if (state.isCopiedNotice && System.currentTimeMillis() - state.copiedTimestamp < 2000) {
                // The footer sits 11 px above the bottom edge and switches back to the hint once
                // 2000 ms have passed since the copy.
                context.method_27535(textRenderer, class_2561.method_43470("§a✔ Copied to clipboard!"), x + 8, y + h - 11, 0xFF55FF55);
            } else {
                context.method_27535(textRenderer, class_2561.method_43470("§8[Click to copy | Esc to close]"), x + 8, y + h - 11, 0xFF777777);
            }
        }
    }

    /**
     * Drops the box at once, including a loading box, but a request still in flight will open a
     * new box when it completes.
     */
    public static void clear() {
        activeOverlay = null;
    }

    /**
     * Reports true for a loading, error or result box alike.
     */
    public static boolean isOverlayOpen() {
        return activeOverlay != null;
    }
}
