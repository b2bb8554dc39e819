/*
 * Boots the client and checks that the mod logs its start line. It also checks that /rotate has
 * exactly the start, stop and test-delete subcommands, that a bare /rotate answers when idle, and
 * that ids use the world-roulette namespace.
 */
package com.example.worldroulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModStartTest {

    @Test
    void hostLoadsTheModAndRotateIsRegistered(@TempDir Path gameDirectory) throws Exception {
        TestClient.boot(gameDirectory);

        assertTrue(TestClient.output().contains("World Roulette initialized."));
        // Set equality fails on any extra or missing subcommand under the rotate node.
        assertEquals(
                Set.of("start", "stop", "test-delete"),
                Main.getDispatcher().getRoot().getChildren().get("rotate").getChildren().keySet()
        );

        TestClient.type("/rotate");

        assertTrue(TestClient.output().contains("[CHAT] [World Roulette] Roulette is not running."));
        assertEquals("world-roulette:textures/gui/title.png", WorldRoulette.id("textures/gui/title.png").toString());
    }
}
