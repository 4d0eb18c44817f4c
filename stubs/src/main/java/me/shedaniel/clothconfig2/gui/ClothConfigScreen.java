package me.shedaniel.clothconfig2.gui;

import java.util.List;
import java.util.Map;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Stand-in for Cloth Config's settings screen: holds the categories and their entries. */
public class ClothConfigScreen extends class_437 {
    private final class_437 parent;
    private final Map<String, List<AbstractConfigListEntry<?>>> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_437 parent, class_2561 title, Map<String, List<AbstractConfigListEntry<?>>> categories,
                             Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    /** Prints each category with its entries. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        categories.forEach((category, entries) -> {
            System.out.println(category);
            entries.forEach(entry -> System.out.println("  " + entry));
        });
    }

    /** Types a value into the entry with that title; the entry refuses what it can't hold. */
    public String setValue(String title, String text) {
        for (List<AbstractConfigListEntry<?>> entries : categories.values()) {
            for (AbstractConfigListEntry<?> entry : entries) {
                if (entry.getFieldName().getString().equals(title)) {
                    return entry.setValue(text) ? "  " + entry : "Refused: '" + text + "' is no value for " + title;
                }
            }
        }
        return "No entry titled " + title;
    }

    /** Hands each entry's value to its save consumer, runs the saving runnable and goes back to the parent screen. */
    public void save() {
        categories.values().forEach(entries -> entries.forEach(AbstractConfigListEntry::save));
        savingRunnable.run();
        class_310.method_1551().setScreen(parent);
    }
}
