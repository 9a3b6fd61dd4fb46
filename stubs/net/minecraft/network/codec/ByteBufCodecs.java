// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, Float> FLOAT = new StreamCodec<>() {
        @Override public Float decode(FriendlyByteBuf buf) { return buf.readFloat(); }
        @Override public void encode(FriendlyByteBuf buf, Float value) { buf.writeFloat(value); }
    };

    /** VarInt byte length then UTF-8; fails past maxLength characters either way. */
    static StreamCodec<FriendlyByteBuf, String> stringUtf8(int maxLength) {
        return new StreamCodec<>() {
            @Override public String decode(FriendlyByteBuf buf) { return buf.readUtf(maxLength); }
            @Override public void encode(FriendlyByteBuf buf, String value) { buf.writeUtf(value, maxLength); }
        };
    }
}
