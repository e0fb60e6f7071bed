// Stand-in of Minecraft's LivingEntity (not shipped; see README): its status effects.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private final Map<class_2960, class_1293> effects = new HashMap<>();

    /**
     * Always replaces and returns true; Minecraft can refuse or merge.
     */
    public boolean method_6092(class_1293 effect) {
        effects.put(effect.effect(), effect);
        return true;
    }

    public boolean method_6016(class_2960 effect) {
        return effects.remove(effect) != null;
    }

    public boolean method_6059(class_2960 effect) {
        return effects.containsKey(effect);
    }
}
