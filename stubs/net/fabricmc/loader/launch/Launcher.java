// Stand-in for Fabric Loader's launch on a dedicated server, and its class loader, which Mixin's transformer feeds.
package net.fabricmc.loader.launch;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.UnaryOperator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ModInitializer;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher extends ClassLoader {
    private static JsonObject mod;
    private static IMixinTransformer transformer;

    private Launcher() {
        super(Launcher.class.getClassLoader());
    }

    public static void main(String[] args) throws Exception {
        UnaryOperator<String> server = start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            String output = server.apply(line);
            if (output != null) System.out.println(output);
        }
    }

    // Each start loads the game and the mod anew, in a class loader of its own.
    @SuppressWarnings("unchecked")
    public static synchronized UnaryOperator<String> start() throws Exception {
        // Mixin is set up once per process and its transformer is reused by every later game
        // loader, whereas Fabric Loader launches the game only once per process.
        if (transformer == null) {
            mod = new JsonParser().parse(new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"))).getAsJsonObject();
            MixinBootstrap.init();
            for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
            transformer = StandInMixinService.transformerFactory.createTransformer();
        }
        ClassLoader game = new Launcher();
        // Only main entrypoints run, whereas Fabric Loader on a dedicated server runs server
        // entrypoints after them.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) game.loadClass(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        return (UnaryOperator<String>) game.loadClass("net.minecraft.server.MinecraftServer").getConstructor().newInstance();
    }

    // Defines the game's, Fabric API's and the mod's classes itself.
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
