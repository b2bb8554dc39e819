// Stand-in for Minecraft's launcher with Fabric Loader: loads the mod from fabric.mod.json,
// registers client commands and runs the client loop, with typed lines as commands.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;

public class Main {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    public static void main(String[] args) throws Exception {
        String gameDir = "run";
        String username = "Player";

        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) {
                gameDir = args[i + 1];
            } else if (args[i].equals("--username")) {
                username = args[i + 1];
            }
        }

        Minecraft minecraft = boot(new File(gameDir), username);
        AtomicBoolean closing = new AtomicBoolean();

        Thread input = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;

                while ((line = reader.readLine()) != null) {
                    String command = line.trim();

                    if (command.startsWith("/")) {
                        minecraft.execute(() -> runCommand(command));
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Queued after every typed command, so they all run before the game closes.
            minecraft.execute(() -> closing.set(true));
        }, "Input");
        input.setDaemon(true);
        input.start();

        // The game here ends once standard input ends and the queued close has run, whereas the
        // real client runs until its window is closed.
        while (!closing.get()) {
            long tickStart = System.currentTimeMillis();
            minecraft.tick();
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - tickStart)));
        }

        System.out.println("[CLIENT] Stopping!");
        System.exit(0);
    }

    /**
     * Creates the client with the player standing in a starting world, then loads the mod the way
     * Fabric Loader does: every "main" entrypoint, then every "client" one, then the command
     * registration callback.
     */
    public static Minecraft boot(File gameDirectory, String username) throws Exception {
        ClientTickEvents.END_CLIENT_TICK.listeners().clear();
        ClientCommandRegistrationCallback.EVENT.listeners().clear();

        Minecraft minecraft = new Minecraft(gameDirectory, new User(username));
        minecraft.joinWorld(new Level("New World"), null);

        JsonObject mod;

        try (InputStreamReader reader = new InputStreamReader(
                Main.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(reader).getAsJsonObject();
        }

        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");

        // Each entry is read only as a plain class name, and the "main" and "client" lists must
        // both be present. Fabric Loader also accepts field or method references and entries
        // written as objects with an adapter, and it treats a missing list as empty.
        for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }

        for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                    .onInitializeClient();
        }

        dispatcher = new CommandDispatcher<>();

        for (ClientCommandRegistrationCallback callback : ClientCommandRegistrationCallback.EVENT.listeners()) {
            callback.register(dispatcher, new RegistryAccess(Map.of()));
        }

        return minecraft;
    }

    /**
     * Runs a typed line such as "/rotate start" as a client command; a failed command prints its error.
     */
    public static void runCommand(String line) {
        try {
            dispatcher.execute(line.substring(1), new FabricClientCommandSource() {
            });
        } catch (CommandSyntaxException exception) {
            System.out.println("[CLIENT] Command failed: " + exception.getMessage());
        }
    }

    public static CommandDispatcher<FabricClientCommandSource> getDispatcher() {
        return dispatcher;
    }
}
