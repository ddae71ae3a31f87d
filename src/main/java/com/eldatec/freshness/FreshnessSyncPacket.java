/*
 * Carries freshness values for numbered slots: encode writes a count followed by index and value
 * pairs, decode reads them back in the same order, and handle stores each pair in
 * FreshnessDisplayCache.
 */
package com.eldatec.freshness;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class FreshnessSyncPacket {
    private final int[] slotIndices;
    private final float[] freshnessValues;

    public FreshnessSyncPacket(int[] idx, float[] vals) { this.slotIndices = idx; this.freshnessValues = vals; }

    public static void encode(FreshnessSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.slotIndices.length);
        // The loop runs over slotIndices, so freshnessValues must be at least as long or encoding
        // throws.
        for (int i = 0; i < msg.slotIndices.length; i++) {
            buf.m_130130_(msg.slotIndices[i]);
            buf.writeFloat(msg.freshnessValues[i]);
        }
    }

    public static FreshnessSyncPacket decode(FriendlyByteBuf buf) {
        int len = buf.m_130242_();
        int[] idx = new int[len];
        float[] vals = new float[len];
        for (int i = 0; i < len; i++) {
            idx[i] = buf.m_130242_();
            vals[i] = buf.readFloat();
        }
        return new FreshnessSyncPacket(idx, vals);
    }

    public static void handle(FreshnessSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The cache is written from the queued task, not the network thread, and entries for slots
        // absent from the packet keep their old values.
        ctx.get().enqueueWork(() -> {
            for (int i = 0; i < msg.slotIndices.length; i++)
                FreshnessDisplayCache.put(msg.slotIndices[i], msg.freshnessValues[i]);
        });
        ctx.get().setPacketHandled(true);
    }
}
