/*
 * Mod entry point: the constructor hooks commonSetup onto the mod bus and registers
 * FreshnessEventHandler on the Forge bus, and commonSetup then loads the config and registers the
 * sync packet.
 */
package com.eldatec.freshness;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod("karlsfreshness")
public class Freshness {

    public static final String MODID = "karlsfreshness";
    /**
     * Client and server must both report exactly "1.0" for the channel to accept the connection.
     */
    public static final SimpleChannel NETWORK = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MODID, "main"), () -> "1.0",
            v -> "1.0".equals(v), v -> "1.0".equals(v));

    public Freshness() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::commonSetup);
        MinecraftForge.EVENT_BUS.register(FreshnessEventHandler.class);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        FreshnessConfig.load();
        // Message id 0 is the channel's only message; adding another one needs a distinct id.
        NETWORK.registerMessage(0, FreshnessSyncPacket.class,
                FreshnessSyncPacket::encode, FreshnessSyncPacket::decode, FreshnessSyncPacket::handle);
    }

    @Nullable
    public static FoodSpoilageData getFoodData(Item item) {
        return FoodSpoilageData.get(item);
    }
}
