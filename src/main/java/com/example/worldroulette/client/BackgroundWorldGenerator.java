/*
 * Generates worlds for numbered slots on one daemon worker thread, one request at a time, and
 * keeps each finished slot's server and session. generate claims the GENERATING status under the
 * object lock and queues runGeneration. The worker builds a RouletteWorldGenerator, blocks on its
 * future, stores the server, then prepares and stores a BackgroundWorldSession, and sets READY or
 * FAILED before calling the optional callback. Status, slot and error are volatile so other
 * threads can poll them, and the two maps are concurrent. removePrepared halts a slot's server,
 * waits for its thread to end and deletes the world folder; clear and shutdown do this for each
 * slot that has a server.
 */
package com.example.worldroulette.client;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;

public class BackgroundWorldGenerator {

    /**
     * State of the latest generation request; READY and FAILED stay until the next accepted
     * generate or a clear.
     */
    public enum Status {
        IDLE,
        GENERATING,
        READY,
        FAILED
    }

    private final Minecraft minecraft;

    /**
     * A single worker thread runs each queued generation in turn. Because it is a daemon thread, a
     * running generation does not keep the JVM alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "World-Roulette-Generator");
        thread.setDaemon(true);

        return thread;
    });

    /**
     * Root folder for every slot's world, "world-roulette" under the game directory; runGeneration
     * creates it on demand.
     */
    private final Path worldsDirectory;

    /**
     * Keyed by slot number. A slot's server is stored before its session is prepared, so a slot
     * counts as prepared only when it appears in both maps.
     */
    private final Map<Integer, BackgroundWorldSession> sessions = new ConcurrentHashMap<>();
    private final Map<Integer, RouletteServer> servers = new ConcurrentHashMap<>();

    /**
     * Written by the worker thread without the lock, so it is volatile for readers on other
     * threads.
     */
    private volatile Status status = Status.IDLE;
    /**
     * -1 means no slot is being generated.
     */
    private volatile int generatingSlot = -1;
    private volatile Throwable error;

    /**
     * The game directory is only used here to derive worldsDirectory.
     */
    public BackgroundWorldGenerator(Minecraft minecraft, Path gameDirectory) {
        this.minecraft = minecraft;
        this.worldsDirectory = gameDirectory.resolve("world-roulette");
    }

    /**
     * Same as the four-argument form with no callback; the nested synchronized call reuses the
     * lock already held.
     */
    public synchronized boolean generate(int slot, String worldName, long seed) {
        return generate(slot, worldName, seed, null);
    }

    /**
     * Returns false and queues nothing if the slot already has a session or a server, or if any
     * slot is generating. For example, generate(2, ...) while slot 0 is GENERATING is refused. A
     * true result only means the job was queued; the outcome arrives later through status or
     * onComplete.
     */
    public synchronized boolean generate(
        int slot,
        String worldName,
        long seed,
        Runnable onComplete
    ) {
        if (this.sessions.containsKey(slot)) {
            return false;
        }

        if (this.servers.containsKey(slot)) {
            return false;
        }

        if (this.status == Status.GENERATING) {
            return false;
        }

        // Set under the lock before the job is queued, so a second synchronized call made before
        // the worker starts already sees GENERATING.
        this.status = Status.GENERATING;
        this.generatingSlot = slot;
        this.error = null;

        this.executor.execute(() -> this.runGeneration(slot, worldName, seed, onComplete));

        return true;
    }

    /**
     * Runs on the worker thread. Any Throwable, including a failed future or a failed metadata
     * write, ends in the FAILED branch.
     */
    private void runGeneration(
        int slot,
        String worldName,
        long seed,
        Runnable onComplete
    ) {
        try {
            Files.createDirectories(this.worldsDirectory);

            // worldName becomes a folder name directly under worldsDirectory.
            Path worldDirectory = this.worldsDirectory.resolve(worldName);

            System.out.println(
                "[World Roulette] Preparing World "
                    + slot
                    + " at "
                    + worldDirectory
            );

            System.out.println(
                "[World Roulette] Starting REAL Minecraft generation..."
            );

            RouletteWorldGenerator worldGenerator =
                new RouletteWorldGenerator(
                    this.minecraft
                );

            CompletableFuture<RouletteServer> serverFuture =
                worldGenerator.generate(
                    worldDirectory,
                    worldName,
                    seed
                );

            System.out.println(
                "[World Roulette] WorldLoader request submitted for World "
                    + slot
            );

            // Blocks the worker until the server future completes. An exceptional completion is
            // thrown here as a CompletionException and handled by the catch below.
            RouletteServer server =
                serverFuture.join();

            if (server == null) {
                throw new IllegalStateException(
                    "RouletteWorldGenerator returned a null server"
                );
            }

            // The server is stored before the session. If session.prepare then throws, the server
            // stays in the map, and the slot refuses new generate calls until removePrepared
            // clears it.
            this.servers.put(slot, server);

            System.out.println(
                "[World Roulette] BACKGROUND SERVER READY for World "
                    + slot
            );

            BackgroundWorldSession session =
                new BackgroundWorldSession(
                    slot,
                    worldName,
                    seed,
                    worldDirectory
                );

            // Creates the world folder if needed and writes the slot, name and seed metadata file.
            session.prepare();

            this.sessions.put(slot, session);

            // READY is set before the callback, so a callback that reads getStatus sees the
            // result.
            this.status = Status.READY;
            this.generatingSlot = -1;

            System.out.println(
                "[World Roulette] World "
                    + slot
                    + " is READY."
            );

            System.out.println(
                "[World Roulette] World "
                    + slot
                    + " has a real background server."
            );

            // The callback runs on the worker thread, not on the caller's thread.
            if (onComplete != null) {
                onComplete.run();
            }

        } catch (Throwable throwable) {
            this.error = throwable;
            this.status = Status.FAILED;
            this.generatingSlot = -1;

            System.err.println(
                "[World Roulette] REAL BACKGROUND GENERATION FAILED."
            );

            throwable.printStackTrace();

            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    /**
     * True only after both the server and the prepared session have been stored.
     */
    public boolean isPrepared(int slot) {
        return this.sessions.containsKey(slot)
            && this.servers.containsKey(slot);
    }

    /**
     * Returns null for a slot that has no session.
     */
    public BackgroundWorldSession getPrepared(int slot) {
        return this.sessions.get(slot);
    }

    public RouletteServer getPreparedServer(int slot) {
        return this.servers.get(slot);
    }

    /**
     * Removes both map entries first, so lookups stop finding the slot at once. Without a server,
     * only the session's folder is deleted. With a server, the server is halted, the caller waits
     * for its thread to end, the session is closed, and the folder is then deleted.
     */
    public void removePrepared(int slot) {
    System.out.println(
        "[World Roulette] Removing prepared world slot " + slot
    );

    RouletteServer server =
        this.servers.remove(slot);

    BackgroundWorldSession session =
        this.sessions.remove(slot);

    Path worldDirectory = null;

    if (session != null) {
        worldDirectory =
            session.getWorldDirectory();
    }

    if (server == null) {
        System.out.println(
            "[World Roulette] No server found for slot "
                + slot
        );

        if (session != null && worldDirectory != null) {
            deleteWorldDirectory(
                worldDirectory
            );
        }

        return;
    } else {
        System.out.println(
            "[World Roulette] Stopping server for slot "
                + slot
        );

        try {
            // An error here is logged and removal continues; the wait loop below is what ensures
            // the server thread has ended.
            server.halt(false);
        } catch (Throwable error) {
            System.err.println(
                "[World Roulette] Error stopping server for slot "
                    + slot
            );

            error.printStackTrace();
        }

        Thread serverThread =
            server.getServerThread();

        if (serverThread != null) {
            System.out.println(
                "[World Roulette] Waiting for server thread to terminate..."
            );

            // Busy-waits on the calling thread with no timeout, so this call does not return until
            // the server thread has ended. This keeps deletion from starting while the server
            // still runs.
            while (serverThread.isAlive()) {
                Thread.yield();
            }

            System.out.println(
                "[World Roulette] Server thread has completely terminated."
            );
        }

        if (session != null) {
            try {
                session.close();
            } catch (Throwable error) {
                System.err.println(
                    "[World Roulette] Error closing world session."
                );

                error.printStackTrace();
            }
        }

        // When there is no session, the folder is taken from the server's storage root and turned
        // into an absolute path.
        if (worldDirectory == null) {
            LevelStorageSource.LevelStorageAccess storage =
                server.getWorldStorage();

            if (storage != null) {
                worldDirectory =
                    storage
                        .getLevelPath(
                            LevelResource.ROOT
                        )
                        .toAbsolutePath();
            }
        }
    }

    if (worldDirectory != null) {
        deleteWorldDirectory(
            worldDirectory
        );
    } else {
        System.err.println(
            "[World Roulette] Could not determine world directory for slot "
                + slot
        );
    }

    System.out.println(
        "[World Roulette] Finished removing world slot "
            + slot
    );
}

    /**
     * Deletes the tree in post-order: files first, then each directory once it is empty. For
     * example, the file under region/ is removed, then region, then the world folder. IO errors
     * are logged, not rethrown, so callers carry on.
     */
    private void deleteWorldDirectory(Path directory) {
    // A missing folder is treated as already removed.
    if (!Files.exists(directory)) {
        System.out.println(
            "[World Roulette] World directory already gone: "
                + directory
        );

        return;
    }

    System.out.println(
        "[World Roulette] Deleting world directory: "
            + directory
    );

    try {
        Files.walkFileTree(
            directory,
            new SimpleFileVisitor<>() {
                @Override
                public FileVisitResult visitFile(
                    Path file,
                    BasicFileAttributes attributes
                ) throws IOException {

                    Files.deleteIfExists(file);

                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(
                    Path dir,
                    IOException exception
                ) throws IOException {

                    // Passes on an error from listing a directory, which aborts the walk and sends
                    // it to the catch below.
                    if (exception != null) {
                        throw exception;
                    }

                    Files.deleteIfExists(dir);

                    return FileVisitResult.CONTINUE;
                }
            }
        );

        System.out.println(
            "[World Roulette] World directory deleted: "
                + directory
        );
    } catch (IOException exception) {
        System.err.println(
            "[World Roulette] FAILED to delete world directory: "
                + directory
        );

        exception.printStackTrace();
    }
}

    public boolean isGenerating() {
        return this.status == Status.GENERATING;
    }

    public Status getStatus() {
        return this.status;
    }

    public int getGeneratingSlot() {
        return this.generatingSlot;
    }

    public Throwable getError() {
        return this.error;
    }

    /**
     * Counts sessions only, so a slot whose server was stored but whose session failed is not
     * included.
     */
    public int getPreparedCount() {
        return this.sessions.size();
    }

    /**
     * Takes a snapshot of the server keys because removePrepared changes the map during the loop.
     * Slots that have a session but no server are left as they are. A failure on one slot is
     * printed and the loop moves on to the next slot.
     */
    public void clear() {
    Integer[] slots =
        this.servers
            .keySet()
            .toArray(new Integer[0]);

    for (Integer slot : slots) {
        try {
            this.removePrepared(
                slot
            );
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }

    // Reset to IDLE with no error so the next generate call is accepted.
    this.status = Status.IDLE;
    this.generatingSlot = -1;
    this.error = null;
}

    /**
     * Clears the slots first, then calls shutdownNow, which stops the worker and drops any queued
     * job.
     */
    public void shutdown() {
        this.clear();
        this.executor.shutdownNow();
    }

}
