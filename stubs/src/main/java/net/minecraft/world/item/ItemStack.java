// Stand-in for Minecraft 1.20.1 and Forge 47 (stubs/): a stack of items with its tag. As in Forge,
// whose item stack capabilities are lazy, a non-empty stack posts AttachCapabilitiesEvent when its
// capabilities are first asked for, then answers through the providers attached to it; until then
// it keeps the serialized capability state it was made with.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack implements ICapabilityProvider {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((Item) null);

    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();
    @Nullable
    private final CompoundTag capNBT;
    private boolean capabilitiesGathered;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) { this(item, count, null); }

    /** capNBT: serialized capability state, as copy() hands it over. */
    public ItemStack(Item item, int count, @Nullable CompoundTag capNBT) {
        this.item = item;
        this.count = count;
        this.capNBT = capNBT;
    }

    private ItemStack(CompoundTag saved) {
        this.item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(saved.m_128461_("id")));
        this.count = saved.m_128451_("Count");
        if (saved.m_128425_("tag", 10)) this.tag = saved.m_128469_("tag").m_6426_();
        this.capNBT = saved.m_128425_("ForgeCaps", 10) ? saved.m_128469_("ForgeCaps") : null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void gatherCapabilities() {
        if (capabilitiesGathered || m_41619_()) return;
        capabilitiesGathered = true;
        AttachCapabilitiesEvent<ItemStack> event = new AttachCapabilitiesEvent<>(ItemStack.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.putAll(event.getCapabilities());
        if (capNBT == null) return;
        capabilities.forEach((key, cap) -> {
            if (cap instanceof INBTSerializable s && capNBT.m_128441_(key.toString())) s.deserializeNBT(capNBT.get(key.toString()));
        });
    }

    @Nullable
    private CompoundTag serializeCaps() {
        CompoundTag caps = new CompoundTag();
        capabilities.forEach((key, cap) -> {
            if (cap instanceof INBTSerializable<?> s) caps.m_128365_(key.toString(), (Tag) s.serializeNBT());
        });
        return caps.m_128456_() ? null : caps;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        gatherCapabilities();
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    /** of: reads "id", "Count", "tag" and "ForgeCaps", as the game saves a stack. */
    public static ItemStack m_41712_(CompoundTag saved) { return new ItemStack(saved); }

    /** getTag */
    @Nullable
    public CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void setTag(@Nullable CompoundTag tag) { this.tag = tag; }

    /** getItem: air for an empty stack */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    /** isEmpty */
    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    /** getMaxStackSize */
    public int m_41741_() { return m_41720_().m_41459_(); }

    /** setCount */
    public void m_41764_(int count) { this.count = count; }

    /** grow */
    public void m_41769_(int n) { count += n; }

    /** shrink */
    public void m_41774_(int n) { count -= n; }

    /** copy: the tag is copied, and the capabilities' state is carried over. */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count, capabilitiesGathered ? serializeCaps() : capNBT);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    /** Takes up to n items off into a new stack. */
    public ItemStack split(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack part = m_41777_();
        part.m_41764_(taken);
        m_41774_(taken);
        return part;
    }

    /** is(item) */
    public boolean m_150930_(Item item) { return m_41720_() == item; }

    /** isSameItemSameTags: the same item with equal tags; the refmap names it for the mixins. */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_()) && Objects.equals(a.tag, b.tag);
    }

    /** The item bar, as the game's renderer asks for it: the stand-in's items show none. */
    public boolean isBarVisible() { return false; }

    public int getBarWidth() { return 0; }

    public int getBarColor() { return 0; }

    /** The tooltip: the item's name, then the lines that ItemTooltipEvent's listeners add. */
    public List<Component> getTooltipLines() {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237115_(m_41720_().getDescriptionId()));
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, lines));
        return lines;
    }

    @Override
    public String toString() { return m_41613_() + " " + m_41720_() + (tag != null ? " " + tag : ""); }
}
