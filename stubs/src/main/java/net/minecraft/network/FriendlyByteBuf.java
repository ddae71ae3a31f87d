// Stand-in for Minecraft 1.20.1 (stubs/): a packet's byte buffer, written then read in order.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] bytes;
    private int readIndex;

    public void writeByte(int b) { out.write(b); }

    public int readByte() {
        // The bytes are copied at the first read, so anything written after that is never read,
        // unlike Netty's buffer.
        if (bytes == null) bytes = out.toByteArray();
        if (readIndex >= bytes.length) throw new IndexOutOfBoundsException("Read past the end of the packet");
        return bytes[readIndex++];
    }

    /** writeVarInt: seven bits a byte, the high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            int b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift >= 28) throw new RuntimeException("VarInt too big");
        }
    }

    public FriendlyByteBuf writeFloat(float f) {
        int bits = Float.floatToIntBits(f);
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(bits >>> shift);
        return this;
    }

    public float readFloat() {
        int bits = 0;
        for (int i = 0; i < 4; i++) bits = (bits << 8) | (readByte() & 0xFF);
        return Float.intBitsToFloat(bits);
    }
}
