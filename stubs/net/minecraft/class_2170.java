// Stand-in of Minecraft's CommandManager (not shipped; see README): it records each command with its
// source instead of running it; the functions, bossbar and scoreboards belong to the map's datapack.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2170 {
    public record Executed(class_2168 source, String command) {}

    public final List<Executed> executed = new ArrayList<>();

    public void method_44252(class_2168 source, String command) {
        executed.add(new Executed(source, command));
    }
}
