// Stand-in of Minecraft's StatusEffectInstance (not shipped; see README).
package net.minecraft;

public record class_1293(class_2960 effect, int duration, int amplifier, boolean ambient, boolean showParticles,
                         boolean showIcon) {
}
