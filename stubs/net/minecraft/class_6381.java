// Stand-in of Minecraft's NarrationPart (not shipped; see README).
package net.minecraft;

public enum class_6381 {
    field_33788,
    field_33791
}
