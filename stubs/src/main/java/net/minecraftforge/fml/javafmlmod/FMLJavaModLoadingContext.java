// Stand-in for Forge 47 (stubs/): the context of the mod being constructed, with its mod bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.EventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final EventBus modEventBus = new EventBus();

    /** Set by the loader before it constructs a mod's @Mod class. */
    public static FMLJavaModLoadingContext begin() { return current = new FMLJavaModLoadingContext(); }

    public static FMLJavaModLoadingContext get() { return current; }

    public EventBus getModEventBus() { return modEventBus; }
}
