// Stand-in for Minecraft's ClientHandshakePacketListenerImpl: puts the client into the server's world
// when the login finishes, or drops the connection when it is refused.
package net.minecraft.client.multiplayer;

import java.time.Duration;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.world.level.Level;

public class ClientHandshakePacketListenerImpl {
    private final Connection connection;
    private final Minecraft minecraft;

    /**
     * Only the connection and the client are used; the other arguments are accepted as the mod
     * passes them.
     */
    public ClientHandshakePacketListenerImpl(
            Connection connection,
            Minecraft minecraft,
            Object serverData,
            Object parent,
            boolean newWorld,
            Duration maxCatchupDuration,
            Consumer<Boolean> poorTpsReporter,
            LevelLoadTracker levelLoadTracker,
            Object transferState
    ) {
        this.connection = connection;
        this.minecraft = minecraft;
    }

    public void handleLoginFinished(Level level) {
        this.minecraft.joinWorld(level, this.connection);
    }

    public void onDisconnect(String reason) {
        System.out.println("[CLIENT] Connection refused: " + reason);
        this.minecraft.worldRoulette$setPendingConnection(null);
    }
}
