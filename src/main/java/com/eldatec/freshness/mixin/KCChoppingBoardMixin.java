/*
 * Exposes a chopping-board block entity's cutting state to item-handler queries as a read-only
 * two-slot view. The handler is created lazily, once per block entity, and reads its slots by
 * reflection each time it is queried. The injected getCapability hook offers it only when the
 * block entity offers no item handler of its own. The injected setRemoved hook invalidates it when
 * the block entity is removed, so holders of the returned LazyOptional see it become invalid.
 */
package com.eldatec.freshness.mixin;

import java.lang.reflect.Field;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.ChoppingBoardBlockEntity", remap = false)
public abstract class KCChoppingBoardMixin {
	// read-only view: slot 0 is the stack being cut, slot 1 the cut result
	private final LazyOptional<IItemHandler> freshness$cap = LazyOptional.of(() -> new IItemHandler() {
		@Override
		public int getSlots() {
			return 2;
		}
		@Nonnull
		@Override
		public ItemStack getStackInSlot(int slot) {
			// Fields are looked up by name on the runtime class on every call. Slot 0 reads
			// currentCutStack and any other slot reads result. Any lookup, access or cast failure
			// returns the empty stack instead of throwing.
			try {
				Field f;
				if (slot == 0) {
					f = KCChoppingBoardMixin.this.getClass().getDeclaredField("currentCutStack");
				} else {
					f = KCChoppingBoardMixin.this.getClass().getDeclaredField("result");
				}
				f.setAccessible(true);
				return (ItemStack) f.get(KCChoppingBoardMixin.this);
			} catch (Exception e) {
				return ItemStack.f_41583_;
			}
		}
		// Insertion hands the whole stack back and extraction yields the empty stack, so other
		// code can read the slots but never change them; isItemValid matches this by rejecting
		// every stack.
		public @Nonnull ItemStack insertItem(int slot, @Nonnull ItemStack stack, boolean simulate) { return stack; }
		public @Nonnull ItemStack extractItem(int slot, int amount, boolean simulate) { return ItemStack.f_41583_; }
		public int getSlotLimit(int slot) { return 64; }
		public boolean isItemValid(int slot, @Nonnull ItemStack stack) { return false; }
	});

	@Inject(method = "getCapability", at = @At("RETURN"), cancellable = true, remap = false)
	private void freshness$addItemHandlerCap(Capability<?> cap, @Nullable Direction side, CallbackInfoReturnable<LazyOptional<?>> cir) {
		// Only the item-handler capability is touched, and only when the target returned null or
		// the shared empty LazyOptional, so a handler the block entity already provides for that
		// side takes precedence.
		if (cap == ForgeCapabilities.ITEM_HANDLER) {
			Object ret = cir.getReturnValue();
			if (ret == null || ret == LazyOptional.empty()) {
				cir.setReturnValue(freshness$cap.cast());
			}
		}
	}

	@Inject(method = "setRemoved", at = @At("HEAD"), remap = false)
	private void freshness$invalidateCap(CallbackInfo ci) {
		// Invalidating here lets anything still holding the capability drop it before the block
		// entity goes away.
		freshness$cap.invalidate();
	}
}
