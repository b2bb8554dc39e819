/*
 * Holds the slot, name, seed and folder of one generated world. prepare creates the folder and
 * writes a world-roulette.txt file there with slot, name and seed as key=value lines. The prepared
 * flag becomes true only after that write succeeds. close only clears the flag and leaves the
 * folder and file on disk.
 */
package com.example.worldroulette.client;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class BackgroundWorldSession {

    private final int slot;
    private final String worldName;
    private final long seed;
    private final Path worldDirectory;

    private boolean prepared = false;

    public BackgroundWorldSession(
        int slot,
        String worldName,
        long seed,
        Path worldDirectory
    ) {
        this.slot = slot;
        this.worldName = worldName;
        this.seed = seed;
        this.worldDirectory = worldDirectory;
    }

    /**
     * For slot 1, name "Roulette 1" and seed 42, the file holds three lines, "slot=1",
     * "name=Roulette 1" and "seed=42", each ending with the platform line separator.
     */
    public void prepare() throws IOException {
        System.out.println(
            "[World Roulette] Session prepare START: "
                + this.worldName
        );

        System.out.println(
            "[World Roulette] Directory: "
                + this.worldDirectory
        );

        // Succeeds without change if the folder already exists.
        Files.createDirectories(
            this.worldDirectory
        );

        Path metadataFile =
            this.worldDirectory.resolve(
                "world-roulette.txt"
            );

        String metadata =
            "slot="
                + this.slot
                + System.lineSeparator()
                + "name="
                + this.worldName
                + System.lineSeparator()
                + "seed="
                + this.seed
                + System.lineSeparator();

        // With no open options given, an existing metadata file is truncated and replaced.
        Files.writeString(
            metadataFile,
            metadata,
            StandardCharsets.UTF_8
        );

        // Not reached if either IO call throws, so the flag stays false on failure.
        this.prepared = true;

        System.out.println(
            "[World Roulette] Background session prepared: "
                + this.worldName
        );
    }

    public boolean isPrepared() {
        return this.prepared;
    }

    public void close() {
        this.prepared = false;
    }

    public int getSlot() {
        return this.slot;
    }

    public String getWorldName() {
        return this.worldName;
    }

    public long getSeed() {
        return this.seed;
    }

    public Path getWorldDirectory() {
        return this.worldDirectory;
    }

}
