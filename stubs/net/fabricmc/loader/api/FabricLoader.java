// Stand-in for Fabric Loader's loader API.
package net.fabricmc.loader.api;

import java.io.File;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    // config/ under the working directory, made when missing.
    public Path getConfigDir() {
        new File("config").mkdirs();
        return Path.of("config");
    }
}
