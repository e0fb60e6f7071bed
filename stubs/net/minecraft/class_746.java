// Stand-in of Minecraft's ClientPlayerEntity (not shipped; see README): the server player it plays as.
package net.minecraft;

public class class_746 {
    public final class_3222 connection;

    public class_746(class_3222 connection) {
        this.connection = connection;
    }
}
