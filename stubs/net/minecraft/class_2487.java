// Stand-in of Minecraft's NbtCompound (not shipped; see README).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_2487 implements class_2520 {
    /** NbtByte, here only the booleans that the mod stores. */
    private record BooleanByte(boolean value) implements class_2520 {}

    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    /** Type ids: 1 byte, 8 string, 9 list, 10 compound. */
    private static int typeOf(class_2520 element) {
        if (element instanceof BooleanByte) return 1;
        if (element instanceof class_2519) return 8;
        if (element instanceof class_2499) return 9;
        if (element instanceof class_2487) return 10;
        return 0;
    }

    private static class_2520 copyOf(class_2520 element) {
        if (element instanceof class_2487 compound) return compound.method_10553();
        if (element instanceof class_2499 list) {
            class_2499 copy = new class_2499();
            for (class_2520 e : list) copy.add(copyOf(e));
            return copy;
        }
        return element; // strings and bytes are immutable
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 s ? s.value() : "";
    }

    /**
     * Only values stored by method_10556 read as true, whereas NbtCompound's getBoolean reads any
     * non-zero number.
     */
    public boolean method_10577(String key) {
        return entries.get(key) instanceof BooleanByte b && b.value();
    }

    public class_2499 method_10554(String key, int elementType) {
        if (entries.get(key) instanceof class_2499 list
                && (list.isEmpty() || typeOf(list.get(0)) == elementType)) {
            return list;
        }
        return new class_2499();
    }

    /**
     * Type 99, which NbtCompound treats as any number, matches nothing here.
     */
    public boolean method_10573(String key, int type) {
        return entries.containsKey(key) && typeOf(entries.get(key)) == type;
    }

    public Set<String> method_10541() {
        return entries.keySet();
    }

    public void method_10551(String key) {
        entries.remove(key);
    }

    public class_2520 method_10566(String key, class_2520 element) {
        return entries.put(key, element);
    }

    public void method_10582(String key, String value) {
        entries.put(key, class_2519.method_23256(value));
    }

    public void method_10556(String key, boolean value) {
        entries.put(key, new BooleanByte(value));
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, copyOf(v)));
        return copy;
    }
}
