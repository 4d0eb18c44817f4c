package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.knot.KnotClient;

/** Stand-in for Fabric Loader: answers from the {@code fabric.mod.json} files that the launcher read. */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private Path gameDir = Path.of("");

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    @Override
    public boolean isModLoaded(String id) {
        for (JsonObject mod : KnotClient.MODS) {
            if (mod.get("id").getAsString().equals(id)
                    || mod.has("provides") && mod.getAsJsonArray("provides").contains(new JsonPrimitive(id))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** Creates each mod's entrypoints of that key through this (the game's) class loader. */
    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (JsonObject mod : KnotClient.MODS) {
            if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has(key)) {
                for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                    try {
                        entrypoints.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance()));
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException("Could not create entrypoint " + name, e);
                    }
                }
            }
        }
        return entrypoints;
    }
}
