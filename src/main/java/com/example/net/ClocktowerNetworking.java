/*
 * Declares ten packet channels, eight client-to-server and two server-to-client. Each channel has
 * an identifier, a typed id wrapping it, and a payload record with a codec. The codec turns the
 * record into buffer writes and back, and initCommon registers each codec under its typed id for
 * its direction. Each record's method_56479 returns the typed id it is registered under, so a
 * payload built anywhere is routed to the channel whose codec can read it.
 */
package com.example.net;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ClocktowerNetworking {

    /**
     * Private constructor: only the static members are used.
     */
    private ClocktowerNetworking() {}

    // Identifiers
    public static final class_2960 C2S_REQUEST_GRIMOIRE_ID = class_2960.method_60655("clocktower_grimoire", "request_grimoire");
    /**
     * All ids share the clocktower_grimoire namespace and the path is the channel name, so client
     * and server must use the same strings.
     */
    public static final class_2960 C2S_UPDATE_GRIMOIRE_ID = class_2960.method_60655("clocktower_grimoire", "update_grimoire");
    public static final class_2960 C2S_SET_TEAM_ID = class_2960.method_60655("clocktower_grimoire", "set_team");
    public static final class_2960 C2S_PLAYER_LIFE_ID = class_2960.method_60655("clocktower_grimoire", "player_life");
    public static final class_2960 C2S_REVIVE_ALL_ID = class_2960.method_60655("clocktower_grimoire", "revive_all");
    public static final class_2960 C2S_SET_TIMER_ID = class_2960.method_60655("clocktower_grimoire", "set_timer");
    public static final class_2960 C2S_REMOVE_SERVER_REMINDER_ID = class_2960.method_60655("clocktower_grimoire", "remove_server_reminder");
    public static final class_2960 S2C_GRIMOIRE_ID = class_2960.method_60655("clocktower_grimoire", "grimoire");
    // 请求/返回 玩家公共状态
    public static final class_2960 C2S_REQUEST_PUBLIC_ID = class_2960.method_60655("clocktower_grimoire", "request_public");
    public static final class_2960 S2C_PUBLIC_ID = class_2960.method_60655("clocktower_grimoire", "public_state");

    // Typed IDs
    public static final class_8710.class_9154<C2SRequestGrimoirePayload> C2S_REQUEST_GRIMOIRE =
            new class_8710.class_9154<>(C2S_REQUEST_GRIMOIRE_ID);
    /**
     * Each typed id fixes which payload record its channel carries. The generic parameter must
     * match the record whose CODEC is registered with it in initCommon and whose method_56479
     * returns it.
     */
    public static final class_8710.class_9154<C2SUpdateGrimoirePayload> C2S_UPDATE_GRIMOIRE =
            new class_8710.class_9154<>(C2S_UPDATE_GRIMOIRE_ID);
    public static final class_8710.class_9154<C2SSetTeamPayload> C2S_SET_TEAM =
            new class_8710.class_9154<>(C2S_SET_TEAM_ID);
    public static final class_8710.class_9154<C2SPlayerLifePayload> C2S_PLAYER_LIFE =
            new class_8710.class_9154<>(C2S_PLAYER_LIFE_ID);
    public static final class_8710.class_9154<C2SReviveAllPayload> C2S_REVIVE_ALL =
            new class_8710.class_9154<>(C2S_REVIVE_ALL_ID);
    public static final class_8710.class_9154<C2SSetTimerPayload> C2S_SET_TIMER =
            new class_8710.class_9154<>(C2S_SET_TIMER_ID);
    public static final class_8710.class_9154<C2SRemoveServerReminderPayload> C2S_REMOVE_SERVER_REMINDER =
            new class_8710.class_9154<>(C2S_REMOVE_SERVER_REMINDER_ID);
    public static final class_8710.class_9154<C2SRequestPublicPayload> C2S_REQUEST_PUBLIC =
            new class_8710.class_9154<>(C2S_REQUEST_PUBLIC_ID);
    public static final class_8710.class_9154<S2CGrimoirePayload> S2C_GRIMOIRE =
            new class_8710.class_9154<>(S2C_GRIMOIRE_ID);
    public static final class_8710.class_9154<S2CPublicStatePayload> S2C_PUBLIC =
            new class_8710.class_9154<>(S2C_PUBLIC_ID);

    // Payloads
    public record C2SRequestGrimoirePayload() implements class_8710 {
        /**
         * The record has no components, so the request carries nothing beyond its channel id.
         */
        public static final class_9139<class_9129, C2SRequestGrimoirePayload> CODEC =
                class_9139.method_56431(new C2SRequestGrimoirePayload());
        @Override public class_8710.class_9154<? extends class_8710> method_56479() {
            return C2S_REQUEST_GRIMOIRE;
        }
    }

    public record C2SUpdateGrimoirePayload(class_2487 grimoire) implements class_8710 {
        public static final class_9139<class_9129, C2SUpdateGrimoirePayload> CODEC =
                new class_9139<>() {
                    @Override
                    public C2SUpdateGrimoirePayload decode(class_9129 buf) {
                        // A null read is replaced with an empty compound, so a handler always
                        // receives a non-null grimoire. Encode does no such check and writes
                        // value.grimoire as given.
                        class_2487 nbt = buf.method_10798();
                        if (nbt == null) nbt = new class_2487();
                        return new C2SUpdateGrimoirePayload(nbt);
                    }

                    @Override
                    public void encode(class_9129 buf, C2SUpdateGrimoirePayload value) {
                        buf.method_10794(value.grimoire);
                    }
                };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() {
            return C2S_UPDATE_GRIMOIRE;
        }
    }

    public record C2SSetTeamPayload(String playerId, String team) implements class_8710 {
        public static final class_9139<class_9129, C2SSetTeamPayload> CODEC =
                new class_9139<>() {
                    @Override
                    public C2SSetTeamPayload decode(class_9129 buf) {
                        // Fields are read in the order encode writes them, player id first, so
                        // changing the order on one side only swaps or corrupts the values. Reads
                        // are capped at 64 and 16 characters while encode sets no cap, so a longer
                        // value is written but fails to decode on the receiving side.
                        String pid = buf.method_10800(64);
                        String team = buf.method_10800(16);
                        return new C2SSetTeamPayload(pid, team);
                    }
                    @Override
                    public void encode(class_9129 buf, C2SSetTeamPayload value) {
                        buf.method_10814(value.playerId);
                        buf.method_10814(value.team);
                    }
                };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return C2S_SET_TEAM; }
    }

    public record C2SPlayerLifePayload(String playerId, String action) implements class_8710 {
        public static final class_9139<class_9129, C2SPlayerLifePayload> CODEC =
                new class_9139<>() {
                    @Override
                    public C2SPlayerLifePayload decode(class_9129 buf) {
                        // Same layout as C2SSetTeamPayload: a player id capped at 64 characters,
                        // then an action capped at 16. The action string is passed on unchecked,
                        // so its meaning rests with the receiver.
                        String pid = buf.method_10800(64);
                        String act = buf.method_10800(16);
                        return new C2SPlayerLifePayload(pid, act);
                    }
                    @Override
                    public void encode(class_9129 buf, C2SPlayerLifePayload value) {
                        buf.method_10814(value.playerId);
                        buf.method_10814(value.action);
                    }
                };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return C2S_PLAYER_LIFE; }
    }

    /**
     * Carries no data; its channel alone is the command.
     */
    public record C2SReviveAllPayload() implements class_8710 {
        public static final class_9139<class_9129, C2SReviveAllPayload> CODEC =
                class_9139.method_56431(new C2SReviveAllPayload());
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return C2S_REVIVE_ALL; }
    }

    public record C2SSetTimerPayload(int seconds) implements class_8710 {
        public static final class_9139<class_9129, C2SSetTimerPayload> CODEC =
                new class_9139<>() {
                    @Override
                    public C2SSetTimerPayload decode(class_9129 buf) {
                        // seconds is written with method_10804 and read with method_10816, and
                        // these two calls must stay paired. No range check is made, so zero or
                        // negative values reach the handler unchanged.
                        return new C2SSetTimerPayload(buf.method_10816());
                    }
                    @Override
                    public void encode(class_9129 buf, C2SSetTimerPayload value) {
                        buf.method_10804(value.seconds);
                    }
                };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return C2S_SET_TIMER; }
    }

    public record C2SRemoveServerReminderPayload(String playerId, String reminderText) implements class_8710 {
        public static final class_9139<class_9129, C2SRemoveServerReminderPayload> CODEC =
                new class_9139<>() {
                    @Override
                    public C2SRemoveServerReminderPayload decode(class_9129 buf) {
                        // The reminder text allows up to 4096 characters, far more than the 64
                        // kept for the player id, because it carries a reminder's free text.
                        String pid = buf.method_10800(64);
                        String txt = buf.method_10800(4096);
                        return new C2SRemoveServerReminderPayload(pid, txt);
                    }
                    @Override
                    public void encode(class_9129 buf, C2SRemoveServerReminderPayload value) {
                        buf.method_10814(value.playerId);
                        buf.method_10814(value.reminderText);
                    }
                };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return C2S_REMOVE_SERVER_REMINDER; }
    }

    // C2S 请求公共视图
    public record C2SRequestPublicPayload() implements class_8710 {
        /**
         * This codec is written by hand and reads and writes no bytes, and decode builds a new
         * record each time. A record with no components equals any other instance of its class, so
         * this behaves like the codecs built from one instance for the other empty payloads.
         */
        public static final class_9139<class_9129, C2SRequestPublicPayload> CODEC =
                new class_9139<>() {
                    @Override public C2SRequestPublicPayload decode(class_9129 buf) { return new C2SRequestPublicPayload(); }
                    @Override public void encode(class_9129 buf, C2SRequestPublicPayload value) { }
                };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return C2S_REQUEST_PUBLIC; }
    }

    public record S2CGrimoirePayload(class_2487 grimoire) implements class_8710 {
        public static final class_9139<class_9129, S2CGrimoirePayload> CODEC =
                new class_9139<>() {
                    @Override
                    public S2CGrimoirePayload decode(class_9129 buf) {
                        // Same null fallback as the update payload, so grimoire() is never null on
                        // the client and can be passed straight to GrimoireScreen.
                        class_2487 nbt = buf.method_10798();
                        if (nbt == null) nbt = new class_2487();
                        return new S2CGrimoirePayload(nbt);
                    }

                    @Override
                    public void encode(class_9129 buf, S2CGrimoirePayload value) {
                        buf.method_10794(value.grimoire);
                    }
                };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return S2C_GRIMOIRE; }
    }

    // S2C 公共状态
    public record S2CPublicStatePayload(class_2487 state) implements class_8710 {
        public static final class_9139<class_9129, S2CPublicStatePayload> CODEC =
                new class_9139<>() {
                    @Override
                    public S2CPublicStatePayload decode(class_9129 buf) {
                        // The empty-compound fallback means a missing state still reaches
                        // PlayerGrimoireScreen as an empty compound rather than null.
                        class_2487 nbt = buf.method_10798();
                        if (nbt == null) nbt = new class_2487();
                        return new S2CPublicStatePayload(nbt);
                    }
                    @Override
                    public void encode(class_9129 buf, S2CPublicStatePayload value) {
                        buf.method_10794(value.state);
                    }
                };
        @Override public class_8710.class_9154<? extends class_8710> method_56479() { return S2C_PUBLIC; }
    }

    // 将 Payload 类型注册到对应通道
    public static void initCommon() {
        // Client-to-server types go in playC2S and server-to-client types in playS2C. One call
        // covers both directions, because a client encodes C2S and decodes S2C while a server does
        // the reverse. Sending or receiving any of these payloads before its type is registered
        // here fails, so this must run during startup on both sides.
        PayloadTypeRegistry.playC2S().register(C2S_REQUEST_GRIMOIRE, C2SRequestGrimoirePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(C2S_UPDATE_GRIMOIRE, C2SUpdateGrimoirePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(C2S_SET_TEAM, C2SSetTeamPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(C2S_PLAYER_LIFE, C2SPlayerLifePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(C2S_REVIVE_ALL, C2SReviveAllPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(C2S_SET_TIMER, C2SSetTimerPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(C2S_REMOVE_SERVER_REMINDER, C2SRemoveServerReminderPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(C2S_REQUEST_PUBLIC, C2SRequestPublicPayload.CODEC);
        // The client's S2C_GRIMOIRE and S2C_PUBLIC receivers depend on these two registrations.
        PayloadTypeRegistry.playS2C().register(S2C_GRIMOIRE, S2CGrimoirePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(S2C_PUBLIC, S2CPublicStatePayload.CODEC);
    }
}
