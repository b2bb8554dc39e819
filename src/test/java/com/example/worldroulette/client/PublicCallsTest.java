/*
 * Calls the mod's client classes directly, without /rotate: WorldCreator.createTestWorld,
 * MinecraftWorldPreparer.prepare and RouletteWorldStorage. Each test boots a fresh client in a
 * temp game directory, and any Server thread left alive is interrupted afterwards.
 */
package com.example.worldroulette.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.worldroulette.TestClient;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PublicCallsTest {

    @TempDir
    Path gameDirectory;

    @AfterEach
    void stopServers() throws Exception {
        TestClient.stopAllServers();
    }

    @Test
    void createTestWorldCreatesAndOpensTheWorld() throws Exception {
        Minecraft minecraft = TestClient.boot(this.gameDirectory);

        new WorldCreator(minecraft).createTestWorld(42L);
        // One tick must be enough for the new world to be saved under saves and opened.
        minecraft.tick();

        String levelData = Files.readString(this.gameDirectory.resolve("saves/world-roulette-test/level.dat"));
        assertTrue(TestClient.output().contains("Creating world with seed 42..."));
        assertTrue(levelData.contains("name=World Roulette Test") && levelData.contains("seed=42"));
        assertEquals("world-roulette-test", minecraft.level.getName());

        // A second call with seed 43 must leave the first save untouched: its level.dat still
        // matches, and the new world opens as world-roulette-test-2.
        new WorldCreator(minecraft).createTestWorld(43L);
        minecraft.tick();

        assertEquals(levelData, Files.readString(this.gameDirectory.resolve("saves/world-roulette-test/level.dat")));
        assertEquals("world-roulette-test-2", minecraft.level.getName());
    }

    @Test
    void createTestWorldOutsideAWorldCreatesNothing() throws Exception {
        Minecraft minecraft = TestClient.boot(this.gameDirectory);
        minecraft.disconnectWithProgressScreen();

        new WorldCreator(minecraft).createTestWorld(42L);
        minecraft.tick();

        // With no world open, createTestWorld must create no saves folder and leave level null.
        assertFalse(Files.exists(this.gameDirectory.resolve("saves")));
        assertNull(minecraft.level);
    }

    @Test
    void preparerWritesMetadataAndGeneratesTheWorldInTheSlotFolder() throws Exception {
        Minecraft minecraft = TestClient.boot(this.gameDirectory);
        // The preparer puts slot 3 in world-3 under world-roulette.
        Path world = this.gameDirectory.resolve("world-roulette/world-3");

        new MinecraftWorldPreparer(minecraft, this.gameDirectory).prepare(3, "World 3", 7L);

        // The metadata is checked at once. level.dat is checked only after the connection line,
        // since the world generates in the background.
        assertTrue(Files.readString(world.resolve("world-roulette.txt")).contains("seed=7"));
        TestClient.tickUntil(() -> TestClient.output().contains("Local in-memory connection ready"));
        assertTrue(Files.readString(world.resolve("level.dat")).contains("seed=7"));
        // Exactly one server thread, for the one slot prepared.
        assertEquals(1, TestClient.serverThreads().size());
    }

    @Test
    void storageMapsSlotsToFoldersAndDeletesThem() throws Exception {
        RouletteWorldStorage storage = new RouletteWorldStorage(this.gameDirectory);

        storage.initialize();
        assertTrue(Files.isDirectory(this.gameDirectory.resolve("world-roulette")));
        assertEquals(this.gameDirectory.resolve("world-roulette/world-3"), storage.getWorldDirectory(3));
        assertFalse(storage.exists(3));

        // With a region file inside the folder, exists(3) turns true; before the folder existed it
        // was false.
        Files.createDirectories(storage.getWorldDirectory(3).resolve("region"));
        Files.writeString(storage.getWorldDirectory(3).resolve("region/r.0.0.mca"), "chunks");
        assertTrue(storage.exists(3));

        storage.deleteWorld(3);
        assertFalse(Files.exists(storage.getWorldDirectory(3)));

        // Deleting a slot that is already gone must not throw.
        storage.deleteWorld(3);
    }
}
