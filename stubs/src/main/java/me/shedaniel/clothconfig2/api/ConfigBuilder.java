package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/** Stand-in for Cloth Config's ConfigBuilder. */
public interface ConfigBuilder {
    static ConfigBuilder create() {
        return new ConfigBuilder() {
            private class_437 parent;
            private class_2561 title = class_2561.method_43470("Config");
            private Runnable savingRunnable = () -> {};
            private final Map<String, List<AbstractConfigListEntry<?>>> categories = new LinkedHashMap<>();

            @Override
            public ConfigBuilder setParentScreen(class_437 parent) {
                this.parent = parent;
                return this;
            }

            @Override
            public ConfigBuilder setTitle(class_2561 title) {
                this.title = title;
                return this;
            }

            @Override
            public ConfigCategory getOrCreateCategory(class_2561 categoryKey) {
                List<AbstractConfigListEntry<?>> entries = categories.computeIfAbsent(categoryKey.getString(), key -> new ArrayList<>());
                return entry -> {
                    entries.add(entry);
                    return getOrCreateCategory(categoryKey);
                };
            }

            @Override
            public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
                this.savingRunnable = savingRunnable;
                return this;
            }

            @Override
            public class_437 build() {
                return new ClothConfigScreen(parent, title, categories, savingRunnable);
            }
        };
    }

    ConfigBuilder setParentScreen(class_437 parent);

    ConfigBuilder setTitle(class_2561 title);

    default ConfigEntryBuilder entryBuilder() {
        return ConfigEntryBuilder.create();
    }

    ConfigCategory getOrCreateCategory(class_2561 categoryKey);

    ConfigBuilder setSavingRunnable(Runnable savingRunnable);

    class_437 build();
}
