/*
 * Draws a button as its message text only, centred, with no background. The text is grey while
 * field_22763 is false, white while method_49606 is true, and light grey otherwise. A click calls
 * method_25354 and then runs the supplied callback, but only while field_22763 is true.
 */
package com.example.widget;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6381;
import net.minecraft.class_6382;

public class TransparentTextButtonWidget extends class_339 {
    private final Runnable onPress;

    public TransparentTextButtonWidget(int x, int y, int width, int height, class_2561 text, Runnable onPress) {
        super(x, y, width, height, text);
        this.onPress = onPress;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // The same flag that greys the text out also makes clicks do nothing.
        if (this.field_22763) {
            this.method_25354(class_310.method_1551().method_1483());
            this.onPress.run();
        }
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw only the text
        int color;
        if (!this.field_22763) {
            color = 0xFF777777; // disabled text
        } else if (this.method_49606()) {
            color = 0xFFFFFFFF; // hover highlight
        } else {
            color = 0xFFDDDDDD; // normal text
        }

        class_327 tr = class_310.method_1551().field_1772;
        // The text is centred horizontally on the middle x, and (height - 8) / 2 is the top
        // offset, e.g. 6 for a height of 20.
        context.method_27534(
                tr, this.method_25369(), this.method_46426() + this.method_25368() / 2, this.method_46427() + (this.method_25364() - 8) / 2, color);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, this.method_25369());
    }
}
