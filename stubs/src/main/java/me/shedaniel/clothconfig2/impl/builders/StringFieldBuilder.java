package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

/** Stand-in for Cloth Config's StringFieldBuilder: takes any text. */
public class StringFieldBuilder extends FieldBuilder<String, StringFieldBuilder> {
    public StringFieldBuilder(class_2561 fieldNameKey, String value) {
        super(fieldNameKey, value, text -> text);
    }
}
