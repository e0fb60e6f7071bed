// Stand-in of Minecraft's SoundManager (not shipped; see README): plays nothing.
package net.minecraft;

public class class_1144 {
}
