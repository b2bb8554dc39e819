// Stand-in for Minecraft's online services bundle: sign-in and profile services are not rebuilt.
package net.minecraft.server;

public final class Services {
}
