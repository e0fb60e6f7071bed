/*
 * Game-master actions run on the server: reading and overwriting a grimoire compound kept in
 * command storage, changing teams, killing or reviving tagged entities, clearing reminders in a
 * separate roles storage, and starting a bossbar timer, while any player may ask for a reduced
 * public view. Each receiver captures the sender and payload on the network thread, then hands its
 * work to server.execute so storage, entities and commands are touched on the main thread. Before
 * a grimoire goes back to a client, augmentWithOnlineNames adds each online player's name and the
 * dead and invisible flags of the entity tagged clock.playerN, and some replies also strip removed
 * reminders. Many actions run datapack functions or vanilla commands through a command source set
 * to permission level 2.
 */
package com.example;

import com.example.net.ClocktowerNetworking;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2168;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * As a ModInitializer, its onInitialize runs once at load; it holds no mutable fields, so all game
 * state sits in command storage, entity tags, effects and scoreboards.
 */
public class ClocktowerGrimoireMod implements ModInitializer {
    public static final String MOD_ID = "clocktower_grimoire";

    // Storage IDs
    public static final class_2960 STORAGE_ID = class_2960.method_60655("clock", "grimoire");
    /**
     * Only the reminder-removal handler reads this storage; it expects compounds keyed by role id,
     * each with a "reminders" compound whose entries hold a "text" string and an optional "player"
     * string.
     */
    public static final class_2960 ROLES_ID   = class_2960.method_60655("clock", "roles");

    // Pattern for player tag like "clock.player1"
    private static final Pattern CLOCK_PLAYER_TAG = Pattern.compile("^clock\\.player(\\d+)$");

    /**
     * Each receiver below reads its context on the network thread and does all real work inside
     * server.execute; none keeps state between packets.
     */
    @Override
    public void onInitialize() {
        // Ensure custom payload types are registered
        ClocktowerNetworking.initCommon();

        // ===== GM: request full grimoire (GM only) =====
        ServerPlayNetworking.registerGlobalReceiver(ClocktowerNetworking.C2S_REQUEST_GRIMOIRE,
                (p, ctx) -> {
                    class_3222 requester = ctx.player();
                    MinecraftServer server = ctx.server();

                    // The permission check sits inside execute so it runs on the server thread
                    // against the player's current level; a refused request gets a chat message
                    // and no reply packet.
                    server.execute(() -> {
                        if (!requester.method_64475(2)) { // PermissionLevel.GAMEMASTERS
                            requester.method_7353(
                                    class_2561.method_43470("You must be OP (permission level 2+) to open the Grimoire."),
                                    false
                            );
                            return;
                        }

                        var storage = server.method_22827();
                        class_2487 root = storage.method_22546(STORAGE_ID); // clock:grimoire
                        // A missing storage entry becomes an empty compound, so a fresh world
                        // still answers with an empty grimoire instead of skipping the reply.
                        if (root == null) root = new class_2487();

                        // Both helpers edit root in place: names and life flags are added first,
                        // then each player's reminders list is filtered against its
                        // reminders_removed list before sending.
                        augmentWithOnlineNames(server, root);
                        applyReminderDeletions(root);
                        ServerPlayNetworking.send(requester, new ClocktowerNetworking.S2CGrimoirePayload(root));
                    });
                });

        // ===== All players: request public state (safe subset) =====
        ServerPlayNetworking.registerGlobalReceiver(ClocktowerNetworking.C2S_REQUEST_PUBLIC,
                (p, ctx) -> {
                    class_3222 player = ctx.player();
                    MinecraftServer server = ctx.server();
                    server.execute(() -> {
                        // There is no permission check here; buildPublicState returns only names
                        // and dead/invisible flags for player1 to player12.
                        class_2487 state = buildPublicState(server);
                        ServerPlayNetworking.send(player, new ClocktowerNetworking.S2CPublicStatePayload(state));
                    });
                });

        // ===== GM: update full grimoire (GM only) =====
        ServerPlayNetworking.registerGlobalReceiver(ClocktowerNetworking.C2S_UPDATE_GRIMOIRE,
                (p, ctx) -> {
                    class_3222 player = ctx.player();
                    MinecraftServer server = ctx.server();

                    // The client's compound is taken from the payload before the hand-off and is
                    // used only if the permission check passes.
                    class_2487 updated = p.grimoire(); // NBT from client

                    server.execute(() -> {
                        if (!player.method_64475(2)) {
                            player.method_7353(
                                    class_2561.method_43470("You must be OP (permission level 2+) to edit the Grimoire."),
                                    false
                            );
                            return;
                        }
                        var storage = server.method_22827();
                        // The stored value is replaced as a whole with no merge, so keys the
                        // client left out are gone from storage afterwards.
                        storage.method_22547(STORAGE_ID, updated);
                    });
                });

        // ===== Set a player's role team (function clock:set-team-good / set-team-evil) =====
        ServerPlayNetworking.registerGlobalReceiver(ClocktowerNetworking.C2S_SET_TEAM,
                (p, ctx) -> {
                    class_3222 player = ctx.player();
                    MinecraftServer server = ctx.server();

                    server.execute(() -> {
                        if (!player.method_64475(2)) {
                            player.method_7353(
                                    class_2561.method_43470("You must be OP (permission level 2+) to change teams."),
                                    false
                            );
                            return;
                        }

                        // Any team value other than "evil" in some casing, null and empty
                        // included, picks the good function; e.g. "EVIL" selects
                        // clock:set-team-evil, while "neutral" selects clock:set-team-good.
                        String team = p.team() == null ? "" : p.team().toLowerCase();
                        String fn = team.equals("evil") ? "clock:set-team-evil" : "clock:set-team-good";
                        String pid = p.playerId();
                        // Prefixing "clock." lets the tag pattern check the id, so only strings
                        // like "player7" pass; "player" alone or "player7x" are refused with a
                        // chat message before any command runs.
                        if (pid == null || !CLOCK_PLAYER_TAG.matcher("clock." + pid).matches()) {
                            player.method_7353(class_2561.method_43470("Unknown player id."), false);
                            return;
                        }

                        // The command source is built from the requesting GM and set to permission
                        // level 2 before the function runs.
                        class_2168 src =
                                player.method_64396().method_9217().method_9206(2);
                        // For pid "player7" and team "evil" this builds function
                        // clock:set-team-evil {player:"player7"}, passing the id as a macro
                        // argument.
                        String cmd = "function " + fn + " {player:\"" + pid + "\"}";
                        server.method_3734().method_44252(src, cmd);

                        // Immediately send fresh grimoire to reflect new team
                        var storage = server.method_22827();
                        // The grimoire is read after the function has run, so the reply already
                        // shows whatever the function wrote to storage.
                        class_2487 root = storage.method_22546(STORAGE_ID);
                        if (root == null) root = new class_2487();
                        augmentWithOnlineNames(server, root);
                        ServerPlayNetworking.send(player, new ClocktowerNetworking.S2CGrimoirePayload(root));
                    });
                });

        // ===== Remove reminder from server storage (shared across GMs) =====
        ServerPlayNetworking.registerGlobalReceiver(ClocktowerNetworking.C2S_REMOVE_SERVER_REMINDER,
                (p, ctx) -> {
                    class_3222 sender = ctx.player();
                    // Here the server comes from the sender entity rather than the context; if it
                    // is null the packet is dropped without a reply.
                    MinecraftServer srv = sender.method_5682();
                    if (srv == null) return;

                    srv.execute(() -> {
                        // Unlike the other handlers, a sender below level 2 gets no chat message
                        // here.
                        if (!sender.method_64475(2)) return; // GM only

                        String playerId = p.playerId();
                        String reminderText = p.reminderText();
                        // A null id, a null text or blank text ends the request quietly.
                        if (playerId == null || reminderText == null || reminderText.isBlank()) return;

                        // 1) Grab current grimoire
                        class_2487 g = getGrimoireFromStorage(srv);
                        class_2487 players = g.method_10562("players");
                        class_2487 pl = players.method_10562(playerId);
                        // The role is taken from the grimoire entry for playerId; without a
                        // non-blank role string nothing in storage changes.
                        String roleId = pl.method_10558("role");
                        if (roleId == null || roleId.isBlank()) return;

                        // 2) Load roles storage and mutate in place
                        var storage = srv.method_22827();
                        class_2487 rolesRoot = storage.method_22546(ROLES_ID);
                        if (rolesRoot == null) return;
                        // Both checks must pass: roleId must map to a compound, and that compound
                        // must hold a reminders compound, or the request ends with no reply.
                        if (!rolesRoot.method_10573(roleId, 10)) return; // TAG_Compound

                        class_2487 roleComp = rolesRoot.method_10562(roleId);
                        if (!roleComp.method_10573("reminders", 10)) return; // compound of reminders

                        class_2487 reminders = roleComp.method_10562("reminders");
                        boolean changed = false;

                        // 3) Find matching reminder text and clear `player`
                        for (String remKey : reminders.method_10541()) {
                            class_2487 rem = reminders.method_10562(remKey);
                            if (!rem.method_10573("text", 8)) continue; // string
                            if (!reminderText.equals(rem.method_10558("text"))) continue;

                            if (rem.method_10573("player", 8) && playerId.equals(rem.method_10558("player"))) {
                                rem.method_10551("player");           // remove the field
                                reminders.method_10566(remKey, rem);  // write back to compound
                                changed = true;                       // do NOT break; allow multiple matches
                            }
                        }
                        // With no match, storage is left untouched and neither the function nor a
                        // reply runs.
                        if (!changed) return;

                        // write back and save
                        roleComp.method_10566("reminders", reminders);
                        rolesRoot.method_10566(roleId, roleComp);
                        storage.method_22547(ROLES_ID, rolesRoot);

                        class_2168 src = sender.method_64396().method_9217().method_9206(2);
                        // The refresh function runs only after ROLES_ID is saved, so it sees the
                        // cleared field; the grimoire is then read again so the reply reflects
                        // what the function wrote.
                        srv.method_3734().method_44252(src, "function clock:refresh-reminders");

                        class_2487 fresh = getGrimoireFromStorage(srv);
                        augmentWithOnlineNames(srv, fresh);
                        applyReminderDeletions(fresh);
                        ServerPlayNetworking.send(sender, new ClocktowerNetworking.S2CGrimoirePayload(fresh));
                    });
                });


        // ===== Life state: Kill / Revive per player (GM only) =====
        ServerPlayNetworking.registerGlobalReceiver(ClocktowerNetworking.C2S_PLAYER_LIFE,
                (p, ctx) -> {
                    class_3222 player = ctx.player();
                    MinecraftServer server = ctx.server();
                    server.execute(() -> {
                        if (!player.method_64475(2)) {
                            player.method_7353(class_2561.method_43470("You must be OP (permission level 2+) to do that."), false);
                            return;
                        }
                        String pid = p.playerId();
                        // action is lower-cased, so "Kill" and "KILL" both kill; any other action,
                        // empty included, changes nothing but still sends a refreshed grimoire.
                        String action = p.action() == null ? "" : p.action().toLowerCase();

                        // findClockEntity returns null for a null id, so a missing id produces the
                        // message "Couldn't find entity for null."
                        var e = findClockEntity(server, pid);
                        if (e == null) {
                            player.method_7353(class_2561.method_43470("Couldn't find entity for " + pid + "."), false);
                            return;
                        }
                        if (action.equals("kill")) {
                            killClockEntity(server, e);
                        } else if (action.equals("revive")) {
                            reviveClockEntity(server, e);
                        }
                        // Send refreshed grimoire
                        var storage = server.method_22827();
                        var root = storage.method_22546(STORAGE_ID);
                        if (root == null) root = new class_2487();
                        augmentWithOnlineNames(server, root);
                        ServerPlayNetworking.send(player, new ClocktowerNetworking.S2CGrimoirePayload(root));
                    });
                });

        // ===== Life state: Revive all (GM only) =====
        ServerPlayNetworking.registerGlobalReceiver(ClocktowerNetworking.C2S_REVIVE_ALL,
                (p, ctx) -> {
                    class_3222 player = ctx.player();
                    MinecraftServer server = ctx.server();
                    server.execute(() -> {
                        if (!player.method_64475(2)) {
                            player.method_7353(class_2561.method_43470("You must be OP (permission level 2+) to do that."), false);
                            return;
                        }
                        // Ids are fixed at player1 through player12; an id with no tagged entity
                        // is skipped without a message.
                        for (int i = 1; i <= 12; i++) {
                            var e = findClockEntity(server, "player" + i);
                            if (e != null) reviveClockEntity(server, e);
                        }
                        var storage = server.method_22827();
                        var root = storage.method_22546(STORAGE_ID);
                        if (root == null) root = new class_2487();
                        augmentWithOnlineNames(server, root);
                        ServerPlayNetworking.send(player, new ClocktowerNetworking.S2CGrimoirePayload(root));
                    });
                });

        // ===== Timer: set duration and (re)start timer (GM only) =====
        ServerPlayNetworking.registerGlobalReceiver(ClocktowerNetworking.C2S_SET_TIMER,
                (p, ctx) -> {
                    class_3222 player = ctx.player();
                    MinecraftServer server = ctx.server();
                    int seconds = p.seconds();
                    // Clamping runs on the network thread before the hand-off; e.g. 30000 becomes
                    // 21600 and -5 becomes 0, and the bossbar and the scoreboard both receive this
                    // same value.
                    int clampedSeconds = Math.max(0, Math.min(seconds, 6 * 60 * 60)); // clamp 0..21600 (6h)

                    server.execute(() -> {
                        if (!player.method_64475(2)) {
                            player.method_7353(class_2561.method_43470("You must be OP (permission level 2+) to set the timer."), false);
                            return;
                        }
                        class_2168 src = player.method_64396()
                                .method_9217()
                                .method_9206(2);

                        // Make bossbar visible to all and set cap + current value
                        server.method_3734().method_44252(src, "bossbar set timer:timer visible true");
                        server.method_3734().method_44252(src, "bossbar set timer:timer players @a");
                        server.method_3734().method_44252(src, "bossbar set timer:timer max " + clampedSeconds);
                        server.method_3734().method_44252(src, "bossbar set timer:timer value " + clampedSeconds);

                        // Load scoreboard used by timer pack
                        server.method_3734().method_44252(src, "scoreboard players set #timer:timer timer.num " + clampedSeconds);

                        // Kick off update tick loop
                        server.method_3734().method_44252(src, "function timer:update-timer");
                    });
                });
    }

    // ===== Helpers =====

    private static class_1297 findClockEntity(MinecraftServer server, String playerId) {
        // Every world the server returns is searched, and each entity in it, players included, for
        // the tag clock.<playerId>; the first hit in world order wins, and a null id or no match
        // gives null.
        if (playerId == null) return null;
        final String tag = "clock." + playerId;
        for (var world : server.method_3738()) {
            for (var entity : world.method_27909()) {
                if (entity.method_5752().contains(tag)) {
                    return entity;
                }
            }
        }
        return null;
    }

    private static void killClockEntity(MinecraftServer server, class_1297 e) {
        // Only living entities get the effect, the same one augmentWithOnlineNames reports as
        // invisible; its duration of Integer.MAX_VALUE ticks at amplifier 1 keeps it until
        // reviveClockEntity removes it.
        if (e instanceof class_1309 living) {
            living.method_6092(new class_1293(class_1294.field_5905, Integer.MAX_VALUE, 1, true, false, false));
        }
        // The tag is added only when absent, so killing twice leaves one clock.dead tag, the tag
        // the dead flag is read from.
        if (!e.method_5752().contains("clock.dead")) {
            e.method_5780("clock.dead");
        }
    }

    private static void reviveClockEntity(MinecraftServer server, class_1297 e) {
        if (e instanceof class_1309 living) {
            living.method_6016(class_1294.field_5905);
        }
        // Both tags are removed without checks, so reviving an entity that is not dead just leaves
        // it without those tags.
        e.method_5738("clock.dead");
        e.method_5738("clock.dead-voted");
        // The command source is bound to the entity so @s in the scoreboard command means e, at
        // permission level 2.
        class_2168 src = server.method_3739()
                .method_9232(e)
                .method_9217()
                .method_9206(2);
        server.method_3734().method_44252(src, "scoreboard players set @s clock.deaths 0");
    }

    /**
     * Attach MC usernames + compute per-player `invisible` + `dead` flags.
     * Entries are attached based on the clock.playerN tags of online players.
     */
    private static void augmentWithOnlineNames(MinecraftServer server, class_2487 root) {
        // For each online player, each tag matching clock.playerN creates or updates entry
        // playerN, e.g. tag clock.player3 writes that player's profile name as mc_name and
        // "player3" as player; entries for players not online keep their old values.
        class_2487 players = root.method_10562("players");

        for (class_3222 p : server.method_3760().method_14571()) {
            Set<String> tags = p.method_5752();
            for (String t : tags) {
                Matcher m = CLOCK_PLAYER_TAG.matcher(t);
                if (!m.matches()) continue;
                String playerId = "player" + m.group(1); // e.g., "player3"

                class_2487 entry = players.method_10562(playerId);

                // Store MC name (for UI/debugging) and ensure 'player' field is also known
                entry.method_10582("mc_name", p.method_7334().getName());
                entry.method_10582("player", playerId);
                players.method_10566(playerId, entry);

                // Resolve server-side entity state for invisibility & dead
                class_1297 clockEnt = findClockEntity(server, playerId);
                // Flags default to false, so an id with no tagged entity, or a non-living one,
                // reports visible; dead depends on the clock.dead tag alone.
                boolean inv = false;
                boolean dead = false;
                if (clockEnt != null) {
                    dead = clockEnt.method_5752().contains("clock.dead");
                    if (clockEnt instanceof class_1309 living) {
                        inv = living.method_6059(class_1294.field_5905);
                    }
                }
                entry.method_10556("invisible", inv);
                entry.method_10556("dead", dead);
            }
        }
        // players is put back into root so the edits are held by root even when the lookup
        // returned a compound root did not yet contain.
        root.method_10566("players", players);
    }

    /** Build a small, safe state payload for all players (no reminder names/roles). */
    private static class_2487 buildPublicState(MinecraftServer server) {
        // Always emits twelve entries, player1 to player12, each carrying only mc_name, invisible
        // and dead.
        class_2487 state = new class_2487();
        class_2487 players = new class_2487();

        // Try to get mc_name from grimoire if present, else fall back to the player id
        class_2487 grimoire = getGrimoireFromStorage(server);
        // Running augmentWithOnlineNames first gives online players a current mc_name; otherwise
        // the name falls back to the stored player field, then to the id itself, e.g. "player9"
        // when nothing is known.
        augmentWithOnlineNames(server, grimoire);
        for (int i = 1; i <= 12; i++) {
            String pid = "player" + i;
            class_2487 entry = new class_2487();

            String mcName = pid;
            if (grimoire.method_10573("players", 10)) {
                class_2487 gp = grimoire.method_10562("players");
                if (gp.method_10573(pid, 10)) {
                    class_2487 p = gp.method_10562(pid);
                    if (p.method_10573("mc_name", 8)) {
                        mcName = p.method_10558("mc_name");
                    } else if (p.method_10573("player", 8)) {
                        mcName = p.method_10558("player");
                    }
                    // Note: we do NOT copy reminders/roles into public payload
                }
            }
            entry.method_10582("mc_name", mcName);

            // Recompute invisible/dead quickly (same logic as augment but tiny)
            class_1297 clockEnt = findClockEntity(server, pid);
            boolean inv = false;
            boolean dead = false;
            if (clockEnt != null) {
                dead = clockEnt.method_5752().contains("clock.dead");
                if (clockEnt instanceof class_1309 living) {
                    inv = living.method_6059(class_1294.field_5905);
                }
            }
            entry.method_10556("invisible", inv);
            entry.method_10556("dead", dead);

            players.method_10566(pid, entry);
        }

        state.method_10566("players", players);
        return state;
    }

    /** Read the full grimoire compound from storage (or empty if missing). */
    private static class_2487 getGrimoireFromStorage(MinecraftServer server) {
        var storage = server.method_22827();
        class_2487 grimoire = storage.method_22546(STORAGE_ID);
        // A missing entry yields a new empty compound, so this never returns null and callers skip
        // their own null check.
        if (grimoire == null) return new class_2487();
        return grimoire;
    }

    /**
     * Apply reminder deletions:
     * Expects "reminders_removed" as a list of strings with exact reminder text strings.
     * Removes all identical matches from the "reminders" list per player; the removed list itself is kept.
     *
     * Grimoire shape (per player):
     * {
     *   "reminders": [ "text", ... ],   // TAG_LIST of STRING
     *   "reminders_removed": [ "text", ... ] // TAG_LIST of STRING
     * }
     */
    private static void applyReminderDeletions(class_2487 grimoire) {
        // For each player with a non-empty reminders_removed list, reminders is rebuilt without
        // any entry equal to one in that list; e.g. reminders ["A","B","A"] with removed ["A"]
        // becomes ["B"].
        if (grimoire == null) return;
        class_2487 players = grimoire.method_10562("players");
        for (String key : players.method_10541()) {
            class_2487 p = players.method_10562(key);

            // Players with no removed list keep their reminders exactly as stored.
            if (!p.method_10573("reminders_removed", 9)) continue; // TAG_LIST
            var removed = p.method_10554("reminders_removed", 8);  // list of STRING
            if (removed.isEmpty()) continue;

            // Only string elements are read; if either list is empty there is nothing to filter
            // and the entry is not rewritten.
            var reminders = p.method_10554("reminders", 8);
            if (reminders.isEmpty()) continue;

            // A new list is built instead of removing in place, so indexes into reminders stay
            // valid while it is scanned.
            var filtered = new class_2499();
            for (int i = 0; i < reminders.size(); i++) {
                String s = reminders.method_10608(i);
                boolean doRemove = false;
                // If is in removed list, skip it
                for (int r = 0; r < removed.size(); r++) {
                    // Comparison is exact and case-sensitive, and the inner loop stops at the
                    // first equal string.
                    if (removed.method_10608(r).equals(s)) {
                        doRemove = true;
                        break;
                    }
                }
                if (!doRemove) {
                    // keep it
                    filtered.add(class_2519.method_23256(s));
                }
            }

            // Write filtered back
            p.method_10566("reminders", filtered);
            players.method_10566(key, p);
        }
        grimoire.method_10566("players", players);
    }
}
