// Stand-in of Minecraft's ServerPlayerEntity (not shipped; see README): a permission level, a profile,
// and the chat messages and payloads sent to it.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1309 {
    private final GameProfile profile;
    private final int permissionLevel;
    public final List<class_2561> messages = new ArrayList<>();
    public final List<class_8710> payloads = new ArrayList<>();

    public class_3222(GameProfile profile, int permissionLevel) {
        this.profile = profile;
        this.permissionLevel = permissionLevel;
    }

    public boolean method_64475(int level) {
        return permissionLevel >= level;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
    }

    public class_2168 method_64396() {
        return new class_2168(this, permissionLevel, false);
    }

    public GameProfile method_7334() {
        return profile;
    }
}
