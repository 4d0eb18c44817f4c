package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

/** Stand-in for Cloth Config's IntSliderBuilder: takes a whole number from min to max. */
public class IntSliderBuilder extends FieldBuilder<Integer, IntSliderBuilder> {
    public IntSliderBuilder(class_2561 fieldNameKey, int value, int min, int max) {
        super(fieldNameKey, value, text -> text.matches("-?\\d{1,9}") && Integer.parseInt(text) >= min && Integer.parseInt(text) <= max
                ? Integer.valueOf(text) : null);
    }
}
