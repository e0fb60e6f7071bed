// Stand-in of Minecraft's Entity (not shipped; see README): command tags and its world's server.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.MinecraftServer;

public class class_1297 {
    class_3218 world;
    private final Set<String> commandTags = new HashSet<>();

    public Set<String> method_5752() {
        return commandTags;
    }

    public boolean method_5780(String tag) {
        return commandTags.add(tag);
    }

    public boolean method_5738(String tag) {
        return commandTags.remove(tag);
    }

    public MinecraftServer method_5682() {
        return world == null ? null : world.server;
    }
}
