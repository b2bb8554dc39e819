/*
 * Fabric entry point that logs one line when the mod starts and provides a shared logger plus a
 * helper that builds resource identifiers in the mod's own namespace.
 */
package com.example.worldroulette;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorldRoulette implements ModInitializer {

	/**
	 * Serves as both the logger name and the identifier namespace, so changing it changes every
	 * identifier built by id.
	 */
	public static final String MOD_ID = "world-roulette";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("World Roulette initialized.");
	}

	/**
	 * Creates a mod resource identifier.
	 *
	 * Example:
	 *
	 *     id("textures/gui/title.png")
	 *
	 * becomes:
	 *
	 *     world-roulette:textures/gui/title.png
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

}
