/*
 * Gives every test the same start: the mod's entrypoints loaded, a fresh server, and the level-2
 * Storyteller tagged clock.player1 as the local player. The client is one shared instance, so
 * startGame also clears its open screen and the value set through
 * ClocktowerGrimoireClient.setLocalPlayerGrimoire, keeping one test's state out of the next. The
 * helpers press bound keys, add a level-0 player, list recorded commands, and read or seed the
 * grimoire storage.
 */
package com.example;

import com.example.client.ClocktowerGrimoireClient;

import java.util.List;
import net.fabricmc.loader.StandInLauncher;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeEach;

/** The mod loaded as the game loads it, a new server, and the local client playing an OP tagged clock.player1. */
abstract class GameTestBase {
    /**
     * method_1551 returns the single client instance, shared by every test, which is why startGame
     * resets its screen and player.
     */
    protected final class_310 client = class_310.method_1551();
    protected MinecraftServer server;
    protected class_3222 op;

    @BeforeEach
    void startGame() throws Exception {
        StandInLauncher.loadEntrypoints();
        server = new MinecraftServer();
        op = server.connect("Storyteller", 2);
        op.method_5780("clock.player1");
        client.method_1507(null);
        ClocktowerGrimoireClient.setLocalPlayerGrimoire(null);
        client.field_1724 = new class_746(op);
    }

    protected void press(int key) {
        // The tests use this pair for the J and G bindings, letting a client tick run after the
        // key.
        client.pressKey(key);
        client.tick();
    }

    /** A player below level 2, tagged clock.player2. */
    protected class_3222 connectAlex() {
        class_3222 alex = server.connect("Alex", 0);
        alex.method_5780("clock.player2");
        return alex;
    }

    protected List<String> commandTexts() {
        // Texts of the commands the server's command manager recorded, in the order they were
        // executed.
        return server.method_3734().executed.stream().map(class_2170.Executed::command).toList();
    }

    protected class_2487 storage() {
        return server.method_22827().method_22546(ClocktowerGrimoireMod.STORAGE_ID);
    }

    /** Puts a seat into clock:grimoire: role, team and reminders. */
    protected class_2487 putSeat(String pid, String role, String team, String... reminders) {
        class_2487 grimoire = storage();
        // method_10562 yields an empty compound when players is absent, so the players compound is
        // put back below before the storage is written.
        class_2487 players = grimoire.method_10562("players");
        class_2487 seat = new class_2487();
        seat.method_10582("role", role);
        seat.method_10582("team", team);
        class_2499 list = new class_2499();
        for (String r : reminders) list.add(class_2519.method_23256(r));
        seat.method_10566("reminders", list);
        players.method_10566(pid, seat);
        grimoire.method_10566("players", players);
        // Writes the whole grimoire back; callers that change the returned seat afterwards, as
        // ServerJobsTest does with reminders_removed, rely on storage holding this same compound.
        server.method_22827().method_22547(ClocktowerGrimoireMod.STORAGE_ID, grimoire);
        return seat;
    }
}
