// Stand-in of Minecraft's RegistryByteBuf (not shipped; see README): the written values wait in a queue.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Queues objects, not bytes; a null tag reads back as an empty compound, where the game gives
 * null.
 */
public class class_9129 {
    private final Queue<Object> values = new ArrayDeque<>();

    public void method_10794(class_2487 nbt) {
        values.add(nbt == null ? new class_2487() : nbt.method_10553());
    }

    public class_2487 method_10798() {
        return (class_2487) values.remove();
    }

    public void method_10814(String string) {
        values.add(string);
    }

    public String method_10800(int maxLength) {
        String string = (String) values.remove();
        if (string.length() > maxLength) {
            throw new IllegalStateException("String longer than " + maxLength + ": " + string.length());
        }
        return string;
    }

    public void method_10804(int value) {
        values.add(value);
    }

    public int method_10816() {
        return (Integer) values.remove();
    }
}
