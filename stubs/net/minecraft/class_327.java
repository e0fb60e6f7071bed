// Stand-in of Minecraft's TextRenderer (not shipped; see README): every character is 6 pixels wide.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    private static final int CHAR_WIDTH = 6;

    public int method_1727(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int method_30880(class_5481 text) {
        return method_1727(text.string());
    }

    public List<class_5481> method_1728(class_2561 text, int width) {
        String rest = text.getString();
        int perLine = Math.max(1, width / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        // Cuts every width/6 characters, even mid-word; TextRenderer wraps at word breaks.
        do {
            int end = Math.min(perLine, rest.length());
            lines.add(new class_5481(rest.substring(0, end)));
            rest = rest.substring(end);
        } while (!rest.isEmpty());
        return lines;
    }
}
