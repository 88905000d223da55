package net.cydanor.crouch_cushion;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.UnaryOperator;

import net.fabricmc.loader.launch.Launcher;
import org.junit.jupiter.api.Test;

// Each run starts the stand-in server, which loads the mod from fabric.mod.json with its mixin woven in.
class CrouchCushionTest {
    private static final Path FILE = Path.of("config/crouch_cushion.properties");

    // Writes the settings (null: no file), runs the console commands; gives the last damage taken.
    private static float damage(String settings, String commands) throws Exception {
        Files.createDirectories(FILE.getParent());
        if (settings == null) Files.deleteIfExists(FILE);
        else Files.writeString(FILE, settings);
        UnaryOperator<String> server = Launcher.start();
        String output = "";
        for (String command : commands.split(";")) {
            // The mod's Config is looked up through the server's class loader, since each start
            // defines the mod's classes anew and the test's own copy would be a different class.
            if (command.startsWith("enableCushion=")) {
                // sets the running mod's setting
                server.getClass().getClassLoader().loadClass("net.cydanor.crouch_cushion.Config").getField("enableCushion").set(null, command.endsWith("true"));
            } else {
                output = server.apply(command);
            }
        }
        // Only the last printed line counts; it must come from fall or hit, whose 14-character
        // prefix "damage taken: " is cut off.
        return Float.parseFloat(output.substring(14));
    }

    @Test
    void cushionedLanding() throws Exception {
        // crouch began 4 ticks ago: 0.35 + 10 * 0.02 = 0.55, eased 4/10 of the way to 1
        assertEquals(7 * 0.73, damage("", "crouch;tick 5;fall 10 7"), 1e-4);
    }

    @Test
    void crouchTracking() throws Exception {
        // Expected: 3 ticks count as 2 elapsed, 0.55 + 0.45 * 2/10 = 0.64.
        assertEquals(7 * 0.64, damage("", "crouch;tick 3;fall 10 7"), 1e-4);
        // Crouching again restarts the count, so 0 elapsed leaves 0.55.
        assertEquals(7 * 0.55, damage("", "crouch;tick 3;stand;tick 1;crouch;tick 1;fall 10 7"), 1e-4);
        assertEquals(7, damage("", "crouch;tick 3;respawn;fall 10 7"));
    }

    @Test
    void settings() throws Exception {
        damage(null, "hit 0");
        // (?s) lets .* cross lines, so the keys must appear in this order, each ending in a
        // newline.
        assertTrue(Files.readString(FILE).matches("(?s).*enableCushion=true\n.*minDamageMultiplier=0.35\n.*cushionWindowTicks=10\n"
                + ".*enableFallDistanceScaling=true\n.*fallDistanceScalingFactor=0.02\n"));
        // 0.1 + 4 * 0.05 = 0.3, with 0 ticks elapsed.
        assertEquals(7 * 0.3, damage("minDamageMultiplier=0.1\nfallDistanceScalingFactor=0.05\ncushionWindowTicks=20", "crouch;tick 1;fall 4 7"), 1e-4);
    }

    @Test
    void noReduction() throws Exception {
        assertEquals(7, damage("", "crouch;tick 2;hit 7"));
        assertEquals(7, damage("", "crouch;tick 2;stand;fall 10 7"));
        assertEquals(7, damage("", "crouch;tick 12;fall 40 7"));
        assertEquals(7, damage("", "crouch;tick 2;enableCushion=false;fall 10 7"));
        assertEquals(7, damage("", "crouch;fall 10 7"));
        // while disabled, ticks keep the entry that standing would clear
        assertEquals(7 * 0.595, damage("", "crouch;tick 1;enableCushion=false;stand;tick 1;crouch;enableCushion=true;fall 10 7"), 1e-4);
    }

    @Test
    void fallDistanceScaling() throws Exception {
        assertEquals(7 * 0.35, damage("enableFallDistanceScaling=false", "crouch;tick 1;fall 10 7"), 1e-4);
        // no fall distance: the amount stands in, 0.35 + 7 * 0.02
        assertEquals(7 * 0.49, damage("", "crouch;tick 1;fall 0 7"), 1e-4);
    }

    @Test
    void settingsFile() throws Exception {
        // 10.0 and abc are not taken: 0.595 with 1 tick elapsed means the defaults 10 and 0.35
        // remain, and unknown keys are dropped when the file is written back.
        assertEquals(7 * 0.595, damage("cushionWindowTicks=10.0\nminDamageMultiplier=abc\nunknown=1", "crouch;tick 2;fall 10 7"), 1e-4);
        assertFalse(Files.readString(FILE).contains("unknown"));
    }
}
