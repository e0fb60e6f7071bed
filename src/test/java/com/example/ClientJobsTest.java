/*
 * Plays both screens through clicks, typing, scrolling and key presses on the shared client, then
 * checks what the next render draws, the commands the server recorded and the grimoire storage.
 * seat gives each seat's screen position, and hasX finds a seat's X mark among a render's fills.
 * drawn and hasX each render a new frame, so every check sees the result of all inputs sent before
 * it. J and G go through press so that a client tick follows the key, while keys meant for the
 * open screen go straight to client.pressKey.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.screen.GrimoireScreen;
import com.example.screen.PlayerGrimoireScreen;
import java.util.List;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Drives the screens as a player does, on the GUI of 960 x 540 that the stand-in client has. */
class ClientJobsTest extends GameTestBase {

    /** Centre of seat n on the circle both screens share: centre (310, 270), radius 140. */
    private static double[] seat(int n) {
        // Seats start at the top and run clockwise in twelfths, since GUI y grows downward: seat 1
        // gives angle −π/2 and centre (310, 130), seat 4 gives angle 0 and centre (450, 270), and
        // seat 7 gives (310, 410).
        double angle = -Math.PI / 2 + 2 * Math.PI * (n - 1) / 12;
        return new double[] {310 + Math.cos(angle) * 140, 270 + Math.sin(angle) * 140};
    }

    private void clickSeat(int n) {
        client.click(seat(n)[0], seat(n)[1]);
    }

    private List<String> drawn() {
        return client.render().strings;
    }

    private boolean hasX(int n) {
        class_332 ctx = client.render();
        // A fill counts as seat n's X mark when it has this colour and its top-left corner lies
        // within 9 pixels of the seat centre on both axes.
        return ctx.fills.stream().anyMatch(f -> f.color() == 0xFFFF5555
                && Math.abs(f.x1() - seat(n)[0]) <= 9 && Math.abs(f.y1() - seat(n)[1]) <= 9);
    }

    @Test
    void jOpensTheNotebookOverThePublicState() {
        // Alex holds seat 2 through his clock.player2 tag; the test expects his invisibility to
        // show as an X on seat 2 of the public view, while seat 3 has no entity and no X.
        connectAlex().method_6092(new class_1293(class_1294.field_5905, Integer.MAX_VALUE, 1, true, false, false));

        press(GLFW.GLFW_KEY_J);

        assertInstanceOf(PlayerGrimoireScreen.class, client.field_1755);
        // player3 has no online entity, so the view draws the seat id where a name would be.
        assertTrue(drawn().containsAll(List.of("Storyteller", "Alex", "player3")));
        assertTrue(hasX(2));
        assertFalse(hasX(3));
    }

    @Test
    void neitherKeyOpensAScreenOverAnother() {
        // An anonymous screen stands for any screen already open; neither J nor G may replace it.
        class_437 chat = new class_437(class_2561.method_43470("Chat")) {};
        client.method_1507(chat);

        press(GLFW.GLFW_KEY_J);
        press(GLFW.GLFW_KEY_G);

        assertSame(chat, client.field_1755);
    }

    @Test
    void notebookEditsTheSelectedSeatAndIsKeptWhenClosed() {
        press(GLFW.GLFW_KEY_J);
        clickSeat(3);
        // Edits from here go to seat 3, the seat last clicked: text typed after the click at (665,
        // 55) and the click at (730, 85) end up drawn together as Evil • Imp.
        client.click(665, 55);
        client.type("Imp");
        client.click(730, 85);
        client.click(700, 150);
        client.type("sus");
        // Enter starts a new note line, so sus and ok are drawn as separate strings; the Backspace
        // below removes the ! from ok!.
        client.pressKey(GLFW.GLFW_KEY_ENTER);
        client.type("ok!");
        client.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        // Typing into the field at (670, 490) and then clicking (780, 490) adds the text as a
        // reminder on the selected seat.
        client.click(670, 490);
        client.type("Poisoned");
        client.click(780, 490);
        assertTrue(drawn().containsAll(List.of("Evil \u2022 Imp", "sus", "ok", "Poisoned")));

        clickSeat(4);
        // Seat 4 shows none of seat 3's notes, team or reminders, so entries are kept per seat.
        assertFalse(drawn().contains("Poisoned") || drawn().contains("sus") || drawn().contains("Evil"));

        // The click at (690, 520) closes the screen; reopening with J and selecting seat 3 again
        // finds every entry still there.
        client.click(690, 520);
        assertNull(client.field_1755);
        press(GLFW.GLFW_KEY_J);
        clickSeat(3);
        assertTrue(drawn().containsAll(List.of("Evil \u2022 Imp", "Imp", "Evil", "sus", "ok", "Poisoned")));
    }

    @Test
    void notebookRemindersNotesScrollingAndDeleteAll() {
        press(GLFW.GLFW_KEY_J);
        // Clicking add with the field empty draws no ✕, so no empty reminder is added.
        client.click(780, 490);
        assertFalse(drawn().contains("\u2715"));
        for (String reminder : List.of("A", "B")) {
            client.click(670, 490);
            client.type(reminder);
            client.click(780, 490);
        }
        // Rendered only for its side effect, so a current frame exists before the click at (794,
        // 282) that the test expects to remove reminder A.
        drawn();
        client.click(794, 282);
        assertTrue(drawn().contains("B"));
        assertFalse(drawn().contains("A"));

        client.click(700, 150);
        for (int i = 0; i < 20; i++) {
            client.type("line" + i);
            client.pressKey(GLFW.GLFW_KEY_ENTER);
        }
        // Twenty lines overflow the notes box, so line0 is out of view until three scroll steps up
        // at (700, 150) bring it back.
        assertFalse(drawn().contains("line0"));
        for (int i = 0; i < 3; i++) client.scroll(700, 150, 1);
        assertTrue(drawn().contains("line0"));

        // Sets a team on the current seat and on seat 5, so the delete-all click at (50, 520) has
        // entries on more than one seat to clear.
        client.click(730, 85);
        clickSeat(5);
        client.click(730, 85);
        client.click(50, 520);
        assertFalse(drawn().contains("B") || drawn().contains("line0") || drawn().contains("Evil"));
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(client.field_1755);
    }

    @Test
    void gTogglesTheGrimoireExceptWhileTypingAndIsRefusedBelowLevel2() {
        press(GLFW.GLFW_KEY_G);
        GrimoireScreen grimoire = assertInstanceOf(GrimoireScreen.class, client.field_1755);
        client.click(665, 55);
        // After the click at (665, 55) focuses a text field, G leaves the same Grimoire open.
        press(GLFW.GLFW_KEY_G);
        assertSame(grimoire, client.field_1755);
        // Escape closes the screen, so the next G opens a new Grimoire and the one after closes
        // it, leaving no screen.
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        press(GLFW.GLFW_KEY_G);
        press(GLFW.GLFW_KEY_G);
        assertNull(client.field_1755);

        class_3222 alex = connectAlex();
        client.field_1724 = new class_746(alex);
        // With Alex, at level 0, as the local player, G opens nothing and the refusal arrives as a
        // chat message to him.
        press(GLFW.GLFW_KEY_G);
        assertNull(client.field_1755);
        assertEquals("You must be OP (permission level 2+) to open the Grimoire.", alex.messages.get(0).getString());
    }

    @Test
    void storytellerEditsRoleTeamAndLifeOfTheSelectedSeat() {
        putSeat("player2", "Imp", "evil");
        connectAlex();
        press(GLFW.GLFW_KEY_G);
        clickSeat(2);

        // Typing appends to the stored role and reaches storage at once, so Imp becomes Imp! with
        // no save step.
        client.click(665, 55);
        client.type("!");
        assertEquals("Imp!", storage().method_10562("players").method_10562("player2").method_10558("role"));

        // The stored team was evil, so this click runs the datapack function that makes player2
        // good.
        client.click(730, 85);
        assertEquals(List.of("function clock:set-team-good {player:\"player2\"}"), commandTexts());

        // The life button toggles: the first click shows the X and the button reads Revive, the
        // second removes the X and it reads Kill.
        client.click(690, 110);
        assertTrue(hasX(2));
        assertTrue(drawn().contains("Revive"));
        client.click(690, 110);
        assertFalse(hasX(2));
        assertTrue(drawn().contains("Kill"));
    }

    @Test
    void storytellerRevivesAllAndSetsTheTimer() {
        connectAlex();
        press(GLFW.GLFW_KEY_G);
        // Revive-all runs one command per tagged entity, here the Storyteller and Alex, hence 2.
        client.click(50, 525);
        assertEquals(2, commandTexts().size());

        // Setting the timer with the field empty, and again after typing the non-number ten at
        // (130, 525), runs nothing, so the count stays 2.
        client.click(200, 525);
        client.click(130, 525);
        client.type("ten");
        client.click(200, 525);
        assertEquals(2, commandTexts().size());

        client.click(130, 525);
        // Three Backspaces clear ten; 90 then adds the six timer commands, making 2 + 6 = 8.
        for (int i = 0; i < 3; i++) client.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        client.type("90");
        client.click(200, 525);
        assertTrue(commandTexts().contains("bossbar set timer:timer max 90"));
        assertEquals(8, commandTexts().size());
    }

    @Test
    void storytellerRemovesAReminderForGood() {
        putSeat("player2", "Poisoner", "evil", "Poisoned", "Drunk");
        press(GLFW.GLFW_KEY_G);
        clickSeat(2);
        // Rendered only so a current frame exists before the click at (794, 146) that the test
        // expects to remove Poisoned.
        drawn();
        client.click(794, 146);

        class_2487 seat = storage().method_10562("players").method_10562("player2");
        // 8 is the NBT string type; Poisoned moves from reminders into reminders_removed instead
        // of being deleted.
        assertEquals("[class_2519[value=Drunk]]", seat.method_10554("reminders", 8).toString());
        assertEquals("[class_2519[value=Poisoned]]", seat.method_10554("reminders_removed", 8).toString());
        // Closing and reopening shows the removal persisted: Drunk is drawn and Poisoned is not.
        client.pressKey(GLFW.GLFW_KEY_ESCAPE);
        press(GLFW.GLFW_KEY_G);
        clickSeat(2);
        assertTrue(drawn().contains("Drunk"));
        assertFalse(drawn().contains("Poisoned"));
    }
}
