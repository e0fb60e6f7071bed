// Stand-in of Minecraft's StatusEffects (not shipped; see README): an effect is named by its id.
package net.minecraft;

public final class class_1294 {
    private class_1294() {}

    public static final class_2960 field_5905 = class_2960.method_60655("minecraft", "invisibility");
}
