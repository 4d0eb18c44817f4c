package net.fabricmc.fabric.impl.command.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_7157;

/** Stand-in for Fabric API's client command dispatch: the commands are registered when the player joins. */
public final class ClientCommandInternals {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    private ClientCommandInternals() {}

    public static void finalizeInit() {
        dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {});
    }

    /** Runs a client command, its feedback going to the chat HUD; false when no client command has that name. */
    public static boolean executeCommand(String command) {
        if (dispatcher.getRoot().getChild(command.split(" ")[0]) == null) {
            return false;
        }
        class_338 chatHud = class_310.method_1551().field_1705.method_1743();
        try {
            dispatcher.execute(command, chatHud::method_1812);
        } catch (CommandSyntaxException e) {
            chatHud.method_1812(class_2561.method_43470("§c" + e.getMessage()));
        }
        return true;
    }
}
