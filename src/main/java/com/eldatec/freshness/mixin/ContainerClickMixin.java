/*
 * Keeps a count-weighted average decay on food stacks that merge during a container click. A HEAD
 * injection into doClick records the carried stack and, for PICKUP or SWAP, the clicked slot's
 * stack, or for PICKUP_ALL every slot's stack. A RETURN injection compares those records with the
 * live stacks after vanilla handling and hands off to the handler for that click type. Each
 * handler works out how many items moved, blends source and destination decay by count and calls
 * writeDecay, which updates both the freshness_data tag and the freshness capability. The four
 * @Unique fields carry state from HEAD to RETURN and are reset at both ends of every click.
 */
package com.eldatec.freshness.mixin;

import com.eldatec.freshness.FoodSpoilageData;
import com.eldatec.freshness.Freshness;
import com.eldatec.freshness.FreshnessCapability;
import com.eldatec.freshness.IFoodFreshness;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public class ContainerClickMixin {
    /**
     * Carried stack as recorded at HEAD; it is reset to the f_41583_ default whenever no click is
     * in progress.
     */
    @Unique
    private ItemStack freshness$preCarried = ItemStack.f_41583_;
    /**
     * Clicked slot's stack as recorded at HEAD for PICKUP and SWAP; it stays at the default when
     * slotId is outside the slot list.
     */
    @Unique
    private ItemStack freshness$preSlotItem = ItemStack.f_41583_;
    /**
     * Per-slot records for PICKUP_ALL only, indexed like f_38839_ so entry i can be compared with
     * slot i after the click; null for every other click type.
     */
    @Unique
    private ItemStack[] freshness$preSlots = null;
    /**
     * Click type being tracked; null makes the RETURN hook do nothing, which is the case for any
     * type other than PICKUP, SWAP and PICKUP_ALL.
     */
    @Unique
    private ClickType freshness$clickType = null;

    @Inject(method = "doClick", at = @At("HEAD"))
    private void captureMergeState(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        // Cleared first so a click that never reached RETURN, for example because doClick threw,
        // cannot leave its records behind for this one.
        this.freshness$preCarried = ItemStack.f_41583_;
        this.freshness$preSlotItem = ItemStack.f_41583_;
        this.freshness$preSlots = null;
        this.freshness$clickType = null;

        AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;
        if(clickType == ClickType.PICKUP || clickType == ClickType.SWAP) {
            this.freshness$clickType = clickType;
            // The m_41777_ result is kept rather than the live stack, because the live stacks are
            // read again at RETURN and the handlers need the counts and tags as they were before
            // vanilla changed them.
            this.freshness$preCarried = self.m_142621_().m_41777_();
            // slotId can fall outside the slot list, so the bounds check keeps get from throwing
            // and leaves preSlotItem at the default.
            if(slotId >= 0 && slotId < self.f_38839_.size()) {
                this.freshness$preSlotItem = self.f_38839_.get(slotId).m_7993_().m_41777_();
            }
        } else if(clickType == ClickType.PICKUP_ALL) {
            this.freshness$clickType = clickType;
            this.freshness$preCarried = self.m_142621_().m_41777_();
            // PICKUP_ALL may draw from any slot, so every slot is recorded to find out afterwards
            // which ones gave items.
            this.freshness$preSlots = new ItemStack[self.f_38839_.size()];
            for(int i = 0; i < this.freshness$preSlots.length; i++) {
                this.freshness$preSlots[i] = self.f_38839_.get(i).m_7993_().m_41777_();
            }
        }
    }

    @Inject(method = "doClick", at = @At("RETURN"))
    private void applyFreshnessMerge(int slotId, int button, ClickType clickType, Player player, CallbackInfo ci) {
        if(this.freshness$clickType == null) {
            return;
        }

        AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;
        if(this.freshness$clickType == ClickType.PICKUP) {
            this.handlePickup(self, slotId);
        } else if(this.freshness$clickType == ClickType.PICKUP_ALL) {
            this.handlePickupAll(self);
        } else if(this.freshness$clickType == ClickType.SWAP) {
            this.handleSwap(self, slotId);
        }

        // Reset after handling so the recorded stacks are not held until the next click.
        this.freshness$preCarried = ItemStack.f_41583_;
        this.freshness$preSlotItem = ItemStack.f_41583_;
        this.freshness$preSlots = null;
        this.freshness$clickType = null;
    }

    /**
     * Handles a PICKUP where the carried stack and the slot stack held the same item. Two outcomes
     * are recognised: the slot count rose, meaning carried items went into the slot, or the slot
     * count fell while the carried count rose, meaning slot items were picked up. Different items
     * or unchanged counts write nothing.
     */
    @Unique
    private void handlePickup(AbstractContainerMenu self, int slotId) {
        if(this.freshness$preCarried.m_41619_() || this.freshness$preSlotItem.m_41619_()) {
            return;
        }
        if(this.freshness$preSlotItem.m_41720_() != this.freshness$preCarried.m_41720_()) {
            return;
        }

        // Read after vanilla has run, so this is the slot's current stack.
        ItemStack postSlot = (slotId >= 0 && slotId < self.f_38839_.size()) ? self.f_38839_.get(slotId).m_7993_() : ItemStack.f_41583_;
        int oldCount = this.freshness$preSlotItem.m_41613_();
        int newCount = postSlot.m_41613_();
        int oldCarriedCount = this.freshness$preCarried.m_41613_();
        ItemStack postCarried = self.m_142621_();
        int newCarriedCount = postCarried.m_41613_();

        // Slot grew: the slot is the destination and the carried stack is the source.
        if(newCount > oldCount && postSlot.m_41720_() == this.freshness$preSlotItem.m_41720_()) {
            // Without freshness_data on the source no blend is done, and the destination keeps its
            // own values.
            if(!hasFreshnessData(this.freshness$preCarried)) {
                return;
            }
            int added = newCount - oldCount;
            double destDecay = getDecay(this.freshness$preSlotItem);
            double srcDecay = getDecay(this.freshness$preCarried);
            // The destination's spoil time is preferred, then the source's; resolveSpoilMax gives
            // the full order.
            long spoilMax = resolveSpoilMax(this.freshness$preSlotItem, this.freshness$preCarried);
            if(spoilMax <= 0) {
                FoodSpoilageData fd = Freshness.getFoodData(postSlot.m_41720_());
                if(fd != null) {
                    spoilMax = fd.spoilTicks();
                }
            }
            // Count-weighted mean, e.g. 10 in the slot at decay 100 plus 6 carried at decay 500
            // gives (10*100 + 6*500) / 16 = 250. newCount exceeds oldCount, so the divisor is
            // positive.
            double avgDecay = (oldCount * destDecay + added * srcDecay) / newCount;
            writeDecay(postSlot, avgDecay, spoilMax);
        } else if(newCount < oldCount && newCarriedCount > oldCarriedCount && postCarried.m_41720_() == this.freshness$preCarried.m_41720_()) {
            if(!hasFreshnessData(this.freshness$preSlotItem)) {
                return;
            }
            int added = newCarriedCount - oldCarriedCount;
            double destDecay = getDecay(this.freshness$preCarried);
            double srcDecay = getDecay(this.freshness$preSlotItem);
            long spoilMax = resolveSpoilMax(this.freshness$preCarried, this.freshness$preSlotItem);
            if(spoilMax <= 0) {
                FoodSpoilageData fd = Freshness.getFoodData(postCarried.m_41720_());
                if(fd != null) {
                    spoilMax = fd.spoilTicks();
                }
            }
            // Same weighting as above with the roles swapped; newCarriedCount exceeds
            // oldCarriedCount, so the divisor is positive.
            double avgDecay = (oldCarriedCount * destDecay + added * srcDecay) / newCarriedCount;
            writeDecay(postCarried, avgDecay, spoilMax);
        }
    }

    /**
     * Handles PICKUP_ALL, where the carried stack gathers same-item stacks from many slots. The
     * carried stack's own decay is weighted by its old count, each slot whose count fell adds
     * taken times its decay, and the sum is divided by the new carried count.
     */
    @Unique
    private void handlePickupAll(AbstractContainerMenu self) {
        if(this.freshness$preSlots == null) {
            return;
        }

        ItemStack postCarried = self.m_142621_();
        if(postCarried.m_41619_() || this.freshness$preCarried.m_41619_()) {
            return;
        }
        if(postCarried.m_41720_() != this.freshness$preCarried.m_41720_()) {
            return;
        }

        int oldCarriedCount = this.freshness$preCarried.m_41613_();
        int newCarriedCount = postCarried.m_41613_();
        // No growth means nothing was gathered, so the carried decay stays as it was.
        if(newCarriedCount <= oldCarriedCount) {
            return;
        }

        int added = newCarriedCount - oldCarriedCount;
        double carriedDecay = getDecay(this.freshness$preCarried);
        double totalDecay = oldCarriedCount * carriedDecay;
        int accounted = oldCarriedCount;
        // Spoil time comes from the carried stack's tag first, then from the first contributing
        // slot that has one, then from food data below.
        long spoilMax = readSpoilMaxFromNbt(this.freshness$preCarried);

        // Scanning stops once accounted reaches newCarriedCount, since every gathered item is then
        // explained.
        for(int i = 0; i < this.freshness$preSlots.length && accounted < newCarriedCount; i++) {
            ItemStack pre = this.freshness$preSlots[i];
            if(pre.m_41619_() || pre.m_41720_() != this.freshness$preCarried.m_41720_()) {
                continue;
            }
            // Slots without freshness_data add no decay, but items taken from them still count in
            // newCarriedCount, so they pull the average towards zero.
            if(!hasFreshnessData(pre)) {
                continue;
            }
            ItemStack post = self.f_38839_.get(i).m_7993_();
            int preCount = pre.m_41613_();
            int postCount = post.m_41613_();
            // Only a drop in count shows that this slot gave items.
            if(postCount < preCount) {
                int taken = preCount - postCount;
                double slotDecay = getDecay(pre);
                totalDecay += taken * slotDecay;
                accounted += taken;
                if(spoilMax <= 0) {
                    spoilMax = readSpoilMaxFromNbt(pre);
                }
            }
        }

        // Writes only if at least one tagged slot gave items; otherwise the carried stack is left
        // as vanilla made it.
        if(accounted > oldCarriedCount) {
            // E.g. 4 carried at decay 200, plus 2 taken from a slot at decay 800 and 2 from an
            // untagged slot: (800 + 1600) / 8 = 300.
            double avgDecay = totalDecay / newCarriedCount;
            if(spoilMax <= 0) {
                FoodSpoilageData fd = Freshness.getFoodData(postCarried.m_41720_());
                if(fd != null) {
                    spoilMax = fd.spoilTicks();
                }
            }
            writeDecay(postCarried, avgDecay, spoilMax);
        }
    }

    /**
     * Applies the same two branches as handlePickup to a SWAP click, using the HEAD records. A
     * grown slot takes on the carried stack's decay, and a shrunk slot with a grown carried stack
     * passes its decay to the carried stack.
     */
    @Unique
    private void handleSwap(AbstractContainerMenu self, int slotId) {
        if(this.freshness$preCarried.m_41619_() || this.freshness$preSlotItem.m_41619_()) {
            return;
        }
        if(this.freshness$preSlotItem.m_41720_() != this.freshness$preCarried.m_41720_()) {
            return;
        }

        ItemStack postSlot = (slotId >= 0 && slotId < self.f_38839_.size()) ? self.f_38839_.get(slotId).m_7993_() : ItemStack.f_41583_;
        int oldSlotCount = this.freshness$preSlotItem.m_41613_();
        int newSlotCount = postSlot.m_41613_();
        int oldCarriedCount = this.freshness$preCarried.m_41613_();
        ItemStack postCarried = self.m_142621_();
        int newCarriedCount = postCarried.m_41613_();

        if(newSlotCount > oldSlotCount && postSlot.m_41720_() == this.freshness$preSlotItem.m_41720_()) {
            if(!hasFreshnessData(this.freshness$preCarried)) {
                return;
            }
            int added = newSlotCount - oldSlotCount;
            double destDecay = getDecay(this.freshness$preSlotItem);
            double srcDecay = getDecay(this.freshness$preCarried);
            long spoilMax = resolveSpoilMax(this.freshness$preSlotItem, this.freshness$preCarried);
            if(spoilMax <= 0) {
                FoodSpoilageData fd = Freshness.getFoodData(postSlot.m_41720_());
                if(fd != null) {
                    spoilMax = fd.spoilTicks();
                }
            }
            double avgDecay = (oldSlotCount * destDecay + added * srcDecay) / newSlotCount;
            writeDecay(postSlot, avgDecay, spoilMax);
        } else if(newSlotCount < oldSlotCount && newCarriedCount > oldCarriedCount && postCarried.m_41720_() == this.freshness$preCarried.m_41720_()) {
            if(!hasFreshnessData(this.freshness$preSlotItem)) {
                return;
            }
            int added = newCarriedCount - oldCarriedCount;
            double destDecay = getDecay(this.freshness$preCarried);
            double srcDecay = getDecay(this.freshness$preSlotItem);
            long spoilMax = resolveSpoilMax(this.freshness$preCarried, this.freshness$preSlotItem);
            if(spoilMax <= 0) {
                FoodSpoilageData fd = Freshness.getFoodData(postCarried.m_41720_());
                if(fd != null) {
                    spoilMax = fd.spoilTicks();
                }
            }
            double avgDecay = (oldCarriedCount * destDecay + added * srcDecay) / newCarriedCount;
            writeDecay(postCarried, avgDecay, spoilMax);
        }
    }

    /**
     * Stores the blended decay on the stack, reusing its freshness_data compound when one exists
     * so that other keys in it are kept.
     */
    @Unique
    private static void writeDecay(ItemStack stack, double avgDecay, long spoilMax) {
        CompoundTag tag = stack.m_41784_();
        CompoundTag destData;
        if(tag.m_128425_("freshness_data", 10)) {
            destData = tag.m_128469_("freshness_data");
        } else {
            destData = new CompoundTag();
        }
        destData.m_128347_("decay_acc", avgDecay);
        // With no known spoil time only decay_acc changes, and any earlier _freshness and
        // spoil_max stay as they were. Otherwise, e.g., decay 250 over spoilMax 1000 gives
        // _freshness 0.75.
        if(spoilMax > 0) {
            destData.m_128350_("_freshness", (float)(1.0D - avgDecay / spoilMax));
            destData.m_128356_("spoil_max", spoilMax);
        }
        tag.m_128365_("freshness_data", destData);

        // The same compound is fed to the capability so its in-memory state matches the tag just
        // written.
        Optional<IFoodFreshness> opt = stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
        opt.ifPresent(f -> f.deserializeNBT(destData));
    }

    /**
     * Reads an accumulated decay, preferring decay_acc from the tag and falling back to the
     * capability; returns 0 when neither supplies one.
     */
    @Unique
    private static double getDecay(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if(tag != null && tag.m_128425_("freshness_data", 10)) {
            CompoundTag data = tag.m_128469_("freshness_data");
            if(data.m_128425_("decay_acc", 6)) {
                return data.m_128459_("decay_acc");
            }
        }
        Optional<IFoodFreshness> opt = stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
        // A spoil duration at or above Long.MAX_VALUE / 2 is treated as never spoiling, so its
        // decay is ignored and 0 is returned.
        if(opt.isPresent() && opt.get().getSpoilDuration() < Long.MAX_VALUE / 2) {
            return opt.get().getAccumulatedDecay();
        }
        return 0.0D;
    }

    /**
     * True when the freshness_data compound exists, whether or not it holds decay_acc.
     */
    @Unique
    private static boolean hasFreshnessData(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128425_("freshness_data", 10);
    }

    /**
     * Order: first's tag, second's tag, first's food data, second's food data, else 0. Callers
     * pass the destination as first so its values win.
     */
    @Unique
    private static long resolveSpoilMax(ItemStack first, ItemStack second) {
        long m = readSpoilMaxFromNbt(first);
        if(m > 0) {
            return m;
        }
        m = readSpoilMaxFromNbt(second);
        if(m > 0) {
            return m;
        }
        FoodSpoilageData fd = Freshness.getFoodData(first.m_41720_());
        if(fd != null) {
            return fd.spoilTicks();
        }
        fd = Freshness.getFoodData(second.m_41720_());
        if(fd != null) {
            return fd.spoilTicks();
        }
        return 0L;
    }

    /**
     * spoil_max is accepted under either tag type 3 or 4; returns 0 when absent, which callers
     * treat as unknown.
     */
    @Unique
    private static long readSpoilMaxFromNbt(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if(tag == null || !tag.m_128425_("freshness_data", 10)) {
            return 0L;
        }
        CompoundTag data = tag.m_128469_("freshness_data");
        if(data.m_128425_("spoil_max", 3)) {
            return data.m_128451_("spoil_max");
        }
        if(data.m_128425_("spoil_max", 4)) {
            return data.m_128454_("spoil_max");
        }
        return 0L;
    }
}
