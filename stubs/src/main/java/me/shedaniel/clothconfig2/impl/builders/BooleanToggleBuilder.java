package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

/** Stand-in for Cloth Config's BooleanToggleBuilder: takes true or false. */
public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
    public BooleanToggleBuilder(class_2561 fieldNameKey, boolean value) {
        super(fieldNameKey, value, text -> text.equals("true") || text.equals("false") ? Boolean.valueOf(text) : null);
    }
}
