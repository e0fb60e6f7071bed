/*
 * A single-string text editor where typing and Backspace touch only the end of the text and Enter
 * adds a newline. The text is re-wrapped to the widget width each time wrappedLines is called, and
 * the content height derived from that bounds the pixel offset scrollY. Every edit, every setter
 * call and every wheel scroll passes the current text to the listener. Rendering draws the visible
 * wrapped lines, a blinking caret after the last line, and a scrollbar once the content is taller
 * than the view.
 */
package com.example.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_5481;
import net.minecraft.class_6381;
import net.minecraft.class_6382;
import org.lwjgl.glfw.GLFW;

public class ScrollTextAreaWidget extends class_339 {

    private final class_327 textRenderer;

    private String text = "";
    private Consumer<String> onChanged = s -> {};
    /**
     * Upper bound on text length in chars. The setters enforce it by truncating, and typed input
     * enforces it by refusing new characters.
     */
    private int maxLength = 4096;

    // scroll state in pixels (0 = top)
    private int scrollY = 0;

    public ScrollTextAreaWidget(int x, int y, int width, int height, class_327 tr) {
        super(x, y, width, height, class_2561.method_43473());
        this.textRenderer = tr;
    }

    /**
     * Values below 1 become 1. The listener is called even when nothing was cut off.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = Math.max(1, maxLength);
        if (text.length() > this.maxLength) {
            this.text = text.substring(0, this.maxLength);
        }
        clampScroll();
        onChanged.accept(text);
    }

    public void setText(String t) {
        this.text = t == null ? "" : t;
        if (text.length() > maxLength) text = text.substring(0, maxLength);
        clampScroll();
        onChanged.accept(this.text);
    }

    /**
     * Returns the current content of the text area.
     */
    public String getText() {
        return this.text;
    }

    public void setChangedListener(Consumer<String> cb) {
        // A null callback is replaced by a no-op, so the many onChanged.accept calls never need a
        // null check.
        this.onChanged = (cb == null) ? (s -> {}) : cb;
    }

    private List<class_5481> wrappedLines() {
        // account for some inner padding
        int innerW = Math.max(1, this.field_22758 - 8);
        // The limit of -1 keeps trailing empty strings, so "ab\n" splits into ["ab", ""] rather
        // than ["ab"].
        String[] paras = text.split("\\n", -1);
        List<class_5481> out = new ArrayList<>();

        for (String p : paras) {
            // wrap each paragraph into visual lines
            out.addAll(textRenderer.method_1728(class_2561.method_43470(p), innerW));
        }
        // Guarantees at least one element, which the caret code relies on when it calls lines.get
        // on the last index.
        if (out.isEmpty()) out.add(class_5481.field_26385);
        return out;
    }

    /**
     * Re-wraps the whole text on every call, so each clamp and each frame pays for a full wrap.
     */
    private int contentHeightPx() {
        int lineH = 9 + 1; // font height plus one pixel spacing
        int lines = wrappedLines().size();
        return lines * lineH;
    }

    private void clampScroll() {
        // The view is the height minus 8 (4 px inset top and bottom). For example, a height of 50
        // gives a view of 42; with 6 lines (60 px) the maximum scroll is 18.
        int maxScroll = Math.max(0, contentHeightPx() - (this.field_22759 - 8));
        this.scrollY = class_3532.method_15340(this.scrollY, 0, maxScroll);
    }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        int bg = method_25370() ? 0xFF1C1C1C : 0xFF141414;
        int border = method_25370() ? 0xFFAAAAAA : 0xFF555555;

        // frame
        ctx.method_25294(method_46426(), method_46427(), method_46426() + this.field_22758, method_46427() + this.field_22759, bg);
        ctx.method_49601(method_46426(), method_46427(), this.field_22758, this.field_22759, border);

        int innerX0 = method_46426() + 4;
        int innerY0 = method_46427() + 4;
        int innerX1 = method_46426() + this.field_22758 - 4;
        int innerY1 = method_46427() + this.field_22759 - 4;

        ctx.method_44379(innerX0, innerY0, innerX1, innerY1);

        List<class_5481> lines = wrappedLines();
        int lineH = 9 + 1; // font height plus one pixel spacing

        int startLine = scrollY / lineH;
        int yOffPx = -(scrollY % lineH);

        int drawY = innerY0 + yOffPx;
        // Stops at the end of the list or once the next line would start below the inner bottom.
        for (int i = startLine; i < lines.size() && drawY <= innerY1; i++, drawY += lineH) {
            ctx.method_35720(textRenderer, lines.get(i), innerX0, drawY, 0xE0E0E0);
        }

        // caret
        if (method_25370()) {
            long t = System.currentTimeMillis();
            // Shows the caret for 500 ms, then hides it for 500 ms, based on wall-clock time.
            if ((t / 500) % 2 == 0) {
                // Edits happen only at the end, so the caret always sits after the last wrapped
                // line.
                int caretLine = Math.max(0, lines.size() - 1);
                int caretY = innerY0 + yOffPx + (caretLine - startLine) * lineH;
                if (caretY >= innerY0 - lineH && caretY <= innerY1) {
                    int caretX = innerX0 + textRenderer.method_30880(lines.get(caretLine));
                    // Keeps a long last line from pushing the caret past the right edge of the
                    // inner area.
                    caretX = class_3532.method_15340(caretX, innerX0, innerX1 - 1);
                    ctx.method_25294(caretX, caretY, caretX + 1, caretY + 9, 0xFFFFFFFF);
                }
            }
        }

        ctx.method_44380();

        // scrollbar
        int contentH = contentHeightPx();
        int viewH = this.field_22759 - 8;
        if (contentH > viewH) {
            int barW = 1;
            int barX0 = method_46426() + this.field_22758 - 3;
            int barX1 = barX0 + barW;
            int barY0 = method_46427() + 2;
            int barY1 = method_46427() + this.field_22759 - 2;

            // track
            ctx.method_25294(barX0, barY0, barX1, barY1, 0x55333333);

            // thumb (proportional to view/content)
            double frac = (double) scrollY / (contentH - viewH);
            // Height is proportional to view/content, with a minimum of 10 px. For example, view
            // 42, content 60 and height 50 give 42/60*46 ≈ 32.
            int thumbH = Math.max(10, (int) Math.round((double) viewH / contentH * (this.field_22759 - 4)));
            int thumbY0 = barY0 + (int) Math.round(frac * (this.field_22759 - 4 - thumbH));
            int thumbY1 = thumbY0 + thumbH;
            ctx.method_25294(barX0, thumbY0, barX1, thumbY1, 0xAA888888);
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!this.method_25405(mouseX, mouseY)) return false;
        int lineH = 9 + 1; // font height plus one pixel spacing
        // A positive amount scrolls up, and one unit moves 3 lines (30 px).
        this.scrollY -= (int) Math.round(verticalAmount * lineH * 3);
        clampScroll();
        onChanged.accept(text);
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A click outside leaves the method_25365 state unchanged and only reports the click as
        // unhandled.
        if (this.method_25405(mouseX, mouseY)) {
            this.method_25365(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370()) return false;
        // Disallow newline
        if (chr == '\r' || chr == '\n') return false;
        if (Character.isISOControl(chr)) return false;
        // At the cap the character is swallowed (returns true) rather than passed on to other
        // handlers.
        if (text.length() >= maxLength) return true;

        text = text + chr;
        clampScrollToBottom();
        onChanged.accept(text);
        return true;
    }


    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_25370()) return false;

        // Backspace
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!text.isEmpty()) {
                text = text.substring(0, text.length() - 1);
                // Removes one UTF-16 char, which may be a newline, and then re-clamps because the
                // content may have shrunk.
                clampScroll();
                onChanged.accept(text);
            }
            return true;
        }

        // Newline via Enter
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            if (text.length() < maxLength) {
                text = text + "\n";
                clampScrollToBottom();
                onChanged.accept(text);
            }
            return true;
        }

        return false;
    }

    /**
     * Sets the exact maximum scroll so a newly appended character or line is in view.
     */
    private void clampScrollToBottom() {
        this.scrollY = Math.max(0, contentHeightPx() - (this.field_22759 - 8));
    }

    @Override
    protected void method_47399(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, class_2561.method_43470("Notes"));
        builder.method_37034(class_6381.field_33791, class_2561.method_43470(this.text));
    }
}
