package jaldazo.ui;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Entrypoint for Mod Menu to create and return the mod configuration screen.
 * The screen is only built when Cloth Config is loaded; any failure while
 * building it (e.g. NoClassDefFoundError) results in no screen.
 */
public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Any of the three mod IDs counts as Cloth Config being present. Otherwise no screen is
        // built and null is returned.
        return parent -> {
            if (FabricLoader.getInstance().isModLoaded("cloth-config") || 
                FabricLoader.getInstance().isModLoaded("cloth_config") || 
                FabricLoader.getInstance().isModLoaded("cloth-config2")) {
                try {
                    return ClothConfigScreen.buildScreen(parent);
                } catch (Throwable t) {
                    return null;
                }
            }
            return null;
        };
    }
}
