// Stand-in for Minecraft 1.20.1 and Forge 47 (stubs/): a player, with an inventory, an ender
// chest, food, and the menu open on their screen (their own inventory menu when none is).
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final FoodData foodData = new FoodData();
    public final InventoryMenu inventoryMenu;
    /** containerMenu */
    public AbstractContainerMenu f_36096_;

    protected Player(Level level) {
        super(level, 0.6F, 1.8F);
        inventoryMenu = new InventoryMenu(inventory);
        f_36096_ = inventoryMenu;
    }

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    /** getEnderChestInventory */
    public PlayerEnderChestContainer m_36327_() { return enderChestInventory; }

    public FoodData getFoodData() { return foodData; }

    public void openMenu(AbstractContainerMenu menu) { f_36096_ = menu; }

    public void closeContainer() { openMenu(inventoryMenu); }

    /** Posts PlayerTickEvent around the tick, in which the player uses items and picks up the item
     * entities they touch. */
    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        for (ItemEntity item : level.m_45976_(ItemEntity.class, m_20191_().inflate(1.0, 0.5, 1.0))) item.playerTouch(this);
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
