/*
 * Registers the G and J key bindings and two receivers for server replies, joined by two pending
 * flags. A press with a player present and no screen open sets the matching flag and sends a
 * request. The reply opens its screen only while that flag is set and client.field_1755 is still
 * null, then clears the flag. A reply that finds its own screen type already open refreshes that
 * screen in place instead. The player screen combines the locally cached compound with the public
 * state from the reply.
 */
package com.example.client;

import com.example.net.ClocktowerNetworking;
import com.example.screen.GrimoireScreen;
import com.example.screen.PlayerGrimoireScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2487;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public class ClocktowerGrimoireClient implements ClientModInitializer {

    private static class_304 openKey;
    private static class_304 playerKey;

    /**
     * Set by a G press and cleared only when a reply opens GrimoireScreen. A reply that arrives
     * while some other screen is open leaves it set, so the next reply seen with no screen open
     * still opens the grimoire.
     */
    private static boolean pendingOpen = false;

    private static boolean pendingOpenPlayer = false;

    // 仅本地缓存
    private static class_2487 localPlayerGrimoire = new class_2487();

    public static class_304 getOpenKeyBinding() {
        return openKey;
    }

    public static class_304 getPlayerKeyBinding() {
        return playerKey;
    }

    /**
     * Returns the cached compound itself, not a copy, so a caller that changes it changes the
     * cache.
     */
    public static class_2487 getLocalPlayerGrimoire() {
        return localPlayerGrimoire;
    }

    /**
     * A null argument resets the cache to an empty compound, so the getter never returns null.
     */
    public static void setLocalPlayerGrimoire(class_2487 nbt) {
        // 防御性复制
        localPlayerGrimoire = (nbt == null) ? new class_2487() : nbt.method_10553();
    }

    @Override
    public void onInitializeClient() {
        openKey = KeyBindingHelper.registerKeyBinding(
                new class_304("key.clocktower_grimoire.open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_G, "category.clocktower_grimoire")
        );
        playerKey = KeyBindingHelper.registerKeyBinding(
                new class_304("key.clocktower_grimoire.player_open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_J, "category.clocktower_grimoire")
        );

        // 接收服务端下发的“说书人视角”完整数据：当前已开说书人界面时刷新，否则按 pendingOpen 打开
        ClientPlayNetworking.registerGlobalReceiver(ClocktowerNetworking.S2C_GRIMOIRE, (payload, context) -> {
            // Work moves onto the client thread through execute before the screen field is read or
            // a screen is opened.
            context.client().execute(() -> {
                class_310 client = context.client();
                if (client.field_1755 instanceof GrimoireScreen gs) {
                    gs.applyServerGrimoire(payload.grimoire());
                } else if (pendingOpen && client.field_1755 == null) {
                    pendingOpen = false;
                    client.method_1507(new GrimoireScreen(payload.grimoire()));
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(ClocktowerNetworking.S2C_PUBLIC, (payload, context) -> {
            context.client().execute(() -> {
                class_310 client = context.client();
                if (client.field_1755 instanceof PlayerGrimoireScreen ps) {
                    ps.applyPublicState(payload.state());
                } else if (pendingOpenPlayer && client.field_1755 == null) {
                    pendingOpenPlayer = false;
                    client.method_1507(new PlayerGrimoireScreen(getLocalPlayerGrimoire(), payload.state()));
                }
            });
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // 说书人笔记手册
            while (openKey.method_1436()) {
                if (client.field_1724 == null) break;
                if (client.field_1755 instanceof GrimoireScreen gs) {
                    // 在说书人中再次按 G 关闭
                    gs.method_25419();
                    continue;
                }
                if (client.field_1755 != null) {
                    // 不打断其他界面（例如聊天等）
                    continue;
                }
                pendingOpen = true;
                ClientPlayNetworking.send(new ClocktowerNetworking.C2SRequestGrimoirePayload());
            }
            // 玩家笔记手册
            while (playerKey.method_1436()) {
                if (client.field_1724 == null) break;
                // Unlike G, pressing J while PlayerGrimoireScreen is open does not close it; any
                // open screen just makes the press do nothing.
                if (client.field_1755 != null) {
                    continue;
                }
                pendingOpenPlayer = true;
                ClientPlayNetworking.send(new ClocktowerNetworking.C2SRequestPublicPayload());
            }
        });
    }
}
