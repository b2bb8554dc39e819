/*
 * Tests the background worlds behind /rotate. Start must fill five slot folders under
 * world-roulette, each with metadata and level data that carry the same seed. Test-delete and stop
 * must remove servers and folders, and start outside a world must do nothing. Other tests drive
 * BackgroundWorldGenerator and RouletteWorldGenerator directly. Each test boots a fresh client in
 * its own temp directory, and the AfterEach hook interrupts any Server thread left alive so one
 * test's threads do not show in the next test's counts.
 */
package com.example.worldroulette.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.worldroulette.TestClient;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackgroundWorldsTest {

    /**
     * JUnit makes a new empty directory for each test, so slot folders never carry over between
     * tests.
     */
    @TempDir
    Path gameDirectory;

    @AfterEach
    void stopServers() throws Exception {
        TestClient.stopAllServers();
    }

    private Path rouletteDirectory() {
        return this.gameDirectory.resolve("world-roulette");
    }

    /**
     * The client has no thread of its own here, so queued client work only runs while tickUntil
     * ticks it on the test thread.
     */
    private void startAndWaitUntilReady() throws Exception {
        TestClient.boot(this.gameDirectory);
        TestClient.type("/rotate start");
        TestClient.tickUntil(() -> TestClient.output().contains("All 5 World Roulette worlds are ready."));
    }

    @Test
    void startGeneratesFiveWorlds() throws Exception {
        this.startAndWaitUntilReady();

        for (int slot = 1; slot <= 5; slot++) {
            Path world = this.rouletteDirectory().resolve("world-roulette-" + slot);
            String metadata = Files.readString(world.resolve("world-roulette.txt"));
            // orElseThrow fails the test if the metadata holds no seed= line.
            String seed = metadata.lines().filter(line -> line.startsWith("seed=")).findFirst().orElseThrow();

            assertTrue(metadata.contains("slot=" + slot));
            // substring(5) drops the "seed=" prefix, so a line seed=123 must match the log text
            // "World 1 seed: 123".
            assertTrue(TestClient.output().contains("World " + slot + " seed: " + seed.substring(5)));
            // The whole seed= line must also appear in level.dat, so metadata and level data
            // agree.
            assertTrue(Files.readString(world.resolve("level.dat")).contains(seed));
            assertTrue(TestClient.output().contains("World " + slot + " is READY."));
        }

        // Each count must be exactly 5, one per slot, so no slot may load or warm up twice.
        assertEquals(5, TestClient.count("Background load START"));
        assertEquals(5, TestClient.count("Background load focus: minecraft:overworld"));
        assertEquals(5, TestClient.count("Background load FINISH"));
        assertEquals(5, TestClient.count("Spawn chunk warm-up complete: 121 chunks"));
        // The in-memory connections can come up after the all-ready line, so this waits for all
        // five instead of asserting at once.
        TestClient.tickUntil(() -> TestClient.count("Local in-memory connection ready") == 5);

        // A second start while running must be refused rather than start five more worlds.
        TestClient.type("/rotate start");
        assertTrue(TestClient.output().contains("Roulette is already running."));

        TestClient.type("/rotate stop");
    }

    @Test
    void testDeleteRemovesSlotOneOnly() throws Exception {
        this.startAndWaitUntilReady();

        TestClient.type("/rotate test-delete");

        // Four threads remain, so test-delete must halt slot 1's server as well as delete its
        // folder.
        assertEquals(4, TestClient.serverThreads().size());
        assertFalse(Files.exists(this.rouletteDirectory().resolve("world-roulette-1")));

        for (int slot = 2; slot <= 5; slot++) {
            assertTrue(Files.isDirectory(this.rouletteDirectory().resolve("world-roulette-" + slot)));
        }

        TestClient.type("/rotate stop");
    }

    @Test
    void stopHaltsEveryServerAndDeletesEveryFolder() throws Exception {
        this.startAndWaitUntilReady();

        TestClient.type("/rotate stop");

        assertTrue(TestClient.output().contains("World Roulette stopped."));
        // This is checked with no ticking in between, so the server threads must already be gone
        // when the stop command returns.
        assertEquals(0, TestClient.serverThreads().size());

        // The world-roulette folder itself must remain but be empty; try-with-resources closes the
        // directory stream.
        try (var folders = Files.list(this.rouletteDirectory())) {
            assertEquals(0, folders.count());
        }
    }

    @Test
    void startOutsideAWorldStartsNothing() throws Exception {
        Minecraft minecraft = TestClient.boot(this.gameDirectory);
        // Drops any level and player first, so start runs with no world open.
        minecraft.disconnectWithProgressScreen();

        TestClient.type("/rotate start");

        assertFalse(WorldRouletteClient.getManager().isRunning());
        // Not even the world-roulette folder may be created.
        assertFalse(Files.exists(this.rouletteDirectory()));
    }

    @Test
    void generatorRefusesHeldSlotsAndOverlapsAndShutdownHaltsServers() throws Exception {
        Minecraft minecraft = TestClient.boot(this.gameDirectory);
        BackgroundWorldGenerator generator = new BackgroundWorldGenerator(minecraft, this.gameDirectory);

        // The first call is accepted. While it runs, a call for another slot is refused, so only
        // one generation runs at a time.
        assertTrue(generator.generate(1, "world-roulette-1", 11L));
        assertFalse(generator.generate(2, "world-roulette-2", 22L));

        // Waits until slot 1 is prepared and its server has an overworld. Another generate for
        // that held slot must then be refused.
        TestClient.tickUntil(() -> generator.isPrepared(1) && generator.getPreparedServer(1).overworld() != null);
        assertFalse(generator.generate(1, "world-roulette-1", 11L));

        Thread serverThread = generator.getPreparedServer(1).getServerThread();
        // shutdown must have ended the server thread by the time it returns; this is checked
        // without ticking.
        generator.shutdown();

        assertFalse(serverThread.isAlive());
    }

    @Test
    void failedGenerationKeepsTheErrorAndStillCompletes() throws Exception {
        Minecraft minecraft = TestClient.boot(this.gameDirectory);
        BackgroundWorldGenerator generator = new BackgroundWorldGenerator(minecraft, this.gameDirectory);
        Files.createDirectories(this.rouletteDirectory());
        // A plain file at the slot's folder path keeps the world from being created there.
        Files.writeString(this.rouletteDirectory().resolve("world-roulette-1"), "a file, not a folder");
        AtomicBoolean completed = new AtomicBoolean();

        // The four-argument generate takes a completion callback, which the test waits on; it must
        // run even when generation fails.
        generator.generate(1, "world-roulette-1", 11L, () -> completed.set(true));
        TestClient.tickUntil(completed::get);

        // After a failure the generator keeps FAILED status and the error, and slot 1 does not
        // count as prepared.
        assertEquals(BackgroundWorldGenerator.Status.FAILED, generator.getStatus());
        assertNotNull(generator.getError());
        assertFalse(generator.isPrepared(1));
    }

    @Test
    @SuppressWarnings("unchecked")
    void removePreparedWithoutServerStillDeletesTheFolder() throws Exception {
        Minecraft minecraft = TestClient.boot(this.gameDirectory);
        BackgroundWorldGenerator generator = new BackgroundWorldGenerator(minecraft, this.gameDirectory);
        Path world = this.rouletteDirectory().resolve("world-roulette-1");
        // The session is prepared by hand and has no server attached.
        BackgroundWorldSession session = new BackgroundWorldSession(1, "world-roulette-1", 11L, world);
        session.prepare();

        // Nothing public holds a session without its server, so one is put in by hand.
        Field sessions = BackgroundWorldGenerator.class.getDeclaredField("sessions");
        // setAccessible is needed because the field is private. This ties the test to the field
        // name sessions and its map type.
        sessions.setAccessible(true);
        ((Map<Integer, BackgroundWorldSession>) sessions.get(generator)).put(1, session);

        // removePrepared must delete the folder even though there is no server to stop.
        generator.removePrepared(1);

        assertFalse(Files.exists(world));
    }

    @Test
    void storageAccessRejectsAPathWithNoParent() throws Exception {
        Minecraft minecraft = TestClient.boot(this.gameDirectory);

        // Path.of("world-3") is relative with no parent, which createStorageAccess must reject
        // with IllegalArgumentException.
        assertThrows(
                IllegalArgumentException.class,
                () -> new RouletteWorldGenerator(minecraft).createStorageAccess(Path.of("world-3"))
        );
    }
}
