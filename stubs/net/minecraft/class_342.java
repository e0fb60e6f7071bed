// Stand-in of Minecraft's TextFieldWidget (not shipped; see README): one line of text, typed at its end.
package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    /**
     * No length cap here; TextFieldWidget limits text to 32 characters by default.
     */
    private String text = "";
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1852(String text) {
        this.text = text;
        if (changedListener != null) changedListener.accept(text);
    }

    public String method_1882() {
        return text;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || Character.isISOControl(chr)) return false;
        method_1852(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled, unlike TextFieldWidget's cursor and selection keys.
        if (!method_25370() || keyCode != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!text.isEmpty()) method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_27535(class_310.method_1551().field_1772, class_2561.method_43470(text), method_46426() + 4, method_46427() + 3, 0xE0E0E0);
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }
}
