/*
 * Checks how freshness scales eating. The test player eats cooked beef at chosen decays, and the
 * resulting food level, saturation and effect are compared with those from fresh beef.
 */
package com.eldatec.freshness;

import static com.eldatec.freshness.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodData;

class EatingTest {
    private MinecraftServer server;
    private ServerPlayer player;

    @BeforeEach
    void start() throws Exception {
        server = TestGame.start();
        player = server.getPlayers().get(0);
    }

    /** Eats one cooked beef (8 nutrition, 0.8 saturation) at the decay, from food level 10 and no
     * saturation, through the game's use of the item. */
    private FoodData eat(double decay) {
        FoodData food = player.getFoodData();
        food.setFoodLevel(10);
        food.setSaturation(0);
        player.m_150109_().m_6836_(0, stack("minecraft:cooked_beef", 1, decay));
        player.startUsingItem(player.m_150109_().getSelected());
        TestGame.tick(server, 32);
        return food;
    }

    @Test
    void staleFoodFeedsLessAndSpoiledFoodMakesTheEaterSick() {
        // Fresh beef gives full value: 10 + 8 = 18, saturation 8 × 0.8 × 2 = 12.8, and no effect.
        assertEquals(18, eat(0).getFoodLevel());
        assertEquals(12.8f, player.getFoodData().getSaturationLevel(), 1e-4);
        assertNull(player.getEffect(MobEffects.f_19604_));

        // At freshness 0.3 (0.7 × 240000 decay), the beef gives 5 nutrition instead of 8 and
        // saturation 8/3, still without an effect.
        assertEquals(15, eat(0.7 * 240000).getFoodLevel());
        assertEquals(8 / 3.0f, player.getFoodData().getSaturationLevel(), 1e-4);
        assertNull(player.getEffect(MobEffects.f_19604_));

        // Fresh beef again gives the full 8, so the reduction applies only to the meal that caused
        // it.
        assertEquals(18, eat(0).getFoodLevel());

        // At freshness 0.1, the meal gives 4 nutrition and no saturation, and it applies effect
        // f_19604_ for 200 ticks.
        assertEquals(14, eat(0.9 * 240000).getFoodLevel());
        assertEquals(0, player.getFoodData().getSaturationLevel());
        assertEquals(200, player.getEffect(MobEffects.f_19604_).getDuration());
    }
}
