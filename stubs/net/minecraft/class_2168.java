// Stand-in of Minecraft's ServerCommandSource (not shipped; see README).
package net.minecraft;

/**
 * Keeps only entity, level, silence, unlike Minecraft's.
 */
public record class_2168(class_1297 entity, int level, boolean silent) {
    public class_2168 method_9206(int level) {
        return new class_2168(entity, level, silent);
    }

    public class_2168 method_9217() {
        return new class_2168(entity, level, true);
    }

    public class_2168 method_9232(class_1297 entity) {
        return new class_2168(entity, level, silent);
    }
}
