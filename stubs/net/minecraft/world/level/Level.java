// Stand-in for Minecraft's Level: a world, named by its folder.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("overworld");

    private final String name;

    public Level(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
