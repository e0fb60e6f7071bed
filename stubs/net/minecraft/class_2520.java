// Stand-in of Minecraft's NbtElement (not shipped; see README).
package net.minecraft;

public interface class_2520 {
}
