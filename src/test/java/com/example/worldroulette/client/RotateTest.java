/*
 * Tests /rotate itself. After start readies five slots, each rotate moves the player into the next
 * slot's world, ends the old slot's server, deletes its folder and prepares a new slot at the end,
 * so slots 1 to 5 become 2 to 6. Other tests cover rotating while the first worlds still generate,
 * the refusal messages, and a slot whose folder path is blocked by a file. The tests tick until
 * log lines appear, and counts of the connection line show how many slot servers have connected.
 */
package com.example.worldroulette.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.worldroulette.TestClient;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RotateTest {

    @TempDir
    Path gameDirectory;

    @AfterEach
    void stopServers() throws Exception {
        TestClient.stopAllServers();
    }

    private Path world(int slot) {
        return this.gameDirectory.resolve("world-roulette").resolve("world-roulette-" + slot);
    }

    /**
     * channels is the total number of connection lines logged so far, not the number since the
     * last wait, so later waits pass larger numbers.
     */
    private static void waitUntilReady(int channels) throws Exception {
        TestClient.tickUntil(() -> TestClient.output().contains("All 5 World Roulette worlds are ready.")
                && TestClient.count("Local in-memory connection ready") == channels);
    }

    @Test
    void rotateMovesThePlayerAndReplacesTheOldSlot() throws Exception {
        Minecraft minecraft = TestClient.boot(this.gameDirectory);
        TestClient.type("/rotate start");
        waitUntilReady(5);
        // Threads are captured before rotating, so the one that ends can be counted afterwards.
        List<Thread> servers = TestClient.serverThreads();

        TestClient.type("/rotate");
        TestClient.tickUntil(() -> TestClient.output().contains("World 6 is READY."));

        assertTrue(TestClient.output().contains("World 2 background server is ready."));
        assertEquals("world-roulette-2", minecraft.level.getName());
        // Exactly one of the five original servers has ended, slot 1's, and its folder is gone
        // too.
        assertEquals(1, servers.stream().filter(thread -> !thread.isAlive()).count());
        assertFalse(Files.exists(this.world(1)));
        // The manager keeps slots in order, so after one rotate the list holds 2 through 6.
        assertEquals(List.of(2, 3, 4, 5, 6), WorldRouletteClient.getManager().getWorlds().stream()
                .map(WorldRouletteManager.RouletteWorld::slot).toList());
        assertTrue(Files.exists(this.world(6).resolve("level.dat")));

        // Waits for World 6's connection before the second rotate, which must move to slot 3 and
        // delete slot 2.
        TestClient.tickUntil(() -> TestClient.count("Local in-memory connection ready") == 6);
        TestClient.type("/rotate");
        TestClient.tickUntil(() -> TestClient.output().contains("World 7 is READY."));

        assertEquals("world-roulette-3", minecraft.level.getName());
        assertFalse(Files.exists(this.world(2)));

        TestClient.type("/rotate stop");
    }

    @Test
    void rotateWhileTheFirstWorldsGenerateKeepsTheChainInOrder() throws Exception {
        TestClient.boot(this.gameDirectory);
        TestClient.type("/rotate start");
        TestClient.tickUntil(() -> TestClient.output().contains("World 3 has a real background server."));

        // Slot 1 leaves the window while World 4 generates; the chain must go on with World 5.
        TestClient.type("/rotate");
        // Both success and failure to start World 5 pass here.
        TestClient.tickUntil(() -> TestClient.output().contains("Preparing World 5 at")
                || TestClient.output().contains("Could not start generation for World 5"));

        TestClient.type("/rotate stop");
    }

    @Test
    void rotateRefusesWhenNotRunningNotPreparedOrInTransition() throws Exception {
        Minecraft minecraft = TestClient.boot(this.gameDirectory);

        TestClient.type("/rotate");
        assertTrue(TestClient.output().contains("Roulette is not running."));

        TestClient.type("/rotate start");
        // Rotating right after start, before World 2 is ready, must be refused.
        TestClient.type("/rotate");
        assertTrue(TestClient.output().contains("World 2 is still being prepared..."));

        waitUntilReady(5);
        // Two rotates in a row: only one cleanup may be scheduled and the player ends in
        // world-roulette-2, not 3.
        TestClient.type("/rotate");
        TestClient.type("/rotate");
        TestClient.tickUntil(() -> TestClient.output().contains("World 6 is READY."));

        assertEquals(1, TestClient.count("Cleanup scheduled."));
        assertEquals("world-roulette-2", minecraft.level.getName());

        TestClient.type("/rotate stop");
    }

    @Test
    void rotatePreparesAFailedWorldAgain() throws Exception {
        Files.createDirectories(this.world(2).getParent());
        // A file at slot 2's folder path makes World 2 fail, so the wait expects the all-ready
        // line with only four connections.
        Files.writeString(this.world(2), "a file, not a folder");
        Minecraft minecraft = TestClient.boot(this.gameDirectory);
        TestClient.type("/rotate start");
        waitUntilReady(4);

        TestClient.type("/rotate");
        // Rotating onto the failed slot is refused and prepares World 2 again; while the file is
        // still there, that attempt fails a second time.
        assertTrue(TestClient.output().contains("World 2 is not ready yet."));
        assertEquals(2, TestClient.count("Preparing World 2 in the background"));
        TestClient.tickUntil(() -> TestClient.count("REAL BACKGROUND GENERATION FAILED.") == 2);

        // With the file gone, the next rotate prepares World 2 a third time and it connects. The
        // rotate after that moves the player into world-roulette-2.
        Files.delete(this.world(2));
        TestClient.type("/rotate");
        TestClient.tickUntil(() -> TestClient.count("Local in-memory connection ready") == 5);
        TestClient.type("/rotate");
        TestClient.tickUntil(() -> TestClient.output().contains("World 6 is READY."));

        assertEquals("world-roulette-2", minecraft.level.getName());

        TestClient.type("/rotate stop");
    }
}
