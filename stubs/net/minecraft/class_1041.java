// Stand-in of Minecraft's Window (not shipped; see README).
package net.minecraft;

public class class_1041 {
    private final double scaleFactor;

    public class_1041(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public double method_4495() {
        return scaleFactor;
    }
}
