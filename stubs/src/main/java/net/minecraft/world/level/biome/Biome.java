// Stand-in for Minecraft 1.20.1 (stubs/): a biome, which here only says what falls from the sky.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    public enum Precipitation { NONE, RAIN, SNOW }

    private final Precipitation precipitation;

    public Biome(Precipitation precipitation) { this.precipitation = precipitation; }

    /** getPrecipitationAt */
    public Precipitation m_264600_(BlockPos pos) { return precipitation; }
}
