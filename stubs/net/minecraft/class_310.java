// Stand-in of Minecraft's client (not shipped; see README): one screen at a time, key bindings and ticks.
// The host-side calls (pressKey, type, click, scroll, tick, render) play the player's part.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_437 field_1755;
    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    private final class_1144 soundManager = new class_1144();
    private final class_1041 window = new class_1041(2.0);
    /** Size of the GUI in scaled pixels. */
    private final int guiWidth = 960;
    private final int guiHeight = 540;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        task.run();
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_1041 method_22683() {
        return window;
    }

    /** Host side: a key goes to the open screen, or else to the key binding with that code. */
    public void pressKey(int keyCode) {
        if (field_1755 != null) field_1755.method_25404(keyCode, 0, 0);
        else class_304.onKeyPressed(keyCode);
    }

    public void type(String chars) {
        for (char c : chars.toCharArray()) {
            if (field_1755 != null) field_1755.method_25400(c, 0);
        }
    }

    public void click(double x, double y) {
        if (field_1755 != null) field_1755.method_25402(x, y, 0);
    }

    public void scroll(double x, double y, double amount) {
        if (field_1755 != null) field_1755.method_25401(x, y, 0, amount);
    }

    public void tick() {
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    /** Host side: draws the open screen and gives what was drawn. */
    public class_332 render() {
        class_332 ctx = new class_332();
        if (field_1755 != null) field_1755.method_25394(ctx, -1, -1, 0.0F);
        return ctx;
    }
}
