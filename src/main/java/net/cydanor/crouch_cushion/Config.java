/*
 * Reads the mod's settings from a properties file in the Fabric config directory into public
 * static fields, then rewrites that file with commented defaults. Call load before save: save does
 * nothing until load has set the path. Each getter reads a key from the shared Properties object
 * and falls back to the field's current value, so the initializers act as defaults.
 */
package net.cydanor.crouch_cushion;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

public class Config {
    /**
     * Stays null until load runs, and save checks it before writing.
     */
    private static Path configPath;
    private static final Properties properties = new Properties();

    // --- Features ---
    public static boolean enableCushion = true;
    // --- Settings ---
    public static double minDamageMultiplier = 0.35; // Fall damage multiplier for a perfectly timed cushion (0.0 = no damage, 1.0 = full damage)
    public static int cushionWindowTicks = 10; // if shift has been pressed before this (ticks)...
    // --- Scaling ---
    public static boolean enableFallDistanceScaling = true; // Whether to scale the cushion effect based on fall distance (higher falls = less effective cushion)
    public static double fallDistanceScalingFactor = 0.02; // How much the cushion effectiveness decreases per block fallen.





    public static void load() {
        configPath = FabricLoader.getInstance().getConfigDir().resolve("crouch_cushion.properties");

        // With no file yet, save writes the defaults and the Properties object stays empty, so
        // each getter below returns its default. If reading fails, keys that did not load keep
        // their defaults.
        if (Files.exists(configPath)) {
            try (InputStream input = Files.newInputStream(configPath)) {
                properties.load(input);
            } catch (IOException e) {
                System.err.println("Failed to load crouch cushion config, using default values.");
                e.printStackTrace();
            }
        } else {
            save();
        }


        enableCushion = getBoolean("enableCushion", enableCushion);
        minDamageMultiplier = getDouble("minDamageMultiplier", minDamageMultiplier);
        cushionWindowTicks = getInt("cushionWindowTicks", cushionWindowTicks);
        enableFallDistanceScaling = getBoolean("enableFallDistanceScaling", enableFallDistanceScaling);
        fallDistanceScalingFactor = getDouble("fallDistanceScalingFactor", fallDistanceScalingFactor);

        // The file is rebuilt only from the fields, so keys added to the file by hand and user
        // comments are dropped, and keys missing from an older file are added with their values.
        save(); // Save back to format and include any new added defaults
    }

    public static void save() {
        if (configPath == null) return;

        // With no open options given, an existing file is truncated before writing.
        try (BufferedWriter writer = Files.newBufferedWriter(configPath)) {
            writer.write("# Crouch Cushion Configuration\n");

            writeProperty(writer, "enableCushion", String.valueOf(enableCushion), "Whether the Crouch Cushion mechanic is enabled.");
            writeProperty(writer, "minDamageMultiplier", String.valueOf(minDamageMultiplier), "The minimum multiplier applied to fall damage when timed perfectly (0.0 = 0% damage, 1.0 = 100% damage).");
            writeProperty(writer, "cushionWindowTicks", String.valueOf(cushionWindowTicks), "The window of time (in ticks) the player must have been crouching for the cushion to take effect. " +
                    "If the player crouches longer than this, the effect fades.");

            writer.newLine();
            writeProperty(writer, "enableFallDistanceScaling", String.valueOf(enableFallDistanceScaling), "Whether fall damage reduction scales with fall distance (higher falls = less reduction).");
            writeProperty(writer, "fallDistanceScalingFactor", String.valueOf(fallDistanceScalingFactor), "How much the damage multiplier increases per blocks fallen. Example: 0.02 means for every block fallen, the damage multiplier increases by 0.02. Higher values mean the cushion becomes ineffective faster at greater heights.");

        } catch (IOException e) {
            System.err.println("Failed to save crouch cushion config.");
            e.printStackTrace();
        }
    }

    private static void writeProperty(BufferedWriter writer, String key, String value, String comment) throws IOException {
        // A null or empty comment writes only the key=value line.
        if (comment != null && !comment.isEmpty()) writer.write("# " + comment + "\n");
        writer.write(key + "=" + value + "\n");
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        // Boolean.parseBoolean gives true only for "true" in any case, so a misspelled value such
        // as "yes" becomes false rather than the default.
        return Boolean.parseBoolean(properties.getProperty(key, String.valueOf(defaultValue)));
    }

    private static double getDouble(String key, double defaultValue) {
        try {
            return Double.parseDouble(properties.getProperty(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A value that is not a whole number, such as "10.5", throws NumberFormatException and returns
     * the default instead.
     */
    private static int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(properties.getProperty(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
