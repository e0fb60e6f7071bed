/*
 * Draws twelve seats in a circle from a local copy of the grimoire compound, with a side panel for
 * the selected seat's role, team, life and reminders. Clicking a seat selects it and refills the
 * panel through syncFieldsFromSelection. Role edits and reminder removals change the copy and send
 * all of it to the server, while the team, life, revive-all and timer controls only send requests.
 * applyServerGrimoire swaps in a fresh copy, and every seat lookup goes through seat(), which
 * stores what it returns so that edits persist.
 */
package com.example.screen;

import com.example.client.ClocktowerGrimoireClient;
import com.example.net.ClocktowerNetworking;
import com.example.widget.TransparentTextButtonWidget;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import static com.example.screen.PlayerGrimoireScreen.NODE_HALF;
import static com.example.screen.PlayerGrimoireScreen.NODE_SIZE;

/** The storyteller's grimoire: every seat's role, team, life and reminders, kept on the server. */
public class GrimoireScreen extends class_437 {

    /**
     * Seats are named player1 to player12 from this count, both when drawing and when hit-testing.
     */
    private static final int PLAYER_COUNT = 12;

    /**
     * Role edits and reminder removals change it in place, then send all of it.
     */
    private class_2487 grimoire; // copy of clock:grimoire
    private String selectedPlayerId = "player1";

    private class_342 roleField;
    private TransparentTextButtonWidget teamBtn;
    private class_4185 lifeBtn;
    private class_342 timerField;

    /**
     * No row is added in this class: clicks hit-test whatever drawReminders left here on the last
     * render.
     */
    private final List<PlayerGrimoireScreen.ReminderRow> reminderRows = new ArrayList<>();

    public GrimoireScreen(class_2487 grimoire) {
        super(class_2561.method_43470("Grimoire"));
        // A deep copy, so edits here never reach the caller's compound; null gives an empty
        // grimoire.
        this.grimoire = grimoire == null ? new class_2487() : grimoire.method_10553();
    }

    public void applyServerGrimoire(class_2487 grimoire) {
        this.grimoire = grimoire == null ? new class_2487() : grimoire.method_10553();
        // Needs the widgets from method_25426, since this writes into them.
        syncFieldsFromSelection();
    }

    private class_2487 seat(String pid) {
        // A missing key yields a new, unstored empty compound, so both levels are put back: edits
        // to the returned seat then land in grimoire, and even a read adds an empty seat.
        class_2487 players = grimoire.method_10562("players");
        class_2487 p = players.method_10562(pid);
        players.method_10566(pid, p);
        grimoire.method_10566("players", players);
        return p;
    }

    private boolean isEvil(String pid) {
        // Only "evil", in any letter case, counts as evil; any other value or no team reads as
        // good.
        return "evil".equalsIgnoreCase(seat(pid).method_10558("team"));
    }

    private boolean isDead(String pid) {
        return seat(pid).method_10577("dead");
    }

    private String displayNameFor(String pid) {
        String name = seat(pid).method_10558("mc_name");
        return name.isEmpty() ? pid : name;
    }

    private String teamLine(String pid) {
        String role = seat(pid).method_10558("role");
        // E.g. an evil Imp gives "Evil • Imp"; a good seat with no role gives "Good".
        return (isEvil(pid) ? "Evil" : "Good") + (role.isEmpty() ? "" : " \u2022 " + role);
    }

    private void syncFieldsFromSelection() {
        // This fires the role listener, which sees the same role and sends nothing.
        roleField.method_1852(seat(selectedPlayerId).method_10558("role"));
        teamBtn.method_25355(class_2561.method_43470(isEvil(selectedPlayerId) ? "Evil" : "Good"));
        lifeBtn.method_25355(class_2561.method_43470(isDead(selectedPlayerId) ? "Revive" : "Kill"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // 180 pixels right of centre, e.g. x 660 on a 960-wide screen; method_25394 repeats these
        // numbers, so both must change together.
        int panelX = this.field_22789 / 2 + 180;
        int panelY = 28;
        int fieldW = 140;
        roleField = this.method_37063(new class_342(this.field_22793, panelX, panelY + 22, fieldW, 14, class_2561.method_43470("Role")));
        roleField.method_1863(v -> {
            class_2487 p = seat(selectedPlayerId);
            // Equal text, as when syncFieldsFromSelection fills the field, sends nothing; any
            // other change sends the whole grimoire.
            if (v.equals(p.method_10558("role")))
                return;
            p.method_10582("role", v);
            ClientPlayNetworking.send(new ClocktowerNetworking.C2SUpdateGrimoirePayload(grimoire));
        });
        // Team and life only send requests; their labels change when syncFieldsFromSelection next
        // runs, e.g. after a new grimoire is applied.
        teamBtn = this.method_37063(new TransparentTextButtonWidget(panelX, panelY + 52, fieldW, 14, class_2561.method_43473(), () ->
            ClientPlayNetworking.send(new ClocktowerNetworking.C2SSetTeamPayload(selectedPlayerId, isEvil(selectedPlayerId) ? "good" : "evil"))));
        lifeBtn = this.method_37063(class_4185.method_46430(class_2561.method_43473(), b ->
            ClientPlayNetworking.send(new ClocktowerNetworking.C2SPlayerLifePayload(selectedPlayerId, isDead(selectedPlayerId) ? "revive" : "kill")))
            .method_46434(panelX, panelY + 74, 60, 16).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Revive All"), b ->
            ClientPlayNetworking.send(new ClocktowerNetworking.C2SReviveAllPayload()))
            .method_46434(10, this.field_22790 - 24, 90, 18).method_46431());
        timerField = this.method_37063(new class_342(this.field_22793, 110, this.field_22790 - 24, 50, 18, class_2561.method_43470("Seconds")));
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Set Timer"), b -> setTimer())
            .method_46434(165, this.field_22790 - 24, 70, 18).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> this.method_25419())
            .method_46434(panelX, this.field_22790 - 28, 60, 18).method_46431());
        syncFieldsFromSelection();
    }

    private void setTimer() {
        try {
            // Trimmed first, so " 90 " sends 90; text beyond int range throws like any other bad
            // input.
            int seconds = Integer.parseInt(timerField.method_1882().trim());
            ClientPlayNetworking.send(new ClocktowerNetworking.C2SSetTimerPayload(seconds));
        } catch (NumberFormatException e) {
            // blank or not a number: nothing to send
        }
    }

    private void removeReminder(int index) {
        class_2487 p = seat(selectedPlayerId);
        class_2499 reminders = p.method_10554("reminders", 8);
        // Read before the removal below shifts later entries down.
        String text = reminders.method_10608(index);
        class_2499 removed = p.method_10554("reminders_removed", 8);
        removed.add(class_2519.method_23256(text));
        // Put back because a missing list comes back new and unstored.
        p.method_10566("reminders_removed", removed);
        reminders.method_10536(index);
        // The updated copy goes first, then the removed text by seat id as its own request.
        ClientPlayNetworking.send(new ClocktowerNetworking.C2SUpdateGrimoirePayload(grimoire));
        ClientPlayNetworking.send(new ClocktowerNetworking.C2SRemoveServerReminderPayload(selectedPlayerId, text));
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx, mouseX, mouseY, delta);
        super.method_25394(ctx, mouseX, mouseY, delta);
        int panelX = this.field_22789 / 2 + 180;
        int panelY = 28;
        ctx.method_27535(this.field_22793, class_2561.method_43470("Role:"), panelX, panelY + 10, 0xFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("Team:"), panelX, panelY + 40, 0xFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("Reminders:"), panelX, panelY + 100, 0xFFFFFF);
        for (int i = 0; i < PLAYER_COUNT; i++) {
            String pid = "player" + (i + 1);
            int[] at = seatAt(i);
            int px = at[0], py = at[1];
            ctx.method_25294(px - NODE_HALF, py - NODE_HALF, px + NODE_HALF, py + NODE_HALF, pid.equals(selectedPlayerId) ? 0xFF2A7FFF : 0xFF444444);
            ctx.method_49601(px - NODE_HALF, py - NODE_HALF, NODE_SIZE, NODE_SIZE, 0xFF000000);
            // Dead and invisible seats are both marked with drawFullX in red.
            if (isDead(pid) || seat(pid).method_10577("invisible"))
                PlayerGrimoireScreen.drawFullX(ctx, px - NODE_HALF, py - NODE_HALF, NODE_SIZE, 0xFFFF5555);
            int textX = px + NODE_SIZE - 4;
            int textY = py - 10;
            // Box for two 10-pixel lines, 2 pixels wider all round; method_25402 tests this same
            // rectangle.
            ctx.method_25294(textX - 2, textY - 2, textX + labelWidth(pid) + 2, textY + 18, 0xAA000000);
            ctx.method_27535(this.field_22793, class_2561.method_43470(displayNameFor(pid)), textX, textY, 0xFFFFFF);
            ctx.method_27535(this.field_22793, class_2561.method_43470(teamLine(pid)), textX, textY + 10, isEvil(pid) ? 0xFFDD5555 : 0xFF55AADD);
        }
        // Reminders get the height left below the panel, height - 174, e.g. 366 on a 540-high
        // screen.
        PlayerGrimoireScreen.drawReminders(ctx, this.field_22793, seat(selectedPlayerId).method_10554("reminders", 8), reminderRows, panelX, panelY + 112, this.field_22790 - 34 - panelY - 112, mouseX, mouseY);
    }

    private int[] seatAt(int i) {
        PlayerGrimoireScreen.CircleLayout layout = PlayerGrimoireScreen.computeCircleLayout(this.field_22789, this.field_22790);
        // Starts at the top and, with y growing downward, runs clockwise 30 degrees a seat: seat 0
        // sits at (cx, cy - r), seat 3 at (cx + r, cy).
        double angle = -Math.PI / 2 + (2 * Math.PI * i) / PLAYER_COUNT;
        return new int[] {(int) Math.round(layout.cx() + Math.cos(angle) * layout.r()), (int) Math.round(layout.cy() + Math.sin(angle) * layout.r())};
    }

    private int labelWidth(String pid) {
        // The wider of the two label lines, so the box covers both.
        return Math.max(this.field_22793.method_1727(displayNameFor(pid)), this.field_22793.method_1727(teamLine(pid)));
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Seats come before reminder rows and widgets, so a seat or its label wins a click over
        // anything beneath it.
        for (int i = 0; i < PLAYER_COUNT; i++) {
            String pid = "player" + (i + 1);
            int[] at = seatAt(i);
            int textX = at[0] + NODE_SIZE - 4;
            int textY = at[1] - 10;
            boolean hitNode = Math.abs(mouseX - at[0]) <= NODE_HALF && Math.abs(mouseY - at[1]) <= NODE_HALF;
            boolean hitLabel = mouseX >= textX - 2 && mouseX <= textX + labelWidth(pid) + 2 && mouseY >= textY - 2 && mouseY <= textY + 18;
            if (hitNode || hitLabel) {
                selectedPlayerId = pid;
                syncFieldsFromSelection();
                return true;
            }
        }
        for (PlayerGrimoireScreen.ReminderRow rr : reminderRows) {
            if (rr.hit(mouseX, mouseY)) {
                removeReminder(rr.index);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // G again closes the grimoire, unless it is being typed into a field
        if (!roleField.method_25370() && !timerField.method_25370()
                && ClocktowerGrimoireClient.getOpenKeyBinding().method_1417(keyCode, scanCode)) {
            this.method_25419();
            return true;
        }
        // Other keys get Screen's usual handling, where Escape closes the grimoire.
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
