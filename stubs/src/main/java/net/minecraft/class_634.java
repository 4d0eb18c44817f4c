package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;

/**
 * Stand-in for Minecraft's ClientPlayNetworkHandler (class_634) together with the game's server:
 * what the player sends is printed as the server receives it, and the server sends chat back to every player.
 */
public class class_634 {
    private final class_310 client;
    private final GameProfile profile;

    public class_634(class_310 client, GameProfile profile) {
        this.client = client;
        this.profile = profile;
    }

    public void method_45729(String content) {
        System.out.println("[server] chat: " + content);
        onChatMessage(profile, content);
    }

    /** Fabric API runs a client command here; any other command goes to the server. */
    public void method_45730(String command) {
        if (!ClientCommandInternals.executeCommand(command)) {
            System.out.println("[server] command: /" + command);
        }
    }

    /** A player's chat arrives: the chat HUD shows it and Fabric's CHAT event fires. */
    public void onChatMessage(GameProfile sender, String content) {
        class_2561 message = class_2561.method_43470("<" + sender.getName() + "> " + content);
        // No ALLOW_CHAT event runs first, so listeners cannot keep the message off the HUD.
        client.field_1705.method_1743().method_1812(message);
        ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(message, null, sender, new class_2556.class_7602(), Instant.now());
    }

    /** A system message arrives: the chat HUD shows it and Fabric's GAME event fires. */
    public void onGameMessage(String content) {
        class_2561 message = class_2561.method_43470(content);
        client.field_1705.method_1743().method_1812(message);
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, false);
    }
}
