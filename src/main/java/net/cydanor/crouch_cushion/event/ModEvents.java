/*
 * Records, for each player UUID, the tick at which that player's current method_5715 stretch
 * began, so damage code can read it. The config loads at server start. At the end of every server
 * tick, when enableCushion is set, each listed player either has a start value recorded or has its
 * entry cleared. Respawns clear the entries for both player objects.
 */
package net.cydanor.crouch_cushion.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.cydanor.crouch_cushion.Config;
import net.minecraft.class_3222;

public class ModEvents {

    /**
     * Shared static state that the damage mixin reads through getCrouchStartTime.
     */
    private static final Map<UUID, Long> CROUCH_START_TIMES = new HashMap<>();

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTING.register(server -> Config.load());

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (!Config.enableCushion) return;
            for (class_3222 player : server.method_3760().method_14571()) {
                if (player.method_5715()) {
                    // Only the first tick of a continuous stretch stores a value, so the elapsed
                    // time keeps growing until the stretch ends.
                    if (!CROUCH_START_TIMES.containsKey(player.method_5667())) {
                        CROUCH_START_TIMES.put(player.method_5667(), player.method_51469().method_75260());
                    }
                } else {
                    // Clearing on the first false tick makes the next stretch start from zero
                    // again.
                    CROUCH_START_TIMES.remove(player.method_5667());
                }
            }
        });

        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            CROUCH_START_TIMES.remove(oldPlayer.method_5667());
            CROUCH_START_TIMES.remove(newPlayer.method_5667());
        });
    }

    /**
     * Returns null when no stretch is tracked, and callers must check for it.
     */
    public static Long getCrouchStartTime(UUID uuid) {
        return CROUCH_START_TIMES.get(uuid);
    }
}
