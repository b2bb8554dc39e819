// Stand-in for Minecraft's Commands: which command set a server gets.
package net.minecraft.commands;

public final class Commands {
    private Commands() {
    }

    public enum CommandSelection {
        INTEGRATED
    }
}
