/*
 * Checks the start path: with player2 stored as an evil Imp, an OP pressing G opens the Grimoire
 * screen, whose render draws that seat as Evil • Imp.
 */
package com.example;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.screen.GrimoireScreen;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class StartTest extends GameTestBase {

    @Test
    void opPressingGOpensTheGrimoireOfTheStorage() {
        putSeat("player2", "Imp", "evil");
        press(GLFW.GLFW_KEY_G);
        assertInstanceOf(GrimoireScreen.class, client.field_1755);
        assertTrue(client.render().strings.contains("Evil \u2022 Imp"));
    }
}
