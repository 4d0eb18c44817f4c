package me.shedaniel.clothconfig2.impl.builders;

import java.util.Arrays;

import net.minecraft.class_2561;

/** Stand-in for Cloth Config's EnumSelectorBuilder: takes the name of one of the enum's constants. */
public class EnumSelectorBuilder<T extends Enum<?>> extends FieldBuilder<T, EnumSelectorBuilder<T>> {
    public EnumSelectorBuilder(class_2561 fieldNameKey, Class<T> clazz, T value) {
        super(fieldNameKey, value, text -> Arrays.stream(clazz.getEnumConstants()).filter(c -> c.name().equals(text)).findFirst().orElse(null));
    }
}
