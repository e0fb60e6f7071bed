// Stand-in of Minecraft's ServerWorld (not shipped; see README): the entities in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 {
    final MinecraftServer server;
    private final List<class_1297> entities = new ArrayList<>();

    public class_3218(MinecraftServer server) {
        this.server = server;
    }

    public Iterable<class_1297> method_27909() {
        return entities;
    }

    /** Host side: an entity enters this world. */
    public <T extends class_1297> T spawn(T entity) {
        entity.world = this;
        entities.add(entity);
        return entity;
    }
}
