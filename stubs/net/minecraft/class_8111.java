// Stand-in for Minecraft's damage type keys.
package net.minecraft;

public interface class_8111 {
    Object field_42345 = "fall";
}
