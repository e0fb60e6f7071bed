// Stand-in of Minecraft's DrawContext (not shipped; see README): records the strings and fills drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    public final List<String> strings = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    private final class_4587 matrices = new class_4587();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    /**
     * Borders, lines and scissor calls record nothing here, unlike DrawContext, which draws or
     * clips with them.
     */
    public void method_49601(int x, int y, int width, int height, int color) {
    }

    public void method_25292(int x1, int x2, int y, int color) {
    }

    public void method_25301(int x, int y1, int y2, int color) {
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        strings.add(text.getString());
    }

    public void method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        strings.add(text.string());
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        strings.add(text.getString());
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    public void method_44380() {
    }

    public class_4587 method_51448() {
        return matrices;
    }
}
