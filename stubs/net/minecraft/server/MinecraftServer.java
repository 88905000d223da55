// Stand-in for Minecraft's dedicated server, with one player online and a console.
package net.minecraft.server;

import java.util.UUID;
import java.util.function.UnaryOperator;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.*;

public class MinecraftServer implements UnaryOperator<String> {
    private static final String USAGE = "usage: crouch | stand | tick N | fall DISTANCE DAMAGE | hit DAMAGE | respawn";
    private final class_3218 world = new class_3218();
    private final class_3324 playerManager = new class_3324();

    public MinecraftServer() {
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        playerManager.method_14571().add(new class_3222(world, UUID.randomUUID()));
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    // Runs one console command; gives the line to print, or null.
    @Override
    public String apply(String command) {
        class_3222 player = playerManager.method_14571().get(0);
        String[] words = command.trim().split("\\s+");
        try {
            // Commands match on first word and word count, unlike Minecraft's Brigadier-parsed
            // commands.
            switch (words[0] + " " + words.length) {
                case "crouch 1" -> player.sneaking = true;
                case "stand 1" -> player.sneaking = false;
                case "tick 2" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        world.time++;
                        // Only the end-of-tick event fires and the world just counts time, whereas
                        // Minecraft ticks worlds and entities first.
                        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
                    }
                }
                case "fall 3" -> {
                    player.field_6017 = Double.parseDouble(words[1]);
                    return damage(player, class_8111.field_42345, words[2]);
                }
                case "hit 2" -> { return damage(player, "generic", words[1]); }
                case "respawn 1" -> {
                    class_3222 newPlayer = new class_3222(world, player.method_5667());
                    newPlayer.sneaking = player.sneaking;
                    playerManager.method_14571().set(0, newPlayer);
                    ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, newPlayer, false);
                }
                default -> { return USAGE; }
            }
            return null;
        } catch (NumberFormatException e) {
            return USAGE;
        }
    }

    private String damage(class_3222 player, Object type, String amount) {
        float damage = Float.parseFloat(amount), before = player.health;
        player.method_64397(world, new class_1282(type), damage);
        return "damage taken: " + (before - player.health);
    }
}
