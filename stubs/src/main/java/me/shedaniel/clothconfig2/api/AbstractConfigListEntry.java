package me.shedaniel.clothconfig2.api;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

/** Stand-in for Cloth Config's config entry: title, value, default, tooltip and save consumer. */
public class AbstractConfigListEntry<T> {
    private final class_2561 title;
    private T value;
    private final T defaultValue;
    private final class_2561[] tooltip;
    private final Consumer<T> saveConsumer;
    private final Function<String, T> parser;

    /** {@code parser} turns typed text into a value, or null when the entry refuses it. */
    public AbstractConfigListEntry(class_2561 title, T value, T defaultValue, class_2561[] tooltip,
                                   Consumer<T> saveConsumer, Function<String, T> parser) {
        this.title = title;
        this.value = value;
        this.defaultValue = defaultValue;
        this.tooltip = tooltip;
        this.saveConsumer = saveConsumer;
        this.parser = parser;
    }

    public class_2561 getFieldName() {
        return title;
    }

    public boolean setValue(String text) {
        T parsed = parser.apply(text);
        if (parsed != null) {
            value = parsed;
        }
        return parsed != null;
    }

    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }

    @Override
    public String toString() {
        return title.getString() + " = " + value + " (default " + defaultValue + ")"
                + Arrays.stream(tooltip).map(line -> " | " + line.getString()).reduce("", String::concat);
    }
}
