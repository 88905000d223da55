// Stand-in for Minecraft's living entity.
package net.minecraft;

import java.util.UUID;

public class class_1309 {
    public double field_6017; // fall distance
    public boolean sneaking;
    public float health = 20; // no floor and no death
    private final UUID uuid;

    public class_1309(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public UUID method_5667() {
        return uuid;
    }

    // The damage call that the mod's mixin targets.
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        health -= amount;
        return true;
    }
}
