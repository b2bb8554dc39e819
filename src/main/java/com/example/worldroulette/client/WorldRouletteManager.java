/*
 * Runs the roulette: a window of WORLD_COUNT worlds with random seeds, each prepared on a
 * background server, and a rotate step that moves the player into the next prepared world. start
 * fills the window and chains preparation through prepareWorldAtIndex, whose completion callback
 * starts the next index. rotate connects the client to the next server and records the old slot
 * and a replacement slot. checkPendingCleanup, polled every client tick, waits until a player and
 * level exist again, drops the old slot, appends the replacement and generates it. Generation
 * callbacks post their work to the client thread through execute before reading or changing the
 * fields.
 */
package com.example.worldroulette.client;

import com.example.worldroulette.client.mixin.MinecraftConnectionAccessor;

import java.net.SocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientHandshakePacketListenerImpl;
import net.minecraft.client.multiplayer.LevelLoadTracker;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.login.ServerboundHelloPacket;

public class WorldRouletteManager {

    /**
     * Size of the window that start builds. The ready message in prepareWorldAtIndex quotes this
     * constant, not the current list size.
     */
    public static final int WORLD_COUNT = 5;

    private final Minecraft minecraft;
    private final WorldCreator worldCreator;
    private final BackgroundWorldGenerator backgroundGenerator;

    /**
     * Ordered window of worlds. start fills it with slots 1 to WORLD_COUNT, and each cleanup
     * appends one above the highest slot, so slots are not reused until start runs again.
     */
    private final List<RouletteWorld> worlds = new ArrayList<>();

    /**
     * The three cleanup fields are set together in rotate and cleared together in
     * checkPendingCleanup; -1 marks no slot.
     */
    private boolean cleanupPending = false;
    private int cleanupWorldSlot = -1;
    private int nextWorldSlotToGenerate = -1;
    private boolean running = false;
    /**
     * An index into worlds, not a slot number.
     */
    private int currentWorldIndex = 0;

    public WorldRouletteManager(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.worldCreator = new WorldCreator(minecraft);
        this.backgroundGenerator = new BackgroundWorldGenerator(minecraft, minecraft.gameDirectory.toPath());
    }

    /**
     * Leaves the current world, then opens an in-memory connection to the prepared server. It
     * starts a play-bound login with a handshake listener, sends a hello packet with the local
     * user's name and profile id, and registers the connection with the client through the mixin
     * accessor. If the server has no memory address, it stops after the disconnect.
     */
    private void connectToPreparedWorld(RouletteServer server) {
        System.out.println("[World Roulette] Connecting client to prepared world...");

        System.out.println("[World Roulette] Disconnecting current client world...");
        this.minecraft.disconnectWithProgressScreen();

        SocketAddress address = server.getMemoryAddress();

        if (address == null) {
            System.out.println("[World Roulette] ERROR: Prepared server has no memory address.");
            this.sendMessage("§cWorld connection is not ready.");
            return;
        }

        System.out.println("[World Roulette] Connecting to: " + address);

        Connection connection = Connection.connectToLocalServer(address);
        LevelLoadTracker levelLoadTracker = new LevelLoadTracker(0L);
        Duration clientMaxCatchupDuration = Duration.ZERO;

        connection.initiateServerboundPlayConnection(
                address.toString(),
                0,
                new ClientHandshakePacketListenerImpl(
                        connection,
                        this.minecraft,
                        null,
                        null,
                        false,
                        clientMaxCatchupDuration,
                        reportPoorTps -> {
                        },
                        levelLoadTracker,
                        null
                )
        );

        connection.send(new ServerboundHelloPacket(
                this.minecraft.getUser().getName(),
                this.minecraft.getUser().getProfileId()
        ));

        ((MinecraftConnectionAccessor) this.minecraft).worldRoulette$setPendingConnection(connection);

        System.out.println("[World Roulette] Pending client connection registered.");

        System.out.println("[World Roulette] Client connection initiated.");
    }

    /**
     * Refuses to start twice or outside a world. It clears any old window and prepared servers,
     * then draws WORLD_COUNT seeds from a fresh Random, giving slots 1 to 5 with index 0 as the
     * current one.
     */
    public void start() {
        if (this.running) {
            this.sendMessage("§eRoulette is already running.");
            return;
        }

        if (this.minecraft.level == null) {
            this.sendMessage("§cYou must be inside a world first.");
            return;
        }

        this.worlds.clear();
        this.backgroundGenerator.clear();

        Random random = new Random();

        for (int i = 0; i < WORLD_COUNT; i++) {
            long seed = random.nextLong();
            this.worlds.add(new RouletteWorld(i + 1, seed));
        }

        this.currentWorldIndex = 0;
        this.running = true;

        this.sendMessage("§aWorld Roulette started!");
        this.sendMessage("§7Starting background generation of all " + WORLD_COUNT + " worlds...");

        // Each call of prepareWorldAtIndex starts at most one generation, and later ones follow
        // from its completion callback. The messages after this line therefore appear before any
        // world is ready.
        this.prepareAllWorlds();

        this.sendMessage("§7Created " + WORLD_COUNT + " random world slots.");

        for (RouletteWorld world : this.worlds) {
            this.sendMessage("§8World " + world.slot() + " §7seed: §f" + world.seed());
        }

        this.sendMessage("§eCurrent slot: §f1");
    }

    /**
     * Refuses while stopped or while the previous transition still has cleanup pending. It
     * connects only when the next world's server is prepared and has an overworld. If that world
     * is not prepared and nothing is generating, it starts that world through prepareNextWorld
     * instead.
     */
    public void rotate() {
        if (!this.running) {
            this.sendMessage("§cRoulette is not running.");
            this.sendMessage("§7Use §f/rotate start §7first.");
            return;
        }

        if (this.cleanupPending) {
            this.sendMessage("§ePlease wait until the current world transition finishes.");
            return;
        }

        // With five worlds and current index 4, the next index is 5, which wraps to 0.
        int nextWorldIndex = this.currentWorldIndex + 1;

        if (nextWorldIndex >= this.worlds.size()) {
            nextWorldIndex = 0;
        }

        RouletteWorld nextWorld = this.worlds.get(nextWorldIndex);
        int nextWorldSlot = nextWorld.slot();

        if (!this.backgroundGenerator.isPrepared(nextWorldSlot)) {
            if (this.backgroundGenerator.isGenerating()) {
                this.sendMessage("§eWorld " + nextWorldSlot + " §7is still being prepared...");
            } else {
                this.sendMessage("§cWorld " + nextWorldSlot + " §7is not ready yet.");
                this.prepareNextWorld();
            }

            return;
        }

        RouletteServer nextServer = this.backgroundGenerator.getPreparedServer(nextWorldSlot);

        if (nextServer == null) {
            this.sendMessage("§cWorld " + nextWorldSlot + " §7is not ready yet.");
            return;
        }

        if (nextServer.overworld() == null) {
            this.sendMessage("§cWorld " + nextWorldSlot + " §7has no overworld.");
            return;
        }

        this.sendMessage("§aWorld " + nextWorldSlot + " §7background server is ready.");

        System.out.println("[World Roulette] Rotate destination server: " + nextServer);
        System.out.println("[World Roulette] Rotate destination overworld: " + nextServer.overworld());

        // The old slot stays -1 when currentWorldIndex is out of range, and in that case no cleanup
        // is scheduled.
        int oldWorldSlot = -1;

        if (this.currentWorldIndex >= 0 && this.currentWorldIndex < this.worlds.size()) {
            oldWorldSlot = this.worlds.get(this.currentWorldIndex).slot();
        }

        this.connectToPreparedWorld(nextServer);

        // Slots start at 1, so this holds whenever an old slot was found above.
        if (oldWorldSlot >= 1) {
            this.cleanupPending = true;
            this.cleanupWorldSlot = oldWorldSlot;

            // For example, a window of slots 2 to 6 gives a highest slot of 6, so the replacement
            // becomes slot 7. The removal itself waits for checkPendingCleanup.
            int highestSlot = 0;

            for (RouletteWorld world : this.worlds) {
                if (world.slot() > highestSlot) {
                    highestSlot = world.slot();
                }
            }

            this.nextWorldSlotToGenerate = highestSlot + 1;

            System.out.println("[World Roulette] Cleanup scheduled.");
            System.out.println("[World Roulette] Old world slot to delete: " + this.cleanupWorldSlot);
            System.out.println("[World Roulette] New world slot to generate: " + this.nextWorldSlotToGenerate);
        }
    }

    /**
     * Starts the preparation chain at index 0. It does nothing when stopped or when the window is
     * empty.
     */
    private void prepareAllWorlds() {
        if (!this.running || this.worlds.isEmpty()) {
            return;
        }

        this.prepareWorldAtIndex(0);
    }

    /**
     * Walks the window from index, skips slots that are already prepared and starts generation for
     * the first one that is not. Its callback continues from that world's current index plus one.
     * If a rotation has removed the world meanwhile, indexOf gives -1, and the walk restarts at
     * index 0, skipping prepared slots. Running past the end reports that all worlds are ready.
     * When generation cannot start, a message is sent and nothing else in this method continues
     * the chain.
     */
    private void prepareWorldAtIndex(int index) {
        if (!this.running || index >= this.worlds.size()) {
            if (this.running) {
                this.sendMessage("§aAll " + WORLD_COUNT + " World Roulette worlds are ready.");
            }

            return;
        }

        RouletteWorld world = this.worlds.get(index);

        if (this.backgroundGenerator.isPrepared(world.slot())) {
            this.prepareWorldAtIndex(index + 1);
            return;
        }

        this.sendMessage("§bPreparing World " + world.slot() + " §7in the background...");

        boolean started = this.backgroundGenerator.generate(
                world.slot(),
                "world-roulette-" + world.slot(),
                world.seed(),
                () -> Minecraft.getInstance().execute(() -> {
                    // A stop during generation ends the chain here.
                    if (!this.running) {
                        return;
                    }

                    if (this.backgroundGenerator.isPrepared(world.slot())) {
                        this.sendMessage("§aWorld " + world.slot() + " §7is READY.");
                    }

                    // The index is looked up again, because a rotation may have removed an earlier
                    // slot while this world was generating.
                    this.prepareWorldAtIndex(this.worlds.indexOf(world) + 1);
                })
        );

        if (!started) {
            this.sendMessage("§cCould not start generation for World " + world.slot());
        }
    }

    /**
     * Starts generating the world after the current index, wrapping like rotate. It skips that
     * world if it is already prepared or if any generation is in progress. It passes no completion
     * callback, so it does not continue any chain.
     */
    private void prepareNextWorld() {
        if (!this.running || this.worlds.isEmpty()) {
            return;
        }

        int nextWorldIndex = this.currentWorldIndex + 1;

        if (nextWorldIndex >= this.worlds.size()) {
            nextWorldIndex = 0;
        }

        RouletteWorld nextWorld = this.worlds.get(nextWorldIndex);

        if (this.backgroundGenerator.isPrepared(nextWorld.slot())) {
            return;
        }

        if (this.backgroundGenerator.isGenerating()) {
            return;
        }

        boolean started = this.backgroundGenerator.generate(
                nextWorld.slot(),
                "world-roulette-" + nextWorld.slot(),
                nextWorld.seed()
        );

        if (started) {
            this.sendMessage("§bPreparing World " + nextWorld.slot() + " §7in the background...");
        }
    }

    /**
     * Clears running first, so callbacks still in flight return early, then empties the window and
     * the generator's prepared servers.
     */
    public void stop() {
        this.running = false;
        this.worlds.clear();
        this.currentWorldIndex = 0;
        this.backgroundGenerator.clear();

        this.sendMessage("§cWorld Roulette stopped.");
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Turns the zero-based index into a one-based position. That position matches the slot only
     * until the first cleanup: after it, the window holds slots 2 to 6 and index 0 reports 1.
     */
    public int getCurrentWorld() {
        return this.currentWorldIndex + 1;
    }

    public List<RouletteWorld> getWorlds() {
        // Returns an unmodifiable copy, so callers cannot change the window.
        return List.copyOf(this.worlds);
    }

    /**
     * Only the generator's prepared server for slot 1 is removed; the window list still holds slot
     * 1.
     */
    public void testDeleteWorld() {
        System.out.println("[World Roulette] TEST: deleting World 1");

        this.backgroundGenerator.removePrepared(1);

        this.sendMessage("§eTEST: World 1 deletion requested.");
    }

    private void sendMessage(String message) {
        if (this.minecraft.player != null) {
            this.minecraft.player.sendSystemMessage(Component.literal("[World Roulette] " + message));
        }
    }

    /**
     * The slot is the stable world number used in level names such as world-roulette-3, and the
     * seed drives that world's generation.
     */
    public record RouletteWorld(int slot, long seed) {
    }

    /**
     * Polled every tick. It acts only when a transition is pending and the client again has both a
     * player and a level, which the log below treats as the player having entered the new world.
     */
    public void checkPendingCleanup() {
        if (!this.cleanupPending) {
            return;
        }

        if (this.minecraft.player == null) {
            return;
        }

        if (this.minecraft.level == null) {
            return;
        }

        int oldSlot = this.cleanupWorldSlot;
        int newSlot = this.nextWorldSlotToGenerate;

        // Run cleanup only once.
        this.cleanupPending = false;
        // Reading and clearing the fields before the work means a later tick cannot repeat it,
        // even if something below throws.
        this.cleanupWorldSlot = -1;
        this.nextWorldSlotToGenerate = -1;

        System.out.println("[World Roulette] Player has entered the new world.");
        System.out.println("[World Roulette] Now removing old world slot " + oldSlot);

        this.backgroundGenerator.removePrepared(oldSlot);

        // currentWorldIndex is reset to 0 because the new world is always the first one left after
        // the removal. For example, rotating from [1,2,3,4,5] at index 0 goes to slot 2, and
        // removing slot 1 gives [2,3,4,5,6] with slot 2 at index 0. A wrap from index 4 to index 0
        // also leaves the target at index 0.
        this.worlds.removeIf(world -> world.slot() == oldSlot);

        System.out.println("[World Roulette] Removed World " + oldSlot + " from the roulette window.");

        long newSeed = new Random().nextLong();
        RouletteWorld newWorld = new RouletteWorld(newSlot, newSeed);

        this.worlds.add(newWorld);
        this.currentWorldIndex = 0;

        System.out.println("[World Roulette] New roulette window:");

        for (RouletteWorld world : this.worlds) {
            System.out.println("[World Roulette]   World " + world.slot());
        }

        System.out.println("[World Roulette] Starting preparation of replacement world slot " + newSlot);
        System.out.println("[World Roulette] Replacement world seed: " + newSeed);

        // The replacement's callback only reports readiness; it does not chain any further
        // preparation.
        boolean started = this.backgroundGenerator.generate(
                newSlot,
                "world-roulette-" + newSlot,
                newSeed,
                () -> Minecraft.getInstance().execute(() -> {
                    if (!this.running) {
                        return;
                    }

                    if (this.backgroundGenerator.isPrepared(newSlot)) {
                        this.sendMessage("§aWorld " + newSlot + " §7is READY.");
                        System.out.println("[World Roulette] World " + newSlot + " is READY.");
                    }
                })
        );

        if (!started) {
            System.out.println("[World Roulette] WARNING: Could not start generation for replacement World " + newSlot);
            this.sendMessage("§cCould not start generation for World " + newSlot);
        } else {
            this.sendMessage("§bPreparing World " + newSlot + " §7in the background...");
        }
    }
}
