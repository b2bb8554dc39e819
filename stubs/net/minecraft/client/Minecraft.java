// Stand-in for Minecraft's client: the task queue, the tick, the current world and player, and the login connection.
package net.minecraft.client;

import com.example.worldroulette.client.mixin.MinecraftConnectionAccessor;
import com.mojang.datafixers.DataFixer;

import java.io.File;
import java.net.Proxy;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.server.Services;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelStorageSource;

/**
 * Implements MinecraftConnectionAccessor itself: this stands in for the accessor mixin that Mixin
 * weaves into the real client at load.
 */
public class Minecraft implements Executor, MinecraftConnectionAccessor {
    private static Minecraft instance;

    public final File gameDirectory;
    public Level level;
    public LocalPlayer player;

    private final User user;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PackRepository resourcePackRepository = new PackRepository();
    private final DataFixer fixerUpper = new DataFixer() {
    };
    private final Services services = new Services();
    private final LevelStorageSource levelSource;
    private Connection connection;
    private Connection pendingConnection;

    public Minecraft(File gameDirectory, User user) {
        this.gameDirectory = gameDirectory;
        this.user = user;
        this.levelSource = LevelStorageSource.createDefault(gameDirectory.toPath().resolve("saves"));
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    @Override
    public void execute(Runnable task) {
        // Always queues until the next tick, unlike Minecraft, which runs the task at once on its
        // own thread outside a running task.
        this.tasks.add(task);
    }

    public void tick() {
        Runnable task;

        // Queued tasks are drained inside tick here; Minecraft drains them in its frame loop,
        // apart from tick.
        while ((task = this.tasks.poll()) != null) {
            task.run();
        }

        if (this.pendingConnection != null) {
            this.pendingConnection.tick();
        }

        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.onEndTick(this);
        }
    }

    /**
     * Puts the player into a world; a null connection means a world without a server connection.
     */
    public void joinWorld(Level level, Connection connection) {
        this.pendingConnection = null;
        this.connection = connection;
        this.level = level;
        this.player = new LocalPlayer();
        System.out.println("[CLIENT] Joined world " + level.getName());
    }

    public void disconnectWithProgressScreen() {
        if (this.connection != null) {
            this.connection.disconnect();
        }

        if (this.level != null) {
            System.out.println("[CLIENT] Left world " + this.level.getName());
        }

        this.connection = null;
        this.pendingConnection = null;
        this.level = null;
        this.player = null;
    }

    @Override
    public void worldRoulette$setPendingConnection(Connection connection) {
        this.pendingConnection = connection;
    }

    public User getUser() {
        return this.user;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    public LevelStorageSource getLevelSource() {
        return this.levelSource;
    }

    public PackRepository getResourcePackRepository() {
        return this.resourcePackRepository;
    }

    /**
     * Always NO_PROXY here; Minecraft returns the proxy given at launch.
     */
    public Proxy getProxy() {
        return Proxy.NO_PROXY;
    }

    public DataFixer getFixerUpper() {
        return this.fixerUpper;
    }

    public Services services() {
        return this.services;
    }
}
