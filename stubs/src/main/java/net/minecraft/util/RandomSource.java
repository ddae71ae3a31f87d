// Stand-in for Minecraft 1.20.1 (stubs/): a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        Random random = new Random();
        return random::nextFloat;
    }

    float nextFloat();
}
