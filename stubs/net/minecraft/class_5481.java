// Stand-in of Minecraft's OrderedText (not shipped; see README): one wrapped line.
package net.minecraft;

public record class_5481(String string) {
    public static final class_5481 field_26385 = new class_5481("");
}
