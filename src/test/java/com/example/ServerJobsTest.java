/*
 * Sends each client-to-server payload of ClocktowerNetworking as the local player and checks what
 * the server did: the commands it recorded with their sources, tags and effects on seat entities,
 * the grimoire storage, chat messages, and the payloads sent back. The local player is the level-2
 * Storyteller unless a test swaps in Alex, at level 0. Sending goes through the registered codecs
 * both ways, so every payload is also encoded and decoded. Several jobs answer with a fresh
 * grimoire, which lastGrimoire reads from the Storyteller's last received payload.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.net.ClocktowerNetworking.C2SPlayerLifePayload;
import com.example.net.ClocktowerNetworking.C2SRemoveServerReminderPayload;
import com.example.net.ClocktowerNetworking.C2SRequestGrimoirePayload;
import com.example.net.ClocktowerNetworking.C2SRequestPublicPayload;
import com.example.net.ClocktowerNetworking.C2SReviveAllPayload;
import com.example.net.ClocktowerNetworking.C2SSetTeamPayload;
import com.example.net.ClocktowerNetworking.C2SSetTimerPayload;
import com.example.net.ClocktowerNetworking.C2SUpdateGrimoirePayload;
import com.example.net.ClocktowerNetworking.S2CGrimoirePayload;
import com.example.net.ClocktowerNetworking.S2CPublicStatePayload;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;

class ServerJobsTest extends GameTestBase {

    private List<class_2170.Executed> commands() {
        return server.method_3734().executed;
    }

    private class_2487 lastGrimoire() {
        // Fails the test unless the Storyteller's last payload is a grimoire, so each call also
        // proves that one was sent.
        return assertInstanceOf(S2CGrimoirePayload.class, op.payloads.get(op.payloads.size() - 1)).grimoire();
    }

    @Test
    void requestGrimoireGivesAnOpTheStorageWithOnlinePlayersAndRemovedRemindersDropped() {
        class_2487 seat = putSeat("player2", "Imp", "evil", "Poisoned", "Drunk");
        class_2499 removed = new class_2499();
        removed.add(class_2519.method_23256("Drunk"));
        seat.method_10566("reminders_removed", removed);
        // Alex's invisibility, with duration 100, is what the seat's invisible flag reports.
        connectAlex().method_6092(new class_1293(class_1294.field_5905, 100, 0, false, false, false));

        ClientPlayNetworking.send(new C2SRequestGrimoirePayload());

        class_2487 alex = lastGrimoire().method_10562("players").method_10562("player2");
        assertEquals("Alex", alex.method_10558("mc_name"));
        assertEquals("player2", alex.method_10558("player"));
        assertEquals("Imp", alex.method_10558("role"));
        assertTrue(alex.method_10577("invisible"));
        assertFalse(alex.method_10577("dead"));
        // 8 is the NBT string type; Drunk is missing from the reply because it is listed in
        // reminders_removed.
        assertEquals(List.of(class_2519.method_23256("Poisoned")), alex.method_10554("reminders", 8));
        // player1 has no stored seat, yet the online Storyteller tagged clock.player1 still gets
        // his name.
        assertEquals("Storyteller", lastGrimoire().method_10562("players").method_10562("player1").method_10558("mc_name"));
    }

    @Test
    void publicStateGivesAnyPlayerNamesAndLifeWithoutRoles() {
        putSeat("player3", "Imp", "evil", "Poisoned");
        class_3222 alex = connectAlex();
        client.field_1724 = new class_746(alex);

        ClientPlayNetworking.send(new C2SRequestPublicPayload());

        // Alex's reply is his first payload; it holds 12 seats although storage has only player3.
        class_2487 players = assertInstanceOf(S2CPublicStatePayload.class, alex.payloads.get(0)).state().method_10562("players");
        assertEquals(12, players.method_10541().size());
        assertEquals("Alex", players.method_10562("player2").method_10558("mc_name"));
        // An offline seat uses its id as its name, and only name and life keys leave the server,
        // so player3's role, team and reminders are withheld.
        assertEquals("player3", players.method_10562("player3").method_10558("mc_name"));
        assertEquals(java.util.Set.of("mc_name", "invisible", "dead"), players.method_10562("player3").method_10541());
    }

    @Test
    void updateGrimoireReplacesTheStorage() {
        putSeat("player2", "Imp", "evil");
        class_2487 grimoire = new class_2487();
        grimoire.method_10582("script", "Trouble Brewing");

        ClientPlayNetworking.send(new C2SUpdateGrimoirePayload(grimoire));

        assertEquals("Trouble Brewing", storage().method_10558("script"));
        // 10 is the NBT compound type: the players held before are gone because the new grimoire
        // has none.
        assertFalse(storage().method_10573("players", 10));
    }

    @Test
    void setTeamRunsTheDatapackFunctionSilentlyAndAnswersWithAFreshGrimoire() {
        ClientPlayNetworking.send(new C2SSetTeamPayload("player3", "EVIL"));
        ClientPlayNetworking.send(new C2SSetTeamPayload("player4", "neutral"));

        // EVIL runs the evil function despite its case, and a team other than evil, here neutral,
        // runs the good one.
        assertEquals(List.of("function clock:set-team-evil {player:\"player3\"}",
                "function clock:set-team-good {player:\"player4\"}"), commandTexts());
        // Commands run silent at level 2, and each team change sends one grimoire back, hence 2
        // payloads.
        assertTrue(commands().get(0).source().silent());
        assertEquals(2, commands().get(0).source().level());
        assertEquals(2, op.payloads.size());
        assertEquals("Storyteller", lastGrimoire().method_10562("players").method_10562("player1").method_10558("mc_name"));
    }

    @Test
    void killAndReviveChangeTheTaggedEntityAndTheFreshGrimoire() {
        class_3222 alex = connectAlex();
        // The extra clock.dead-voted tag checks that reviving strips it as well.
        alex.method_5780("clock.dead-voted");

        // The action word matches in either case, Kill here and revive below; killing adds
        // invisibility and clock.dead and runs no command.
        ClientPlayNetworking.send(new C2SPlayerLifePayload("player2", "Kill"));
        assertTrue(alex.method_6059(class_1294.field_5905));
        assertTrue(alex.method_5752().contains("clock.dead"));
        assertTrue(lastGrimoire().method_10562("players").method_10562("player2").method_10577("dead"));
        assertTrue(lastGrimoire().method_10562("players").method_10562("player2").method_10577("invisible"));

        ClientPlayNetworking.send(new C2SPlayerLifePayload("player2", "revive"));
        assertFalse(alex.method_6059(class_1294.field_5905));
        // After the revive only the seat tag is left, and the death-score reset runs with Alex as
        // its source entity.
        assertEquals(java.util.Set.of("clock.player2"), alex.method_5752());
        assertEquals(List.of("scoreboard players set @s clock.deaths 0"), commandTexts());
        assertEquals(alex, commands().get(0).source().entity());
        assertFalse(lastGrimoire().method_10562("players").method_10562("player2").method_10577("dead"));
        assertFalse(lastGrimoire().method_10562("players").method_10562("player2").method_10577("invisible"));
    }

    @Test
    void reviveAllRevivesEveryTaggedEntity() {
        class_3222 alex = connectAlex();
        // A bare living entity in the first world, tagged clock.player12, counts as a seat like a
        // player does.
        class_1309 statue = server.method_3738().iterator().next().spawn(new class_1309());
        statue.method_5780("clock.player12");
        ClientPlayNetworking.send(new C2SPlayerLifePayload("player2", "kill"));
        ClientPlayNetworking.send(new C2SPlayerLifePayload("player12", "kill"));

        ClientPlayNetworking.send(new C2SReviveAllPayload());

        assertFalse(alex.method_5752().contains("clock.dead") || statue.method_5752().contains("clock.dead"));
        assertFalse(statue.method_6059(class_1294.field_5905));
        // Revive-all runs one reset per tagged entity, including the Storyteller, who was never
        // killed; the three payloads answer the two kills and the revive-all.
        assertEquals(List.of(op, alex, statue), commands().stream().map(c -> c.source().entity()).toList());
        assertEquals(3, op.payloads.size());
    }

    @Test
    void setTimerRunsTheBossbarAndScoreCommandsWithTheSecondsClamped() {
        // 99999 seconds is clamped to 21600, which appears in the max, the value and the timer
        // score, and the six commands run in this order.
        ClientPlayNetworking.send(new C2SSetTimerPayload(99999));

        assertEquals(List.of("bossbar set timer:timer visible true", "bossbar set timer:timer players @a",
                "bossbar set timer:timer max 21600", "bossbar set timer:timer value 21600",
                "scoreboard players set #timer:timer timer.num 21600", "function timer:update-timer"), commandTexts());
    }

    /** clock:roles {Poisoner: {reminders: {a: {text: "Poisoned", player: "player2"}, b: …}}} */
    private class_2487 putPoisonerReminders() {
        class_2487 reminders = new class_2487();
        String[][] rows = {{"a", "Poisoned", "player2"}, {"b", "Poisoned", "player3"}, {"c", "Drunk", "player2"}};
        for (String[] row : rows) {
            class_2487 reminder = new class_2487();
            reminder.method_10582("text", row[1]);
            reminder.method_10582("player", row[2]);
            reminders.method_10566(row[0], reminder);
        }
        class_2487 role = new class_2487();
        role.method_10566("reminders", reminders);
        class_2487 roles = new class_2487();
        roles.method_10566("Poisoner", role);
        server.method_22827().method_22547(ClocktowerGrimoireMod.ROLES_ID, roles);
        putSeat("player2", "Poisoner", "evil", "Poisoned");
        return reminders;
    }

    @Test
    void removeServerReminderClearsTheMatchingReminderOfThatPlayer() {
        class_2487 reminders = putPoisonerReminders();

        ClientPlayNetworking.send(new C2SRemoveServerReminderPayload("player2", "Poisoned"));

        // Only reminder a matches both player2 and Poisoned, so only its player key is cleared; b
        // and c, with another player or another text, keep theirs, and the refresh function runs
        // once.
        assertFalse(reminders.method_10562("a").method_10573("player", 8));
        assertEquals("player3", reminders.method_10562("b").method_10558("player"));
        assertEquals("player2", reminders.method_10562("c").method_10558("player"));
        assertEquals(List.of("function clock:refresh-reminders"), commandTexts());
        assertEquals("Poisoner", lastGrimoire().method_10562("players").method_10562("player2").method_10558("role"));
    }

    @Test
    void removeServerReminderDoesNothingWithoutAMatch() {
        putPoisonerReminders();
        // None of these match: a blank text, a text no reminder has, player3, who has a reminder
        // but no stored seat, and player4, whose role Baron has no reminders.
        ClientPlayNetworking.send(new C2SRemoveServerReminderPayload("player2", " "));
        ClientPlayNetworking.send(new C2SRemoveServerReminderPayload("player2", "Sober"));
        ClientPlayNetworking.send(new C2SRemoveServerReminderPayload("player3", "Poisoned"));
        putSeat("player4", "Baron", "evil");
        ClientPlayNetworking.send(new C2SRemoveServerReminderPayload("player4", "Poisoned"));

        assertTrue(commands().isEmpty());
        assertTrue(op.payloads.isEmpty());
    }

    @Test
    void unknownSeatsAreReportedAndRunNothing() {
        // storyteller is not a seat id, while player9 is one with no tagged entity, and each gets
        // its own message.
        ClientPlayNetworking.send(new C2SSetTeamPayload("storyteller", "evil"));
        ClientPlayNetworking.send(new C2SPlayerLifePayload("player9", "kill"));

        assertEquals(List.of("Unknown player id.", "Couldn't find entity for player9."),
                op.messages.stream().map(class_2561::getString).toList());
        assertTrue(commands().isEmpty());
        assertTrue(op.payloads.isEmpty());
    }

    @Test
    void everyStorytellerJobRefusesAPlayerBelowLevel2() {
        putPoisonerReminders();
        class_3222 alex = connectAlex();
        client.field_1724 = new class_746(alex);

        ClientPlayNetworking.send(new C2SRequestGrimoirePayload());
        ClientPlayNetworking.send(new C2SUpdateGrimoirePayload(new class_2487()));
        ClientPlayNetworking.send(new C2SSetTeamPayload("player2", "good"));
        ClientPlayNetworking.send(new C2SPlayerLifePayload("player2", "kill"));
        ClientPlayNetworking.send(new C2SReviveAllPayload());
        ClientPlayNetworking.send(new C2SSetTimerPayload(60));
        ClientPlayNetworking.send(new C2SRemoveServerReminderPayload("player2", "Poisoned"));

        // Seven payloads yield six messages: the reminder removal is refused without one, and kill
        // and revive-all share the same text.
        assertEquals(List.of("You must be OP (permission level 2+) to open the Grimoire.",
                "You must be OP (permission level 2+) to edit the Grimoire.",
                "You must be OP (permission level 2+) to change teams.",
                "You must be OP (permission level 2+) to do that.",
                "You must be OP (permission level 2+) to do that.",
                "You must be OP (permission level 2+) to set the timer."),
                alex.messages.stream().map(class_2561::getString).toList());
        assertTrue(alex.payloads.isEmpty());
        assertTrue(commands().isEmpty());
        // Nothing changed: no death tag, no command, and the empty grimoire update did not replace
        // the stored seat.
        assertFalse(alex.method_5752().contains("clock.dead"));
        assertEquals("Poisoner", storage().method_10562("players").method_10562("player2").method_10558("role"));
    }
}
