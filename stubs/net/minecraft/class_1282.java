// Stand-in for Minecraft's damage source.
package net.minecraft;

public class class_1282 {
    private final Object type;

    public class_1282(Object type) {
        this.type = type;
    }

    // Whether this source is of the given damage type.
    public boolean method_49708(Object key) {
        return type.equals(key);
    }
}
