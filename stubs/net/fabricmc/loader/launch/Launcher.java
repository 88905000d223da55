// Stand-in for Fabric Loader's launch on a dedicated server: reads fabric.mod.json, has Mixin weave the
// mod's mixins into the classes as they load, calls the main entrypoints, then runs the server's console.
package net.fabricmc.loader.launch;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.function.UnaryOperator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
    private static JsonObject mod;
    private static IMixinTransformer transformer;

    public static void main(String[] args) throws Exception {
        UnaryOperator<String> server = start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            String output = server.apply(line);
            if (output != null) System.out.println(output);
        }
    }

    // Each start loads the game and the mod anew, through a class loader of its own.
    @SuppressWarnings("unchecked")
    public static synchronized UnaryOperator<String> start() throws Exception {
        if (transformer == null) {
            try (Reader reader = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"))) {
                mod = JsonParser.parseReader(reader).getAsJsonObject();
            }
            MixinBootstrap.init();
            for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = StandInMixinService.transformerFactory.createTransformer();
        }
        ClassLoader game = new GameClassLoader();
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) game.loadClass(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        return (UnaryOperator<String>) game.loadClass("net.minecraft.server.MinecraftServer").getConstructor().newInstance();
    }

    // Defines the game's, Fabric API's and the mod's classes itself, from the bytes Mixin's transformer gives.
    private static final class GameClassLoader extends ClassLoader {
        GameClassLoader() {
            super(Launcher.class.getClassLoader());
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.startsWith("net.minecraft.") && !name.startsWith("net.fabricmc.fabric.") && !name.startsWith("net.cydanor.")) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) return loaded;
                byte[] bytes = transformer.transformClassBytes(name, name, StandInMixinService.readClass(name));
                return defineClass(name, bytes, 0, bytes.length);
            }
        }
    }
}
