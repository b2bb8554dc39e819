// Stand-in for Minecraft's ServerboundHelloPacket: the login hello with the player's name and profile id.
package net.minecraft.network.protocol.login;

import java.util.UUID;

public record ServerboundHelloPacket(String name, UUID profileId) {
}
