/*
 * Shows a personal grimoire screen with twelve player seats on a circle, plus a side panel where
 * the selected seat's role, team, notes and custom reminders are edited. All edits write straight
 * into the per-player compounds under "players" in local, while publicState only supplies each
 * seat's display name and cross mark. ensurePlayers fills in every seat entry first, which lets
 * later code chain lookups without null checks. The seat positions worked out in drawCircle are
 * recomputed in method_25402 for hit testing, and the reminder rows from the last render are what
 * clicks use for deletion. On close, local is handed to ClocktowerGrimoireClient.
 */
package com.example.screen;

import com.example.client.ClocktowerGrimoireClient;
import com.example.widget.ScrollTextAreaWidget;
import com.example.widget.TransparentTextButtonWidget;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class PlayerGrimoireScreen extends class_437 {

    static final int NODE_SIZE = 16;
    static final int NODE_HALF = NODE_SIZE / 2;

    private class_2487 local; // full personal grimoire state
    private class_2487 publicState; // names, dead, invisible
    private final List<String> playerIds = new ArrayList<>();
    /**
     * Always one of playerIds after ensurePlayers; if it were missing, it would be reset to the
     * first seat.
     */
    private String selectedPlayerId = "player1";

    private class_342 roleField;
    private TransparentTextButtonWidget teamBtn;
    private ScrollTextAreaWidget notesArea;
    private class_342 newReminderField;
    private class_4185 addReminderBtn;
    private class_4185 closeBtn;
    private class_4185 deleteAllBtn;

    /**
     * Screen-space box of one reminder's delete glyph, recorded during render so a later click can
     * map back to the list index.
     */
    static final class ReminderRow {
        final int index;
        final int x;
        final int y;
        final int w;
        final int h;

        ReminderRow(int index, int x, int y, int w, int h) {
            this.index = index;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        /**
         * Bounds are inclusive on every edge, so an 8-wide box at x=130 accepts 130 through 138.
         */
        boolean hit(double mx, double my) {
            return mx >= x && mx <= x + w && my >= y && my <= y + h;
        }
    }

    /**
     * Rebuilt on every render by drawReminders, so clicks always test against the rows of the most
     * recent frame.
     */
    private final List<ReminderRow> reminderRows = new ArrayList<>();

    public PlayerGrimoireScreen(class_2487 localInitial, class_2487 publicState) {
        super(class_2561.method_43470("Player Grimoire"));
        // Keeps the result of method_10553 rather than the argument, and an absent input starts as
        // an empty compound.
        this.local = localInitial == null ? new class_2487() : localInitial.method_10553();
        this.publicState = publicState == null ? new class_2487() : publicState.method_10553();
        ensurePlayers();
    }

    /**
     * Replaces only the public view; per-player edits in local are kept, and ensurePlayers re-runs
     * to keep the seat list and defaults consistent.
     */
    public void applyPublicState(class_2487 state) {
        this.publicState = state == null ? new class_2487() : state.method_10553();
        ensurePlayers();
    }

    /**
     * Afterwards every seat player1 to player12 has a compound with string role, team and notes
     * and a reminders_custom list. localPlayer, deleteAllLocal and both drawing and click code
     * rely on this.
     */
    private void ensurePlayers() {
        playerIds.clear();
        for (int i = 1; i <= 12; i++)
            playerIds.add("player" + i);
        // Orders by numeric suffix, so player10 follows player9 instead of player1.
        playerIds.sort(Comparator.comparingInt(PlayerGrimoireScreen::pidToIndex));
        if (!playerIds.contains(selectedPlayerId))
            selectedPlayerId = playerIds.get(0);
        if (!local.method_10573("players", 10))
            local.method_10566("players", new class_2487());
        class_2487 lp = local.method_10562("players");
        for (String pid : playerIds) {
            if (!lp.method_10573(pid, 10)) {
                class_2487 e = new class_2487();
                e.method_10582("role", "");
                e.method_10582("team", "good");
                e.method_10582("notes", "");
                e.method_10566("reminders_custom", new class_2499());
                lp.method_10566(pid, e);
            } else {
                // Existing entries are repaired field by field, so stored values survive and only
                // missing or wrongly typed fields get defaults.
                class_2487 e = lp.method_10562(pid);
                if (!e.method_10573("team", 8))
                    e.method_10582("team", "good");
                if (!e.method_10573("role", 8))
                    e.method_10582("role", "");
                if (!e.method_10573("notes", 8))
                    e.method_10582("notes", "");
                if (!e.method_10573("reminders_custom", 9))
                    e.method_10566("reminders_custom", new class_2499());
            }
        }
    }

    /**
     * "player7" gives 7; anything whose remainder is not an integer gives 999, which sorts after
     * every real seat.
     */
    private static int pidToIndex(String pid) {
        try {
            return Integer.parseInt(pid.replace("player", ""));
        } catch (Exception e) {
            return 999;
        }
    }

    private class_2487 localPlayer() {
        class_2487 lp = local.method_10562("players");
        return lp.method_10562(selectedPlayerId);
    }

    /**
     * Creates the list if it is absent or of another type, so the caller always gets a list of
     * string reminders.
     */
    private class_2499 customReminders(class_2487 p) {
        if (!p.method_10573("reminders_custom", 9))
            p.method_10566("reminders_custom", new class_2499());
        return p.method_10554("reminders_custom", 8);
    }

    /**
     * Falls back to the raw id, such as "player3", when the public state has no name for the seat.
     */
    private String displayNameFor(String pid) {
        if (publicState.method_10573("players", 10)) {
            class_2487 ps = publicState.method_10562("players");
            if (ps.method_10573(pid, 10)) {
                class_2487 e = ps.method_10562(pid);
                if (e.method_10573("mc_name", 8))
                    return e.method_10558("mc_name");
            }
        }
        return pid;
    }

    /**
     * The invisible flag wins when present: invisible=false with dead=true gives false. dead is
     * only read when invisible is absent.
     */
    private boolean isInvisible(String pid) {
        if (publicState.method_10573("players", 10)) {
            class_2487 ps = publicState.method_10562("players");
            if (ps.method_10573(pid, 10)) {
                class_2487 e = ps.method_10562(pid);
                if (e.method_10573("invisible", 1))
                    return e.method_10577("invisible");
                if (e.method_10573("dead", 1))
                    return e.method_10577("dead");
            }
        }
        return false;
    }

    /**
     * Any value other than "evil" (case-insensitive), including an empty string, shows as Good.
     */
    private class_2561 teamLabel() {
        String t = localPlayer().method_10558("team");
        if ("evil".equalsIgnoreCase(t))
            return class_2561.method_43470("Evil");
        return class_2561.method_43470("Good");
    }

    /**
     * "Evil" becomes "good"; any other value becomes "evil", so a seat with an unusual team string
     * flips to evil first.
     */
    private void toggleTeam() {
        class_2487 p = localPlayer();
        String t = p.method_10558("team");
        p.method_10582("team", "evil".equalsIgnoreCase(t) ? "good" : "evil");
    }

    /**
     * Needs method_25426 to have created the widgets, since it writes into them; it is only
     * reached from click handlers, after init.
     */
    private void syncFieldsFromSelection() {
        class_2487 p = localPlayer();
        roleField.method_1852(p.method_10558("role"));
        notesArea.setText(p.method_10558("notes"));
        teamBtn.method_25355(teamLabel());
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Side panel sits 180 to the right of screen centre; render repeats these numbers for its
        // labels, so both must change together.
        int panelX = this.field_22789 / 2 + 180;
        int panelY = 28;
        int fieldW = 140;
        roleField = this.method_37063(new class_342(this.field_22793, panelX, panelY + 22, fieldW, 14, class_2561.method_43470("Role")));
        roleField.method_1852(localPlayer().method_10558("role"));
        // The listener resolves localPlayer at each change, so edits always land on the seat
        // selected at that moment.
        roleField.method_1863(v -> localPlayer().method_10582("role", v));
        teamBtn = this.method_37063(new TransparentTextButtonWidget(panelX, panelY + 52, fieldW, 14, teamLabel(), () -> {
            toggleTeam();
            teamBtn.method_25355(teamLabel());
        }));
        int notesY = panelY + 86;
        int notesH = 140;
        notesArea = this.method_37063(new ScrollTextAreaWidget(panelX, notesY, fieldW, notesH, this.field_22793));
        notesArea.setText(localPlayer().method_10558("notes"));
        notesArea.setChangedListener(v -> localPlayer().method_10582("notes", v));
        // Anchored to the bottom edge, 54 above it, leaving room for the Close button 28 above the
        // bottom.
        int reminderInputY = this.field_22790 - 54;
        newReminderField = this.method_37063(new class_342(this.field_22793, panelX, reminderInputY, fieldW - 44, 14, class_2561.method_43470("New")));
        addReminderBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("+"), b -> addReminder())
            .method_46434(panelX + fieldW - 40, reminderInputY, 40, 14)
            .method_46431());
        closeBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"), b -> {
            if (this.field_22787 != null)
                this.field_22787.method_1507(null);
        }).method_46434(panelX, this.field_22790 - 28, 60, 18).method_46431());
        deleteAllBtn = this.method_37063(class_4185.method_46430(class_2561.method_43470("Delete All"), b -> deleteAllLocal())
            .method_46434(10, this.field_22790 - 24, 90, 18).method_46431());
    }

    /**
     * Resets all twelve seats to the same defaults ensurePlayers gives new entries, then refreshes
     * the panel so it doesn't show stale values.
     */
    private void deleteAllLocal() {
        if (!local.method_10573("players", 10))
            return;
        class_2487 lp = local.method_10562("players");
        for (String pid : playerIds) {
            class_2487 e = lp.method_10562(pid);
            e.method_10582("role", "");
            e.method_10582("team", "good");
            e.method_10582("notes", "");
            e.method_10566("reminders_custom", new class_2499());
        }
        syncFieldsFromSelection();
    }

    private void addReminder() {
        // Leading and trailing spaces are dropped, and blank input adds nothing.
        String s = newReminderField.method_1882().trim();
        if (s.isEmpty())
            return;
        class_2499 list = customReminders(localPlayer());
        list.add(class_2519.method_23256(s));
        newReminderField.method_1852("");
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx, mouseX, mouseY, delta);
        super.method_25394(ctx, mouseX, mouseY, delta);
        int panelX = this.field_22789 / 2 + 180;
        int panelY = 28;
        ctx.method_27535(this.field_22793, class_2561.method_43470("Role:"), panelX, panelY + 10, 0xFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("Team:"), panelX, panelY + 40, 0xFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("Notes:"), panelX, panelY + 74, 0xFFFFFF);
        // Places the header 10 below the notes area: 28+86+140+10 = 264.
        int remindersY = panelY + 86 + 140 + 10;
        ctx.method_27535(this.field_22793, class_2561.method_43470("Reminders:"), panelX, remindersY, 0xFFFFFF);
        CircleLayout layout = computeCircleLayout(this.field_22789, this.field_22790);
        drawCircle(ctx, layout, mouseX, mouseY);
        // Reminders list
        int remListY = remindersY + 12;
        // Leaves 60 at the bottom for the input row and buttons. With height 480 this gives
        // 480-60-276 = 144, enough for ten 14-spaced rows; on short screens it clamps to 0 and no
        // row is drawn.
        int remMaxH = Math.max(0, this.field_22790 - 60 - remListY);
        drawReminders(ctx, this.field_22793, customReminders(localPlayer()), reminderRows, panelX, remListY, remMaxH, mouseX, mouseY);
    }

    record CircleLayout(int cx, int cy, int r) {}

    /**
     * The circle is centred in a left area of width/2+140. For 854x480: leftW 567, cx 283, cy 240,
     * r = min(265, 210, 140) = 140. For height 180 the limit cy-30 gives 60, which the floor
     * raises to 70. Radii from 70 to 89 are kept as computed.
     */
    static CircleLayout computeCircleLayout(int width, int height) {
        int leftW = width / 2 + 140;
        int cx = leftW / 2;
        int cy = height / 2;
        int r = Math.min(Math.min(cx - 18, cy - 30), 140);
        if (r < 90)
            r = Math.max(70, r);
        return new CircleLayout(cx, cy, r);
    }

    /**
     * Rounds a GUI coordinate to the nearest physical pixel at the window's scale. At scale 3,
     * 10.5 becomes 31.5, which rounds to 32, giving about 10.667.
     */
    private double snapGuiToPhysical(double gui) {
        if (this.field_22787 == null) return gui;
        double scale = this.field_22787.method_22683().method_4495();
        // round to nearest physical pixel
        double phys = Math.round(gui * scale);
        return phys / scale;
    }

    private void drawCircle(class_332 ctx, CircleLayout layout, int mouseX, int mouseY) {
        int cx = layout.cx;
        int cy = layout.cy;
        int r = layout.r;
        // Each of the 80 arc steps is drawn as a horizontal then a vertical one-pixel line,
        // approximating the segment with an L shape.
        int steps = 80;
        for (int i = 0; i < steps; i++) {
            double a0 = (2 * Math.PI * i) / steps;
            double a1 = (2 * Math.PI * (i + 1)) / steps;
            int x0 = (int) Math.round(cx + Math.cos(a0) * r);
            int y0 = (int) Math.round(cy + Math.sin(a0) * r);
            int x1 = (int) Math.round(cx + Math.cos(a1) * r);
            int y1 = (int) Math.round(cy + Math.sin(a1) * r);
            ctx.method_25292(Math.min(x0, x1), Math.max(x0, x1), y0, 0x33444444);
            ctx.method_25301(x0, Math.min(y0, y1), Math.max(y0, y1), 0x33444444);
        }
        for (int i = 0; i < playerIds.size(); i++) {
            String pid = playerIds.get(i);
            // Seat 0 starts at the top (-π/2), and later seats follow clockwise because screen y
            // grows downward; with 12 seats they are 30° apart.
            double angle = -Math.PI/2 + (2 * Math.PI * i) / playerIds.size();
            double gx = cx + Math.cos(angle) * r;
            double gy = cy + Math.sin(angle) * r;
            // snap to physical pixels and compute local FX offset
            double sx = snapGuiToPhysical(gx);
            double sy = snapGuiToPhysical(gy);
            int px = (int)Math.floor(sx);
            int py = (int)Math.floor(sy);
            float fx = (float)(sx - px);
            float fy = (float)(sy - py);
            // Each seat's fractional offset is pushed onto the matrix stack and popped after its
            // label, so it never carries over to the next seat.
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(fx, fy, 0.0F);
            boolean selected = pid.equals(selectedPlayerId);
            int nodeFill = selected ? 0xFF2A7FFF : 0xFF444444;
            // draw using snapped anchor; FX offset moves the block, not the texture pixels
            ctx.method_25294(px - NODE_HALF, py - NODE_HALF, px + NODE_HALF, py + NODE_HALF, nodeFill);
            ctx.method_49601(px - NODE_HALF, py - NODE_HALF, NODE_SIZE, NODE_SIZE, 0xFF000000);
            if (isInvisible(pid)) {
                drawFullX(ctx, px - NODE_HALF, py - NODE_HALF, NODE_SIZE, 0xFFFF5555);
            }
            String name = displayNameFor(pid);
            String team = local.method_10562("players").method_10562(pid).method_10558("team");
            String role = local.method_10562("players").method_10562(pid).method_10558("role");
            String teamPretty = "evil".equalsIgnoreCase(team) ? "Evil" : "Good";
            int teamColor = "evil".equalsIgnoreCase(team) ? 0xFFDD5555 : 0xFF55AADD;
            // Label starts 12 right of the node centre and 10 above it; the dark box spans 20
            // pixels to hold the name line and the team/role line.
            int textX = px + NODE_SIZE - 4;
            int textY = py - 10;
            int w1 = this.field_22793.method_1727(name);
            // Width is measured with the bullet even when role is empty, so the box can be a
            // little wider than the drawn text.
            int w2 = this.field_22793.method_1727(teamPretty + " \u2022 " + role);
            int w = Math.max(w1, w2);
            ctx.method_25294(textX - 2, textY - 2, textX + w + 2, textY + 18, 0xAA000000);
            ctx.method_27535(this.field_22793, class_2561.method_43470(name), textX, textY, 0xFFFFFF);
            ctx.method_27535(this.field_22793, class_2561.method_43470(teamPretty + (role.isEmpty()?"":" \u2022 "+role)), textX, textY + 10, teamColor);
            ctx.method_51448().method_22909();
        }
    }

    /**
     * Each diagonal is drawn 2·thickness+1 times with a vertical offset and clipped to the square.
     * For size 16, thickness is 2, giving five shifted diagonals per stroke.
     */
    static void drawFullX(class_332 ctx, int x, int y, int size, int argb) {
        // Draw a thick "X" as two diagonals of single-pixel fills
        int thickness = Math.max(2, size / 8);
        for (int t = -thickness; t <= thickness; t++) {
            for (int p = 0; p < size; p++) {
                int x1 = x + p;
                int y1 = y + p + t;
                if (y1 >= y && y1 < y + size) ctx.method_25294(x1, y1, x1 + 1, y1 + 1, argb);
                int y2 = y + (size - 1 - p) + t;
                if (y2 >= y && y2 < y + size) ctx.method_25294(x1, y2, x1 + 1, y2 + 1, argb);
            }
        }
    }

    static void drawReminders(class_332 ctx, class_327 tr, class_2499 list, List<ReminderRow> reminderRows, int x, int y, int maxH, int mouseX, int mouseY) {
        reminderRows.clear();
        int rowY = y;
        // Rows stop once the next 12-high row would pass y+maxH, so reminders beyond the available
        // height are neither drawn nor clickable.
        for (int i = 0; i < list.size() && rowY + 12 <= y + maxH; i++) {
            String s = list.method_10608(i);
            ctx.method_25294(x, rowY, x + 140, rowY + 12, 0x55000000);
            ctx.method_27535(tr, class_2561.method_43470(s), x + 2, rowY + 2, 0xFFFFFF);
            // The delete glyph sits 10 from the right of the fixed 140-wide row, matching the
            // panel field width.
            int rx = x + 140 - 10, ry = rowY + 2;
            boolean hover = mouseX >= rx && mouseX <= rx + 8 && mouseY >= ry && mouseY <= ry + 8;
            ctx.method_27535(tr, class_2561.method_43470("\u2715"), rx, ry, hover ? 0xFFFF7777 : 0xFF7777);
            reminderRows.add(new ReminderRow(i, rx, ry, 8, 8));
            rowY += 14;
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Repeats drawCircle's seat and label geometry exactly, without the sub-pixel translation,
        // so the hit areas follow what was drawn. Any layout change must be made in both places.
        CircleLayout layout = computeCircleLayout(this.field_22789, this.field_22790);
        int cx = layout.cx;
        int cy = layout.cy;
        int r = layout.r;
        for (int i = 0; i < playerIds.size(); i++) {
            String pid = playerIds.get(i);
            double angle = -Math.PI/2 + (2 * Math.PI * i) / playerIds.size();
            double gx = cx + Math.cos(angle) * r;
            double gy = cy + Math.sin(angle) * r;
            double sx = snapGuiToPhysical(gx);
            double sy = snapGuiToPhysical(gy);
            int px = (int)Math.floor(sx);
            int py = (int)Math.floor(sy);
            int textX = px + NODE_SIZE - 4;
            int textY = py - 10;
            String name = displayNameFor(pid);
            String team = local.method_10562("players").method_10562(pid).method_10558("team");
            String role = local.method_10562("players").method_10562(pid).method_10558("role");
            String teamPretty = "evil".equalsIgnoreCase(team) ? "Evil" : "Good";
            int w1 = this.field_22793.method_1727(name);
            int w2 = this.field_22793.method_1727(teamPretty + " \u2022 " + role);
            int w = Math.max(w1, w2);
            // Node test spans NODE_HALF on each side inclusively, so a 16-pixel node accepts 17
            // pixel positions per axis.
            boolean hitNode = mouseX >= px - NODE_HALF && mouseX <= px + NODE_HALF && mouseY >= py - NODE_HALF && mouseY <= py + NODE_HALF;
            boolean hitLabel = mouseX >= textX - 2 && mouseX <= textX + w + 2 && mouseY >= textY - 2 && mouseY <= textY + 18;
            // Seat hits are checked before reminders and widgets, and the first matching seat in
            // list order takes the click.
            if (hitNode || hitLabel) {
                selectedPlayerId = pid;
                syncFieldsFromSelection();
                return true;
            }
        }
        if (selectedPlayerId != null) {
            class_2487 lp = local.method_10562("players");
            class_2487 p = lp.method_10562(selectedPlayerId);
            class_2499 list = customReminders(p);
            // Uses the rows recorded by the last render; the index check guards against a list
            // that shrank since that frame.
            for (ReminderRow rr : reminderRows) {
                if (rr.hit(mouseX, mouseY)) {
                    if (rr.index >= 0 && rr.index < list.size()) {
                        list.method_10536(rr.index);
                        // Writes the list, seat entry and players compound back so the removal is
                        // stored in local whatever the getters returned.
                        p.method_10566("reminders_custom", list);
                        lp.method_10566(selectedPlayerId, p);
                        local.method_10566("players", lp);
                        return true;
                    }
                }
            }
        }
        // Clicks on no seat or delete glyph go to the normal widget handling.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25432() {
        super.method_25432();
        // Hands the edited state to the client only when the screen is removed, so outside code
        // sees the edits from this point on.
        ClocktowerGrimoireClient.setLocalPlayerGrimoire(local);
    }
}
