package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_746;

/**
 * Stand-in for Minecraft's client main: starts the client and the mods' {@code client} entrypoints, joins a
 * world, then plays from typed lines on standard input, one action a line (the README lists them).
 */
public class Main {
    public static void main(String[] args) throws Exception {
        String name = "Player";
        // Reads options in pairs; only --gameDir and --username count, and any other option or a
        // trailing lone one is ignored.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) {
                FabricLoaderImpl.INSTANCE.setGameDir(Path.of(args[i + 1]));
            } else if (args[i].equals("--username")) {
                name = args[i + 1];
            }
        }
        class_310 client = new class_310();
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        GameProfile profile = profile(name);
        client.field_1724 = new class_746(profile);
        class_634 connection = new class_634(client, profile);
        ClientCommandInternals.finalizeInit();

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int mouseX = 0;
        int mouseY = 0;
        // Each input line is one action until end of input or quit; nothing ticks between lines
        // except through key.
        for (String line; (line = input.readLine()) != null && !line.trim().equals("quit"); ) {
            String[] words = line.trim().split(" ", 2);
            String rest = words.length > 1 ? words[1].trim() : "";
            try {
                switch (words[0]) {
                    case "type" -> {
                        if (rest.startsWith("/")) {
                            connection.method_45730(rest.substring(1));
                        } else {
                            connection.method_45729(rest);
                        }
                    }
                    case "chat" -> {
                        // The added space lets a bare name split: chat Ali gives sender Ali and
                        // empty text.
                        String[] nameAndText = (rest + " ").split(" ", 2);
                        connection.onChatMessage(profile(nameAndText[0]), nameAndText[1].trim());
                    }
                    case "game" -> connection.onGameMessage(rest);
                    case "key" -> client.pressKey(Integer.parseInt(rest));
                    case "wait" -> client.runTasks();
                    case "open" -> client.setScreen(new class_408(""));
                    case "click" -> {
                        mouseX = Integer.parseInt(rest.split(" ")[0]);
                        mouseY = Integer.parseInt(rest.split(" ")[1]);
                        if (client.field_1755 != null) {
                            client.field_1755.method_25402(mouseX, mouseY, 0);
                        }
                    }
                    case "render" -> client.render(mouseX, mouseY);
                    case "settings" -> {
                        // as Mod Menu does: the modmenu entrypoints' factories, with the current screen as parent
                        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                            class_437 screen = api.getModConfigScreenFactory().create(client.field_1755);
                            if (screen == null) {
                                System.out.println("No settings screen");
                            } else {
                                client.setScreen(screen);
                                screen.method_25394(new class_332(), 0, 0, 0);
                            }
                        }
                    }
                    case "set" -> {
                        if (client.field_1755 instanceof ClothConfigScreen screen && rest.contains("=")) {
                            System.out.println(screen.setValue(rest.substring(0, rest.indexOf('=')).trim(), rest.substring(rest.indexOf('=') + 1).trim()));
                        } else {
                            System.out.println("Use: settings, then set TITLE = VALUE");
                        }
                    }
                    case "save" -> {
                        if (client.field_1755 instanceof ClothConfigScreen screen) {
                            screen.save();
                        }
                    }
                    case "" -> { }
                    default -> System.out.println("Unknown action: " + words[0]);
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                System.out.println("Could not read '" + line + "': " + e.getMessage());
            }
        }
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
