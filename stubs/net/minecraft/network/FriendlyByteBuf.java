// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;

/** Wraps a netty buffer. A string past its maximum throws EncoderException on write, DecoderException on read. */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** 7 bits per byte, low group first; the high bit marks that another byte follows. At most 5 bytes. */
    public int readVarInt() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = source.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** VarInt byte length, then UTF-8 bytes; fails past maxLength characters. */
    public String readUtf(int maxLength) {
        int len = readVarInt();
        if (len < 0 || len > (long) maxLength * 3)
            throw new DecoderException("String byte length " + len + " exceeds the limit for " + maxLength + " characters");
        byte[] bytes = new byte[len];
        source.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength)
            throw new DecoderException("String of " + s.length() + " characters exceeds " + maxLength);
        return s;
    }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        if (s.length() > maxLength)
            throw new EncoderException("String of " + s.length() + " characters exceeds " + maxLength);
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** VarInt length, then the bytes. */
    public byte[] readByteArray() {
        byte[] bytes = new byte[readVarInt()];
        source.readBytes(bytes);
        return bytes;
    }


    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public int readableBytes() { return source.readableBytes(); }

    public byte readByte() { return source.readByte(); }

    public boolean readBoolean() { return source.readBoolean(); }

    public float readFloat() { return source.readFloat(); }

    public double readDouble() { return source.readDouble(); }

    public FriendlyByteBuf writeByte(int value) { source.writeByte(value); return this; }

    public FriendlyByteBuf writeBoolean(boolean value) { source.writeBoolean(value); return this; }

    public FriendlyByteBuf writeFloat(float value) { source.writeFloat(value); return this; }

    public FriendlyByteBuf writeDouble(double value) { source.writeDouble(value); return this; }
}
