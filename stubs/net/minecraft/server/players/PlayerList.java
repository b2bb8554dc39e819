// Stand-in for Minecraft's PlayerList: the players on a server and its view and simulation distances.
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.LayeredRegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.RegistryLayer;
import net.minecraft.server.notifications.NotificationService;
import net.minecraft.world.level.storage.PlayerDataStorage;

public class PlayerList {
    private final List<NameAndId> players = new CopyOnWriteArrayList<>();
    private int viewDistance;
    private int simulationDistance;

    /**
     * The server, registries, player data and notifications are accepted as the mod passes them.
     */
    public PlayerList(
            MinecraftServer server,
            LayeredRegistryAccess<RegistryLayer> registries,
            PlayerDataStorage playerDataStorage,
            NotificationService notificationService
    ) {
    }

    public void addPlayer(NameAndId player) {
        this.players.add(player);
    }

    public void removePlayer(NameAndId player) {
        this.players.remove(player);
    }

    public void removeAll() {
        this.players.clear();
    }

    public int getPlayerCount() {
        return this.players.size();
    }

    public void setViewDistance(int viewDistance) {
        this.viewDistance = viewDistance;
    }

    public void setSimulationDistance(int simulationDistance) {
        this.simulationDistance = simulationDistance;
    }

}
