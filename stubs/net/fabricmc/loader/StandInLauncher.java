// Stand-in of Fabric Loader and the game's start (not shipped; see README): loads the entrypoints named
// in fabric.mod.json, then plays one storyteller's session on a server with one world.
package net.fabricmc.loader;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;
import org.lwjgl.glfw.GLFW;

public final class StandInLauncher {
    private static boolean loaded;

    private StandInLauncher() {}

    /** Calls the mod's main, then client entrypoints, once for the whole game. */
    public static synchronized void loadEntrypoints() throws Exception {
        if (loaded) return;
        loaded = true;
        JsonObject entrypoints;
        try (var in = StandInLauncher.class.getResourceAsStream("/fabric.mod.json")) {
            entrypoints = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Each entry is read as a bare class name; Fabric Loader also accepts entry objects with
        // an adapter and value, which fail here.
        for (var name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) newInstance(name.getAsString())).onInitialize();
        }
        for (var name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) newInstance(name.getAsString())).onInitializeClient();
        }
    }

    private static Object newInstance(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    public static void main(String[] args) throws Exception {
        loadEntrypoints();
        MinecraftServer server = new MinecraftServer();
        class_3222 storyteller = server.connect("Storyteller", 2);
        storyteller.method_5780("clock.player1");
        server.connect("Alex", 0).method_5780("clock.player2");
        class_2487 alex = new class_2487();
        alex.method_10582("role", "Imp");
        alex.method_10582("team", "evil");
        class_2487 players = new class_2487();
        players.method_10566("player2", alex);
        class_2487 grimoire = new class_2487();
        grimoire.method_10566("players", players);
        server.method_22827().method_22547(class_2960.method_60655("clock", "grimoire"), grimoire);
        class_310 client = class_310.method_1551();
        client.field_1724 = new class_746(storyteller);

        client.pressKey(GLFW.GLFW_KEY_J);
        client.tick();
        System.out.println("== J: " + client.field_1755.getClass().getSimpleName() + " ==");
        client.render().strings.forEach(System.out::println);
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);

        client.pressKey(GLFW.GLFW_KEY_G);
        client.tick();
        System.out.println("== G: " + client.field_1755.getClass().getSimpleName() + " ==");
        client.render().strings.forEach(System.out::println);
    }
}
