// Stand-in for Minecraft's LocalPlayer: chat shown to the player is printed as "[CHAT] <text>".
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;

public class LocalPlayer {
    /**
     * The formatting codes (a section sign and one character) are what the real chat draws as
     * colours; they are left out of the printed line.
     */
    public void sendSystemMessage(Component component) {
        System.out.println("[CHAT] " + component.text().replaceAll("§.", ""));
    }
}
