// Stand-in of Minecraft's server (not shipped; see README): one world, a player list, the data command
// storage and a command manager that records commands. Tasks given to execute run at once.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_4565;

public class MinecraftServer {
    private final class_4565 storage = new class_4565();
    private final class_2170 commandManager = new class_2170();
    private final class_3324 playerManager = new class_3324();
    private final List<class_3218> worlds = List.of(new class_3218(this));

    public void execute(Runnable task) {
        task.run();
    }

    public class_4565 method_22827() {
        return storage;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    public class_2168 method_3739() {
        return new class_2168(null, 4, false);
    }

    public Iterable<class_3218> method_3738() {
        return worlds;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /** Host side: a player joins the server, into its world and its player list. */
    public class_3222 connect(String name, int permissionLevel) {
        class_3222 player = new class_3222(new GameProfile(name), permissionLevel);
        worlds.get(0).spawn(player);
        playerManager.method_14571().add(player);
        return player;
    }
}
