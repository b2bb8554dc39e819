/*
 * Client entry point. It creates one shared WorldRouletteManager and registers the client command
 * rotate, whose start, stop and test-delete subcommands forward to the manager. At the end of
 * every client tick it asks the manager to run any pending cleanup.
 */
package com.example.worldroulette.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

public class WorldRouletteClient implements ClientModInitializer {

    /**
     * Static so that getManager hands every caller the same instance. It is null until
     * onInitializeClient has run.
     */
    private static WorldRouletteManager manager;

    @Override
    public void onInitializeClient() {

        manager = new WorldRouletteManager(Minecraft.getInstance());

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {

            // A bare rotate moves to the next world. Every branch returns 1, reporting success to
            // the command dispatcher whatever the manager decided.
            dispatcher.register(
                    ClientCommands.literal("rotate")
                            .executes(context -> {
                                manager.rotate();
                                return 1;
                            })
                            .then(
                                    ClientCommands.literal("start")
                                            .executes(context -> {
                                                manager.start();
                                                return 1;
                                            })
                            )
                            .then(
                                    ClientCommands.literal("stop")
                                            .executes(context -> {
                                                manager.stop();
                                                return 1;
                                            })
                            )
                            .then(
                                    ClientCommands.literal("test-delete")
                                            .executes(context -> {
                                                manager.testDeleteWorld();
                                                return 1;
                                            })
                            )
            );
        });

        // Runs on every client tick. The manager's own flags decide whether anything happens, and
        // the null test skips the call when no manager is set.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (manager != null) {
                manager.checkPendingCleanup();
            }
        });
    }

    /**
     * Gives other classes the single manager created at client start-up.
     */
    public static WorldRouletteManager getManager() {
        return manager;
    }
}
