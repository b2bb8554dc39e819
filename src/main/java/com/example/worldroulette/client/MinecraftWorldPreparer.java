/*
 * Prepares a slot's world in one blocking call. It initializes a RouletteWorldStorage rooted at
 * the game directory on every call and asks it for the slot's folder. It then writes the session
 * metadata there and starts a RouletteWorldGenerator on that same folder. The future returned by
 * generate is neither awaited nor kept, so prepare can return before generation finishes and no
 * server reference is stored.
 */
package com.example.worldroulette.client;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public class MinecraftWorldPreparer {

    private final Minecraft minecraft;
    private final RouletteWorldStorage storage;

    public MinecraftWorldPreparer(
        Minecraft minecraft,
        Path gameDirectory
    ) {
        this.minecraft = minecraft;

        this.storage =
            new RouletteWorldStorage(
                gameDirectory
            );
    }

    public void prepare(
        int slot,
        String worldName,
        long seed
    ) throws Exception {
        this.storage.initialize();

        Path worldDirectory =
            this.storage.getWorldDirectory(slot);

        System.out.println(
            "[World Roulette] MinecraftWorldPreparer START"
        );

        System.out.println(
            "[World Roulette] Slot: "
                + slot
        );

        System.out.println(
            "[World Roulette] World: "
                + worldName
        );

        System.out.println(
            "[World Roulette] Seed: "
                + seed
        );

        System.out.println(
            "[World Roulette] Directory: "
                + worldDirectory
        );

        BackgroundWorldSession session =
            new BackgroundWorldSession(
                slot,
                worldName,
                seed,
                worldDirectory
            );

        // Writes the metadata first, so the world folder exists before generation starts. If this
        // throws, the generator is never started.
        session.prepare();

        RouletteWorldGenerator generator =
            new RouletteWorldGenerator(
                this.minecraft
            );

        generator.generate(
            worldDirectory,
            worldName,
            seed
        );

        System.out.println(
            "[World Roulette] MinecraftWorldPreparer END"
        );
    }

    public Minecraft getMinecraft() {
        return this.minecraft;
    }

    public RouletteWorldStorage getStorage() {
        return this.storage;
    }

}
