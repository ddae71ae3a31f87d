/*
 * Checks that cooking and cutting pass an input's freshness on to the result. This covers the
 * furnace, the vanilla recipe classes, Farmer's Delight's cooking pot, cutting board and skillet,
 * and Kaleidoscope Cookery's pot, stockpot and chopping board. Inputs are built by TestGame.stack
 * with a chosen decay. Results are mostly read straight from their freshness_data tag, so the
 * tests check what is stored. Where an input or result has no food data, the result must carry no
 * tag at all.
 */
package com.eldatec.freshness;

import static com.eldatec.freshness.TestGame.decay;
import static com.eldatec.freshness.TestGame.item;
import static com.eldatec.freshness.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.ChoppingBoardBlockEntity;
import com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.PotBlockEntity;
import com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.StockpotBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.SingleItemRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;
import vectorwing.farmersdelight.common.crafting.CookingPotRecipe;
import vectorwing.farmersdelight.common.crafting.CuttingBoardRecipe;

class CookingTest {
    private MinecraftServer server;

    @BeforeEach
    void start() throws Exception { server = TestGame.start(); }

    /**
     * Computes freshness from the stored entries as 1 minus decay_acc over spoil_max. Unlike the
     * capability, it does no clamping.
     */
    private static double freshnessOf(ItemStack stack) {
        CompoundTag data = stack.m_41783_().m_128469_("freshness_data");
        return 1 - data.m_128459_("decay_acc") / data.m_128454_("spoil_max");
    }

    /**
     * Puts the stacks into the first slots of a nine-slot handler and leaves the rest empty, so
     * Farmer's Delight recipes can read them through a RecipeWrapper. More than nine stacks cannot
     * fit.
     */
    private static RecipeWrapper wrap(ItemStack... stacks) {
        ItemStackHandler handler = new ItemStackHandler(9);
        for (int i = 0; i < stacks.length; i++) handler.setStackInSlot(i, stacks[i]);
        return new RecipeWrapper(handler);
    }

    @Test
    void cookingGivesBackHalfTheFreshnessTheInputLost() {
        AbstractFurnaceBlockEntity furnace = new AbstractFurnaceBlockEntity(new BlockPos(5, 64, 5), Blocks.FURNACE);
        server.overworld().setBlockEntity(furnace);
        furnace.m_6836_(0, stack("minecraft:beef", 1, 72000));
        // Runs 200 furnace ticks, enough here for the single beef to finish cooking into the
        // output slot 2.
        for (int i = 0; i < 200; i++)
            AbstractFurnaceBlockEntity.serverTick(server.overworld(), furnace.m_58899_(), furnace.m_58900_(), furnace);
        ItemStack cooked = furnace.m_8020_(2);
        assertEquals(item("cooked_beef"), cooked.m_41720_());
        // The cooked beef holds 60000 of 240000 decay, which is freshness 0.75. Under the rule of
        // giving back half the loss, that matches an input at 0.5.
        assertEquals(60000, decay(cooked), 1e-6);
        assertEquals(240000, cooked.m_41783_().m_128469_("freshness_data").m_128454_("spoil_max"));

        AbstractCookingRecipe campfire = AbstractCookingRecipe.forInput(item("cod"));
        // Cod with 36000 of 72000 decay is at 0.5. Giving back half of the 0.5 it lost makes 0.75.
        assertEquals(0.75, freshnessOf(campfire.assemble(new SimpleContainer(stack("minecraft:cod", 1, 36000)), RegistryAccess.EMPTY)), 1e-9);
        // A cod with no freshness tag yields a result with no tag at all.
        assertNull(campfire.assemble(new SimpleContainer(new ItemStack(item("cod"))), RegistryAccess.EMPTY).m_41783_());
        SingleItemRecipe steamer = new SingleItemRecipe(new ItemStack(item("cooked_beef")));
        // The same rule applied to a single-item recipe with tagged beef as input.
        assertEquals(0.75, freshnessOf(steamer.assemble(new SimpleContainer(stack("minecraft:beef", 1, 72000)), RegistryAccess.EMPTY)), 1e-9);
    }

    @Test
    void theFarmersDelightKitchenPassesFreshnessOn() {
        ItemStack stew = new CookingPotRecipe(new ItemStack(item("farmersdelight:beef_stew")))
                .assemble(wrap(stack("minecraft:beef", 1, 72000), new ItemStack(item("carrot"))), RegistryAccess.EMPTY);
        // Beef plus an untagged carrot make a stew at 0.875. Undoing the half-back rule, 0.125
        // lost is half of 0.25, which means an input freshness of 0.75.
        assertEquals(0.875, freshnessOf(stew), 1e-9);

        List<ItemStack> cut = new CuttingBoardRecipe(List.of(new ItemStack(item("farmersdelight:minced_beef"), 2),
                new ItemStack(item("farmersdelight:beef_patty")))).rollResults(RandomSource.create(), 0, wrap(stack("minecraft:beef", 1, 36000)));
        // Cutting keeps the raw decay: both pieces get 36000, but each takes its own spoil_max.
        // Their freshness therefore differs: 1 - 36000/144000 = 0.75 and 1 - 36000/240000 = 0.85.
        assertEquals(List.of(36000.0, 36000.0), cut.stream().map(TestGame::decay).toList());
        assertEquals(List.of(144000L, 240000L), cut.stream().map(s -> s.m_41783_().m_128469_("freshness_data").m_128454_("spoil_max")).toList());

        ServerPlayer player = server.getPlayers().get(0);
        // Builds the skillet's cooking item as a tag holding id, Count and the beef's own tag,
        // stored under Cooking on the skillet.
        CompoundTag beef = new CompoundTag();
        beef.m_128359_("id", "minecraft:beef");
        beef.m_128405_("Count", 1);
        beef.m_128365_("tag", stack("minecraft:beef", 1, 72000).m_41783_());
        ItemStack skillet = new ItemStack(item("farmersdelight:skillet"));
        skillet.m_41784_().m_128365_("Cooking", beef);
        player.m_150109_().m_6836_(0, skillet);
        player.startUsingItem(skillet);
        // Twenty ticks of use finish the cooking. The cooked beef lands in inventory slot 1 rather
        // than in the skillet's slot.
        TestGame.tick(server, 20);
        ItemStack cooked = player.m_150109_().m_8020_(1);
        assertEquals(item("cooked_beef"), cooked.m_41720_());
        assertEquals(0.75, TestGame.freshness(cooked).getFreshness(), 1e-5);
    }

    @Test
    void theKaleidoscopeKitchenPassesFreshnessOn() {
        PotBlockEntity pot = new PotBlockEntity(new BlockPos(6, 64, 6));
        // The two inputs carry different decays, and the single 0.75 result is derived from both
        // together.
        pot.inputs.set(0, stack("minecraft:beef", 1, 108000));
        pot.inputs.set(1, stack("minecraft:potato", 1, 60000));
        pot.startCooking(server.overworld());
        assertEquals(item("kaleidoscope_cookery:braised_beef"), pot.result.m_41720_());
        assertEquals(0.75, freshnessOf(pot.result), 1e-9);

        StockpotBlockEntity stockpot = new StockpotBlockEntity(new BlockPos(7, 64, 7));
        stockpot.inputs.set(0, stack("minecraft:beef", 1, 72000));
        stockpot.inputs.set(1, stack("minecraft:beetroot", 1, 120000));
        stockpot.inputs.set(2, stack("minecraft:potato", 1, 120000));
        stockpot.setRecipe(server.overworld());
        // Three tagged inputs go through setRecipe, and the result is held to the same 0.75.
        assertEquals(0.75, freshnessOf(stockpot.result), 1e-9);

        ChoppingBoardBlockEntity board = new ChoppingBoardBlockEntity(new BlockPos(8, 64, 8));
        board.currentCutStack = new ItemStack(item("beef"));
        server.overworld().setBlockEntity(board);
        server.tickServer();
        // One server tick adds exactly 1 decay to the stack on the board, through the board's item
        // handler.
        assertEquals(1, decay(board.currentCutStack), 1e-9);
        board.setRemoved();
        assertFalse(board.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent());
    }

    @Test
    void resultsWithoutFoodDataAreLeftAloneAndSpoilMaxReadsAsIntOrLong() {
        // Results whose items have no food data, stone and a bowl here, get no tag even when the
        // input is tagged beef.
        assertNull(new SingleItemRecipe(new ItemStack(item("stone"))).assemble(new SimpleContainer(stack("minecraft:beef", 1, 72000)),
                RegistryAccess.EMPTY).m_41783_());
        assertNull(new CookingPotRecipe(new ItemStack(item("bowl"))).assemble(wrap(stack("minecraft:beef", 1, 72000)),
                RegistryAccess.EMPTY).m_41783_());

        // 50000 of 100000 decay is freshness 0.5 whether spoil_max is stored as an int or a long,
        // and both forms must cook to 0.75.
        ItemStack intMax = stack("minecraft:beef", 1, 50000);
        intMax.m_41783_().m_128469_("freshness_data").m_128405_("spoil_max", 100000);
        ItemStack longMax = stack("minecraft:beef", 1, 50000);
        longMax.m_41783_().m_128469_("freshness_data").m_128356_("spoil_max", 100000L);
        AbstractCookingRecipe recipe = AbstractCookingRecipe.forInput(item("beef"));
        assertEquals(0.75, freshnessOf(recipe.assemble(new SimpleContainer(intMax), RegistryAccess.EMPTY)), 1e-9);
        assertEquals(0.75, freshnessOf(recipe.assemble(new SimpleContainer(longMax), RegistryAccess.EMPTY)), 1e-9);
        PotBlockEntity pot = new PotBlockEntity(new BlockPos(6, 64, 6));
        pot.inputs.set(0, intMax);
        pot.inputs.set(1, longMax.m_41777_());
        pot.inputs.get(1).m_41764_(1);
        // The pot's second input ends up as a potato with 120000 decay. Together with intMax at
        // 0.5, the result is again 0.75.
        pot.inputs.set(1, stack("minecraft:potato", 1, 120000));
        pot.startCooking(server.overworld());
        assertEquals(0.75, freshnessOf(pot.result), 1e-9);
    }
}
