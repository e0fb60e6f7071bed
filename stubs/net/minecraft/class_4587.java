// Stand-in of Minecraft's MatrixStack (not shipped; see README): nothing is drawn, so it moves nothing.
package net.minecraft;

public class class_4587 {
    /**
     * Pushes nothing, unlike Minecraft's stack.
     */
    public void method_22903() {
    }

    public void method_22909() {
    }

    public void method_46416(float x, float y, float z) {
    }
}
