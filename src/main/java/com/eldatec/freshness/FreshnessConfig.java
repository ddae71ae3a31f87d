/*
 * Loads freshness settings from three JSON files in a "freshness" folder under the Forge config
 * directory, writing a default file wherever one is missing, and serves the results through static
 * getters. load() must run before the getters return configured values: it creates the folder,
 * then reads food spoilage data, environment multipliers and container multipliers, in that order,
 * into static fields shared by every caller. Food and container entries are keyed by registry ids
 * resolved through ForgeRegistries, and entries that resolve to no usable registry object are
 * dropped while loading. Each loaded map is replaced as a whole by a new immutable map, and a
 * failed read leaves the earlier values in place.
 */
package com.eldatec.freshness;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every member is static, so the class holds one shared configuration for the whole game instance
 * and is used without creating instances.
 */
public class FreshnessConfig {
	/**
	 * Resolved once, when the class is initialized, so every later load() reads and writes the
	 * same folder even if it is called again.
	 */
	private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("freshness");
	private static final Path FOOD_CONFIG = CONFIG_DIR.resolve("food_spoilage.json");
	private static final Path ENV_CONFIG = CONFIG_DIR.resolve("environment.json");
	private static final Path CONTAINER_CONFIG = CONFIG_DIR.resolve("container_multipliers.json");
	/**
	 * Pretty printing only changes how the default files look on disk; reading accepts both
	 * compact and indented JSON.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	// --- 食物腐烂数据 ---
	private static Map<Item, FoodSpoilageData> foodMap = new HashMap<>();

	// --- 容器倍率数据 ---
	private static Map<Item, Double> containerItemMultipliers = new HashMap<>();
	/**
	 * Until load() runs, this map and the item map above it are empty, so both container lookups
	 * return -1.0; a successful container load replaces both at the same time.
	 */
	private static Map<Block, Double> containerBlockMultipliers = new HashMap<>();

	// --- 环境设置（默认值） ---
	private static double droppedMultiplier = 1.5;
	/**
	 * These initial values equal the values that writeDefaultEnvironmentConfig writes and the
	 * fallbacks that loadEnvironmentConfig passes to getJsonDouble, so a missing file, a missing
	 * key and the default file all produce the same multipliers.
	 */
	private static double inventoryMultiplier = 1.0;
	private static double netherMultiplier = 1.5;
	private static double endMultiplier = 0.75;
	private static double waterMultiplier = 1.3;
	private static double rainMultiplier = 1.3;

	/**
	 * Can be called again later to reload: each section builds fresh maps and assigns them only
	 * after its parse succeeds, so a reader sees either the old map or the new one, never a partly
	 * filled one.
	 */
	public static void load() {
		try {
			// createDirectories does nothing if the folder already exists, so repeated calls are
			// harmless.
			Files.createDirectories(CONFIG_DIR);
		} catch (IOException e) {
			e.printStackTrace();
			// If the folder cannot be created, none of the three sections is loaded, and every map
			// and multiplier keeps its current value (empty maps and the field defaults on a first
			// call).
			return;
		}
		// The three loads do not depend on one another, so a failure in one section does not stop
		// the next from loading.
		loadFoodConfig();
		loadEnvironmentConfig();
		loadContainerConfig();
	}

	// ========== 食物腐烂配置 ==========
	private static void loadFoodConfig() {
		// On a first run the default writer fills foodMap from memory, and the reading step below
		// then parses the new file and replaces foodMap with an equal map; if writing failed, the
		// read throws and the in-memory map stays.
		if (!Files.exists(FOOD_CONFIG)) {
			writeDefaultFoodConfig();
		}
		try (Reader reader = Files.newBufferedReader(FOOD_CONFIG)) {
			// Gson returns null for an empty file, so the next line then throws a
			// NullPointerException that the catch at the bottom handles; the same applies when the
			// "foods" key is missing.
			JsonObject root = GSON.fromJson(reader, JsonObject.class);
			JsonObject foods = root.getAsJsonObject("foods");
			Map<Item, FoodSpoilageData> map = new HashMap<>();
			for (Map.Entry<String, JsonElement> entry : foods.entrySet()) {
				// An id without a namespace gets the "minecraft" namespace, so "cod" and
				// "minecraft:cod" name the same item; an id with characters not allowed in a
				// ResourceLocation throws, which aborts the whole food load.
				ResourceLocation id = new ResourceLocation(entry.getKey());
				Item item = ForgeRegistries.ITEMS.getValue(id);
				// Entries whose id resolves to null or to Items.f_41852_ are skipped without a
				// message, so the loaded map can hold fewer entries than the file lists.
				if (item == null || item == Items.f_41852_) continue;
				JsonObject obj = entry.getValue().getAsJsonObject();
				// A missing spoil_ticks becomes 0 instead of failing; a value that is not a number
				// throws and aborts the whole food load.
				long spoilTicks = obj.has("spoil_ticks") ? obj.get("spoil_ticks").getAsLong() : 0;
				@Nullable Item spoilResult = null;
				if (obj.has("spoil_result")) {
					String s = obj.get("spoil_result").getAsString();
					// The literal string "null" stands for "no spoil result"; leaving the key out
					// gives the same null result, so both spellings are accepted.
					if ("null".equals(s)) {
						spoilResult = null;
					} else {
						// Result ids are not checked against null or air the way the
						// food key is before being stored.
						spoilResult = ForgeRegistries.ITEMS.getValue(new ResourceLocation(s));
					}
				}
				// container_result is optional; when it is absent or set to "null", the data
				// object gets null here.
				@Nullable Item containerResult = null;
				if (obj.has("container_result")) {
					String s = obj.get("container_result").getAsString();
					if (!"null".equals(s)) {
						containerResult = ForgeRegistries.ITEMS.getValue(new ResourceLocation(s));
					}
				}
				// When two keys resolve to the same item (for example "cod" and "minecraft:cod"),
				// the entry read later overwrites the earlier one.
				map.put(item, new FoodSpoilageData(spoilTicks, spoilResult, containerResult));
			}
			// Collecting into a HashMap first collapses duplicate items, since
			// ImmutableMap.Builder would throw on build() if the same key were put twice.
			foodMap = new ImmutableMap.Builder<Item, FoodSpoilageData>().putAll(map).build();
		} catch (Exception e) {
			// Any failure while parsing, including a malformed JSON file, leaves foodMap as it was
			// before this call; nothing is partly applied.
			e.printStackTrace();
		}
	}

	/**
	 * Builds the default food table in memory, writes it to disk and then loads it directly from
	 * the in-memory object, so defaults take effect even if the write fails.
	 */
	private static void writeDefaultFoodConfig() {
		JsonObject root = new JsonObject();
		JsonObject foods = new JsonObject();

		// Durations are in game ticks: at 20 ticks per second, 72000 ticks is 3600 seconds, three
		// 24000-tick game days, while cooked meats at 240000 ticks last ten game days.
		addFoodEntry(foods, "minecraft:cod",                    72000L,  "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:cooked_cod",             144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:salmon",                 72000L,  "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:cooked_salmon",          144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:tropical_fish",          72000L,  "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:pufferfish",             48000L,  "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:beef",                   144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:porkchop",               144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:mutton",                 144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:chicken",                144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:rabbit",                 144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:cooked_beef",            240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:cooked_porkchop",        240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:cooked_mutton",          240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:cooked_chicken",         240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:cooked_rabbit",          240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "minecraft:rotten_flesh",           144000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:apple",                  144000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:golden_apple",           720000L, "minecraft:gold_ingot", null);
		// Long.MAX_VALUE combined with a null result, written to the file as the string "null",
		// gives this item the largest duration a long can hold and nothing to turn into.
		addFoodEntry(foods, "minecraft:enchanted_golden_apple", Long.MAX_VALUE,  null, null);
		addFoodEntry(foods, "minecraft:sweet_berries",          144000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:glow_berries",           240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:melon_slice",            144000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:chorus_fruit",           240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:carrot",                 240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:potato",                 240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:baked_potato",           144000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:beetroot",               240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:poisonous_potato",       240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:dried_kelp",             480000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:brown_mushroom",         240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:red_mushroom",           240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:spider_eye",             240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:bread",                  360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:cookie",                 360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:cake",                   360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "minecraft:pumpkin_pie",            240000L, "minecraft:bone_meal", null);
		// The fourth argument names an item for the container_result field; it is written only for
		// entries that pass a non-null value, as here with the bowl.
		addFoodEntry(foods, "minecraft:mushroom_stew",          240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "minecraft:beetroot_soup",          240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "minecraft:rabbit_stew",            240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "minecraft:suspicious_stew",        240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "minecraft:honey_bottle",           864000L, "minecraft:bone_meal", "minecraft:glass_bottle");
		addFoodEntry(foods, "minecraft:golden_carrot",          720000L, "minecraft:gold_nugget", null);
		addFoodEntry(foods, "minecraft:milk_bucket",            72000L,  "minecraft:bone_meal", "minecraft:bucket");
		addFoodEntry(foods, "minecraft:egg",                    240000L, "minecraft:bone_meal", null);
		// Ids from other namespaces are written to the default file whether or not those items
		// exist; at load time any that do not resolve to a usable item are skipped by the null and
		// Items.f_41852_ check.
		addFoodEntry(foods, "farmersdelight:bacon",             144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:chicken_cuts",      144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:cod_slice",         144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:ham",               144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:minced_beef",       144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:mutton_chops",      144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:salmon_slice",      144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:beef_patty",        240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:cooked_bacon",      240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:cooked_chicken_cuts",240000L,"minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:cooked_cod_slice",  240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:cooked_mutton_chops",240000L,"minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:cooked_salmon_slice",240000L,"minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:smoked_ham",        240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:cabbage",           240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:cabbage_leaf",      240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:onion",             240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:pumpkin_slice",     240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:rice",              240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:tomato",            240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:tomato_sauce",      144000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:fried_egg",         240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:apple_cider",       72000L,  "minecraft:bone_meal", "minecraft:glass_bottle");
		addFoodEntry(foods, "farmersdelight:hot_cocoa",         72000L,  "minecraft:bone_meal", "minecraft:glass_bottle");
		addFoodEntry(foods, "farmersdelight:melon_juice",       72000L,  "minecraft:bone_meal", "minecraft:glass_bottle");
		addFoodEntry(foods, "farmersdelight:milk_bottle",       72000L,  "minecraft:bone_meal", "minecraft:glass_bottle");
		addFoodEntry(foods, "farmersdelight:apple_pie_slice",   360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:cake_slice",        360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:chocolate_pie_slice",360000L,"minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:pie_crust",         360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:pumpkin_pie_slice", 360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:raw_pasta",         360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:sweet_berry_cheesecake_slice",360000L,"minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:sweet_berry_cookie",360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:wheat_dough",       360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:cooked_rice",       360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:baked_cod_stew",    240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "farmersdelight:beef_stew",         240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "farmersdelight:bone_broth",        240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "farmersdelight:chicken_soup",      240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "farmersdelight:fish_stew",         240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "farmersdelight:noodle_soup",       240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "farmersdelight:onion_soup",        240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "farmersdelight:pumpkin_soup",      240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "farmersdelight:vegetable_soup",    240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "farmersdelight:bacon_and_eggs",    240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:barbecue_stick",    240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:cabbage_rolls",     240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:cod_roll",          240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:dumplings",         240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:fried_rice",        240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:glow_berry_custard",240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:grilled_salmon",    240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:kelp_roll",         240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:kelp_roll_slice",   240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:mixed_salad",       240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:mushroom_rice",     240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:nether_salad",      240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:pasta_with_meatballs",240000L,"minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:pasta_with_mutton_chop",240000L,"minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:ratatouille",       240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:roasted_mutton_chops",240000L,"minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:salmon_roll",       240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:squid_ink_pasta",   240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:steak_and_potatoes",240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:stuffed_potato",    240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:vegetable_noodles", 240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:bacon_sandwich",    240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:chicken_sandwich",  240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:egg_sandwich",      240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:hamburger",         240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:mutton_wrap",       240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:fruit_salad",       144000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:melon_popsicle",    144000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:honey_cookie",      720000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:honey_glazed_ham",  720000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:roast_chicken",     360000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "farmersdelight:shepherds_pie",     360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "farmersdelight:stuffed_pumpkin",   240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "farmersdelight:gleaming_salad",    240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "farmersdelight:dog_food",          240000L, "minecraft:bone_meal", null);
		// The fourth argument goes into container_result for any non-null string, whatever item it
		// names.
		addFoodEntry(foods, "farmersdelight:horse_feed",        240000L, "minecraft:bone_meal", "minecraft:gold_nugget");
		addFoodEntry(foods, "kaleidoscope_cookery:tomato",              240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:red_chili",           240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:green_chili",         240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:lettuce",             240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:sashimi",             72000L,  "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:raw_lamb_chops",      144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:raw_cow_offal",       144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:raw_pork_belly",      144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:raw_cut_small_meats", 144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:raw_meatball",        144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:cooked_lamb_chops",   240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:cooked_cow_offal",    240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:cooked_pork_belly",   240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:cooked_cut_small_meats",240000L,"minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:cooked_meatball",     240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:caterpillar",         72000L,  "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:fried_caterpillar",   240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:fried_egg",           240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:baozi",               360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:shengjian_mantou",    360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:dumpling",            360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:samsa",               360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:mantou",              360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:meat_pie",            360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:donkey_burger",       240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:qingtuan",            360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:sticky_candy",        360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:sticky_rice_cake",    360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:zongzi",              360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:bamboo_tube_rice",    360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:cooked_rice",         240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:egg_fried_rice",      240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:scramble_egg_with_tomatoes",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:braised_beef",        240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:stir_fried_pork_with_peppers",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:sweet_and_sour_pork", 240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:fish_flavored_shredded_pork",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:scramble_egg_with_tomatoes_rice_bowl",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:braised_beef_rice_bowl",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:stir_fried_pork_with_peppers_rice_bowl",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:sweet_and_sour_pork_rice_bowl",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:fish_flavored_shredded_pork_rice_bowl",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:pork_bone_soup",      240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:seafood_miso_soup",   240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:fearsome_thick_soup", 240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:lamb_and_radish_soup",240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:braised_beef_with_potatoes",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:wild_mushroom_rabbit_soup",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:pufferfish_soup",     240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:borscht",             240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:beef_meatball_soup",  240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:chicken_and_mushroom_stew",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:laba_congee",         240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:beef_noodle",         240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:hui_noodle",          240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:udon_noodle",         240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:hot_dry_noodles",     240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:dark_cuisine",        144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:suspicious_stir_fry", 144000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:slime_ball_meal",     144000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:fondant_spider_eye",  144000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:chorus_fried_egg",    144000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:sweet_and_sour_ender_pearls",144000L,"minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:fondant_pie",         360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:dongpo_pork",         360000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:golden_salad",        360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:spicy_chicken",       240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:numbing_spicy_chicken",240000L,"minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:spicy_rabbit_head",   240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:stuffed_tiger_skin_pepper",240000L,"minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:fried_spring_roll",   360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:candied_potato",      360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:dough_drop_soup",     240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:four_joy_meatball_soup",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:spicy_blood_stew",    240000L, "minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:pan_seared_knight_steak",360000L,"minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:crystal_lamb_chop",   360000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:blaze_lamb_chop",     360000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:frost_lamb_chop",     360000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:braised_pork_ribs",   360000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:cold_roasted_meat",   360000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:nether_style_sashimi",240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:end_style_sashimi",   240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:desert_style_sashimi",240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:tundra_style_sashimi",240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:cold_style_sashimi",  240000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:oil_splashed_fish",   240000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:stargazy_pie",        360000L, "minecraft:bone_meal", null);
		addFoodEntry(foods, "kaleidoscope_cookery:brown_mushroom_pot_soup",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:red_mushroom_pot_soup",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:warped_fungus_pot_soup",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:crimson_fungus_pot_soup",240000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:buddha_jumps_over_the_wall",360000L,"minecraft:bone_meal", "minecraft:bowl");
		addFoodEntry(foods, "kaleidoscope_cookery:cold_cut_ham_slices", 480000L, "minecraft:rotten_flesh", null);
		addFoodEntry(foods, "kaleidoscope_cookery:barley_tea",          360000L, "minecraft:bone_meal", "minecraft:glass_bottle");
		addFoodEntry(foods, "kaleidoscope_cookery:tieguanyin",          360000L, "minecraft:bone_meal", "minecraft:glass_bottle");
		addFoodEntry(foods, "kaleidoscope_cookery:biluochun",           360000L, "minecraft:bone_meal", "minecraft:glass_bottle");
		addFoodEntry(foods, "kaleidoscope_cookery:oolong",              360000L, "minecraft:bone_meal", "minecraft:glass_bottle");
		addFoodEntry(foods, "kaleidoscope_cookery:sakura_fubuki",       360000L, "minecraft:bone_meal", "minecraft:glass_bottle");
		addFoodEntry(foods, "kaleidoscope_cookery:flower_tea",          360000L, "minecraft:bone_meal", "minecraft:glass_bottle");

		// All entries hang under the single "foods" key, the same key that loadFoodConfig reads
		// back.
		root.add("foods", foods);
		// A failed write is only logged; the defaults are still loaded from memory just after this
		// block, so the game runs with them for this session.
		try (Writer writer = Files.newBufferedWriter(FOOD_CONFIG)) {
			GSON.toJson(root, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 立即加载
		loadFoodEntriesFromJson(foods);
	}

	/**
	 * Writes one entry in the format loadFoodConfig expects: spoil_ticks is always present,
	 * spoil_result is always present (the string "null" when none), and container_result appears
	 * only when given.
	 */
	private static void addFoodEntry(JsonObject foods, String id, long ticks,
									 @Nullable String spoil, @Nullable String container) {
		JsonObject entry = new JsonObject();
		entry.addProperty("spoil_ticks", ticks);
		// A null spoil result is stored as the string "null", since both loaders treat that string
		// as "no result".
		entry.addProperty("spoil_result", spoil == null ? "null" : spoil);
		// Leaving the key out instead of writing "null" means loadFoodEntriesFromJson, which has
		// no "null" check for this field, never sees the sentinel for it.
		if (container != null) {
			entry.addProperty("container_result", container);
		}
		foods.add(id, entry);
	}

	/**
	 * Turns an in-memory "foods" object into foodMap using the same resolution and skipping rules
	 * as loadFoodConfig; it is only called with objects built by addFoodEntry, which always have
	 * the keys it reads.
	 */
	private static void loadFoodEntriesFromJson(JsonObject foods) {
		Map<Item, FoodSpoilageData> map = new HashMap<>();
		for (Map.Entry<String, JsonElement> entry : foods.entrySet()) {
			ResourceLocation id = new ResourceLocation(entry.getKey());
			Item item = ForgeRegistries.ITEMS.getValue(id);
			if (item == null || item == Items.f_41852_) continue;
			JsonObject obj = entry.getValue().getAsJsonObject();
			// Reads spoil_ticks without a presence check; addFoodEntry always writes it, so
			// objects built by that method always supply a value here.
			long spoilTicks = obj.get("spoil_ticks").getAsLong();
			@Nullable Item spoilResult = null;
			if (obj.has("spoil_result")) {
				String s = obj.get("spoil_result").getAsString();
				if (!"null".equals(s)) {
					spoilResult = ForgeRegistries.ITEMS.getValue(new ResourceLocation(s));
				}
			}
			@Nullable Item containerResult = null;
			if (obj.has("container_result")) {
				String s = obj.get("container_result").getAsString();
				// No "null" sentinel check is needed for the objects this method receives, because
				// addFoodEntry adds container_result only when it has a real id.
				containerResult = ForgeRegistries.ITEMS.getValue(new ResourceLocation(s));
			}
			map.put(item, new FoodSpoilageData(spoilTicks, spoilResult, containerResult));
		}
		// Built through a HashMap for the same duplicate-collapsing reason as in loadFoodConfig,
		// then published in a single assignment.
		foodMap = new ImmutableMap.Builder<Item, FoodSpoilageData>().putAll(map).build();
	}

	// ========== 环境配置 ==========
	private static void loadEnvironmentConfig() {
		// With no file, defaults are written and the method returns without reading, so the
		// multipliers keep their current values, which on a first load are the field initializers
		// matching the written file.
		if (!Files.exists(ENV_CONFIG)) {
			writeDefaultEnvironmentConfig();
			return;
		}
		try (Reader reader = Files.newBufferedReader(ENV_CONFIG)) {
			JsonObject root = GSON.fromJson(reader, JsonObject.class);
			// Each top-level key falls back to its default when it is missing or not numeric, so a
			// file containing only {"dropped_multiplier": 2.0} gives dropped 2.0 and inventory,
			// water and rain at 1.0, 1.3 and 1.3.
			droppedMultiplier = getJsonDouble(root, "dropped_multiplier", 1.5);
			inventoryMultiplier = getJsonDouble(root, "inventory_multiplier", 1.0);
			// When the whole dimension_multipliers section is absent, the nether and end values
			// are not reset, so on a reload they keep whatever the previous load set.
			if (root.has("dimension_multipliers")) {
				JsonObject dim = root.getAsJsonObject("dimension_multipliers");
				netherMultiplier = getJsonDouble(dim, "minecraft:the_nether", 1.5);
				endMultiplier = getJsonDouble(dim, "minecraft:the_end", 0.75);
			}
			// These run after the dimension block, so an exception thrown there (for example when
			// dimension_multipliers is not a JSON object) skips them and leaves water and rain at
			// their earlier values.
			waterMultiplier = getJsonDouble(root, "water_multiplier", 1.3);
			rainMultiplier = getJsonDouble(root, "rain_multiplier", 1.3);
		} catch (Exception e) {
			// Fields assigned before a failure keep their new values, and fields after it keep
			// their old ones; no rollback happens.
			e.printStackTrace();
		}
	}

	/**
	 * Writes the same values the fields start with, so the first run and later runs using the
	 * written file behave identically; the nested keys are dimension ids.
	 */
	private static void writeDefaultEnvironmentConfig() {
		JsonObject root = new JsonObject();
		root.addProperty("dropped_multiplier", 1.5);
		root.addProperty("inventory_multiplier", 1.0);
		JsonObject dim = new JsonObject();
		dim.addProperty("minecraft:the_nether", 1.5);
		dim.addProperty("minecraft:the_end", 0.75);
		// Dimension multipliers are nested under their own object, keyed by dimension id, which is
		// the layout loadEnvironmentConfig reads.
		root.add("dimension_multipliers", dim);
		root.addProperty("water_multiplier", 1.3);
		root.addProperty("rain_multiplier", 1.3);
		try (Writer writer = Files.newBufferedWriter(ENV_CONFIG)) {
			GSON.toJson(root, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each key in "containers" maps to a single number and may match an item, a block, or both.
	 */
	private static void loadContainerConfig() {
		if (!Files.exists(CONTAINER_CONFIG)) {
			// The default writer also empties both maps, so the return skips only the read, not
			// the map setup.
			writeDefaultContainerConfig();
			return;
		}
		try (Reader reader = Files.newBufferedReader(CONTAINER_CONFIG)) {
			JsonObject root = GSON.fromJson(reader, JsonObject.class);
			// A missing "containers" key or an empty file gives null here and a
			// NullPointerException in the loop, caught below, leaving both maps unchanged.
			JsonObject containers = root.getAsJsonObject("containers");
			Map<Item, Double> items = new HashMap<>();
			Map<Block, Double> blocks = new HashMap<>();
			for (Map.Entry<String, JsonElement> entry : containers.entrySet()) {
				String key = entry.getKey();
				// A value that is not a number throws and aborts the whole container load, so one
				// bad entry discards every entry in the file.
				double multiplier = entry.getValue().getAsDouble();
				// 尝试按物品解析
				ResourceLocation id = new ResourceLocation(key);
				// Item and block lookups use the same ResourceLocation, so the id of a block that
				// also has an item, such as a shulker box, fills both maps with the same
				// multiplier.
				Item item = ForgeRegistries.ITEMS.getValue(id);
				// One key may fill both maps, since an item and a block can share an id.
				// Air and barrier are never stored as item entries.
				if (item != null && item != Items.f_41852_ && item != Items.f_42127_) {
					items.put(item, multiplier);
				}
				// Unlike the item check, the block lookup is only tested against null before its
				// multiplier is stored.
				Block block = ForgeRegistries.BLOCKS.getValue(id);
				if (block != null) {
					blocks.put(block, multiplier);
				}
			}
			// Both maps are assigned one after the other only after the whole loop succeeds, so
			// they always come from the same file read.
			containerItemMultipliers = new ImmutableMap.Builder<Item, Double>().putAll(items).build();
			containerBlockMultipliers = new ImmutableMap.Builder<Block, Double>().putAll(blocks).build();
		} catch (Exception e) {
			// On failure both container maps keep their previous contents.
			e.printStackTrace();
		}
	}

	/**
	 * Writes a file with an empty "containers" object, so no container has a multiplier until
	 * entries are added by hand.
	 */
	private static void writeDefaultContainerConfig() {
		JsonObject root = new JsonObject();
		JsonObject containers = new JsonObject();
		// The empty object is attached before writing so the file has the "containers" key that
		// loadContainerConfig requires.
		root.add("containers", containers);
		try (Writer writer = Files.newBufferedWriter(CONTAINER_CONFIG)) {
			GSON.toJson(root, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 初始化为空
		containerItemMultipliers = new ImmutableMap.Builder<Item, Double>().build();
		// Set even when the write fails, so a first run always ends with both maps empty and every
		// container lookup returning -1.0.
		containerBlockMultipliers = new ImmutableMap.Builder<Block, Double>().build();
	}

	// ========== 访问方法 ==========
	@Nullable
	public static FoodSpoilageData getFoodData(Item item) {
		// Returns null for any item absent from the loaded map, including items that were skipped
		// because their id did not resolve.
		return foodMap.get(item);
	}

	public static Map<Item, FoodSpoilageData> getFoodMap() {
		// Returns the map currently in use; after any successful load this is an ImmutableMap, so
		// callers cannot change it.
		return foodMap;
	}

	/**
	 * 获取容器物品的保鲜倍率，若未配置则返回 -1
	 */
	public static double getContainerItemMultiplier(Item containerItem) {
		// -1.0 marks "not configured", which lets callers tell an unconfigured container from one
		// configured with 0 or any other non-negative value.
		return containerItemMultipliers.getOrDefault(containerItem, -1.0);
	}

	/**
	 * 获取容器方块的保鲜倍率，若未配置则返回 -1
	 */
	public static double getContainerBlockMultiplier(Block containerBlock) {
		// Uses the same -1.0 sentinel as the item lookup; the block map is filled from the same
		// file keys.
		return containerBlockMultipliers.getOrDefault(containerBlock, -1.0);
	}

	/**
	 * Returns a multiplier only for a ShulkerBoxMenu, taking it from the first configured block
	 * that is a ShulkerBoxBlock; every other menu type, or a config with no such block, gets -1.0.
	 */
	public static double getMenuContainerMultiplier(AbstractContainerMenu menu) {
		// 仅处理潜影盒
		// ShulkerBoxBlock 就是所有潜影盒方块的父类
		for (Map.Entry<Block, Double> entry : containerBlockMultipliers.entrySet()) {
			Block block = entry.getKey();
			// The menu test does not depend on the entry, so for a non-shulker menu the loop runs
			// through every entry without returning.
			if (block instanceof ShulkerBoxBlock && menu instanceof ShulkerBoxMenu) {
				// If several shulker box blocks are configured with different values, the one
				// returned is the first in the map's iteration order, which follows the HashMap it
				// was built from rather than the file order.
				return entry.getValue();
			}
		}
		// 未找到，返回 -1 表示未配置
		return -1.0;
	}

	// ========== 环境配置 Getter ==========
	private static double getJsonDouble(JsonObject obj, String key, double defaultVal) {
		// A missing key gives the default without an exception.
		if (obj.has(key)) {
			// getAsDouble throws for strings that are not numbers, objects and arrays; those cases
			// also give the default, so "water_multiplier": "fast" yields 1.3.
			try { return obj.get(key).getAsDouble(); } catch (Exception e) { return defaultVal; }
		}
		return defaultVal;
	}
	/**
	 * These getters return the last loaded values, or the field initializers if no environment
	 * file has been read successfully.
	 */
	public static double getDroppedMultiplier() { return droppedMultiplier; }
	public static double getInventoryMultiplier() { return inventoryMultiplier; }
	public static double getNetherMultiplier() { return netherMultiplier; }
	public static double getEndMultiplier() { return endMultiplier; }
	public static double getWaterMultiplier() { return waterMultiplier; }
	public static double getRainMultiplier() { return rainMultiplier; }
}
