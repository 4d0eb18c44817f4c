package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

/** Stand-in for Minecraft's ClientPlayerEntity (class_746). */
public class class_746 {
    private final GameProfile profile;

    public class_746(GameProfile profile) {
        this.profile = profile;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        // An overlay message is only printed; render never draws it.
        if (overlay) {
            System.out.println("[action bar] " + message.getString());
        } else {
            class_310.method_1551().field_1705.method_1743().method_1812(message);
        }
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }
}
