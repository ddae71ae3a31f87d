/*
 * Checks the JSON config files: the defaults written into TestGame.CONFIG on first start, their
 * reload after edits, and how unknown ids and malformed entries are handled. The tests read the
 * files back with Gson and query FreshnessConfig after each TestGame.writeConfig call.
 */
package com.eldatec.freshness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.world.level.block.Blocks;

class ConfigTest {
    @BeforeEach
    void start() throws Exception { TestGame.start(); }

    /**
     * Parses one file from the test config directory as a JSON object. It throws if the file is
     * missing or its top level is not an object.
     */
    private static JsonObject read(String file) throws Exception {
        return JsonParser.parseString(Files.readString(TestGame.CONFIG.resolve(file))).getAsJsonObject();
    }

    @Test
    void firstStartWritesTheDefaultsAndEditsTakeEffectOnTheNextLoad() throws Exception {
        JsonObject foods = read("food_spoilage.json").getAsJsonObject("foods");
        assertEquals(72000, foods.getAsJsonObject("minecraft:cod").get("spoil_ticks").getAsLong());
        assertEquals("minecraft:rotten_flesh", foods.getAsJsonObject("minecraft:cod").get("spoil_result").getAsString());
        assertEquals("minecraft:bowl", foods.getAsJsonObject("minecraft:mushroom_stew").get("container_result").getAsString());
        // The spoil result is the literal string "null", not a JSON null, so getAsString succeeds.
        assertEquals("null", foods.getAsJsonObject("minecraft:enchanted_golden_apple").get("spoil_result").getAsString());
        JsonObject env = read("environment.json");
        assertEquals(1.5, env.get("dropped_multiplier").getAsDouble());
        assertEquals(1.0, env.get("inventory_multiplier").getAsDouble());
        assertEquals(1.5, env.getAsJsonObject("dimension_multipliers").get("minecraft:the_nether").getAsDouble());
        assertEquals(0.75, env.getAsJsonObject("dimension_multipliers").get("minecraft:the_end").getAsDouble());
        assertEquals(1.3, env.get("water_multiplier").getAsDouble());
        assertEquals(1.3, env.get("rain_multiplier").getAsDouble());
        // No container is configured by default.
        assertEquals(0, read("container_multipliers.json").getAsJsonObject("containers").size());

        // Each file is rewritten with only the keys under test. The assertions that follow expect
        // FreshnessConfig to return the new values right away, with no other call in between.
        TestGame.writeConfig("food_spoilage.json", "{\"foods\": {\"minecraft:cod\": {\"spoil_ticks\": 1200,"
                + " \"spoil_result\": \"minecraft:rotten_flesh\"}}}");
        TestGame.writeConfig("environment.json", "{\"dimension_multipliers\": {\"minecraft:the_nether\": 3.0}}");
        TestGame.writeConfig("container_multipliers.json", "{\"containers\": {\"minecraft:chest\": 0.5}}");
        assertEquals(1200, FreshnessConfig.getFoodData(TestGame.item("cod")).spoilTicks());
        assertEquals(3.0, FreshnessConfig.getNetherMultiplier());
        assertEquals(0.5, FreshnessConfig.getContainerBlockMultiplier(Blocks.CHEST));
        // A block absent from the containers table reads as -1.0 rather than as a multiplier.
        assertEquals(-1.0, FreshnessConfig.getContainerBlockMultiplier(Blocks.STONE));
    }

    @Test
    void unknownIdsAreSkippedAndABrokenFoodFileKeepsThePreviousTable() throws Exception {
        // The unknown id must be dropped, which leaves one entry. A cod entry without spoil_result
        // yields a null result.
        TestGame.writeConfig("food_spoilage.json", "{\"foods\": {\"minecraft:cod\": {\"spoil_ticks\": 1200},"
                + " \"nomod:nothing\": {\"spoil_ticks\": 5}}}");
        assertEquals(1, FreshnessConfig.getFoodMap().size());
        assertNull(FreshnessConfig.getFoodData(TestGame.item("cod")).spoilResult());

        // Here a food entry is a number instead of an object, which makes the whole file unusable.
        // Cod keeps the 1200 from the previous load and salmon is not added.
        TestGame.writeConfig("food_spoilage.json", "{\"foods\": {\"minecraft:salmon\": 7}}");
        assertEquals(1200, FreshnessConfig.getFoodData(TestGame.item("cod")).spoilTicks());
        assertNull(FreshnessConfig.getFoodData(TestGame.item("salmon")));
    }
}
