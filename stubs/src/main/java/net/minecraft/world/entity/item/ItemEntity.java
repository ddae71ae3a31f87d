// Stand-in for Minecraft 1.20.1 (stubs/): a dropped stack lying in a level.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, 0.25F, 0.25F);
        setPos(x, y, z);
        this.item = item;
    }

    /** getItem */
    public ItemStack m_32055_() { return item; }

    /** setItem */
    public void m_32045_(ItemStack item) { this.item = item; }

    /** An item entity whose stack is used up is gone. */
    @Override
    public void tick() {
        if (item.m_41619_()) m_146870_();
    }

    /** A player touching the entity picks its stack up into the inventory. */
    public void playerTouch(Player player) {
        if (level.f_46443_ || item.m_41619_()) return;
        player.m_150109_().add(item);
        if (item.m_41619_()) m_146870_();
    }
}
