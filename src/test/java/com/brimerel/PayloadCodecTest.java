/*
 * Checks the wire limits of the mod's payload codecs by encoding each payload with the codec the
 * mod registered for its type and decoding it from the same buffer. The mod is loaded once before
 * all tests so the registrar holds the codecs. roundTrip also asserts that decoding consumes every
 * written byte, so a codec that writes a field it never reads back fails there. The cases cover a
 * string length limit that throws, list caps that truncate without error, a colour that is
 * clamped, and optional parts that are dropped when their flag is false.
 */
package com.brimerel;

import static org.junit.jupiter.api.Assertions.*;

import com.brimerel.net.DeployStartPayload;
import com.brimerel.net.PingBroadcastPayload;
import com.brimerel.net.RadarUpdatePayload;
import com.brimerel.net.SketchStrokePayload;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.EncoderException;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The wire rules of the payload codecs the mod registers. */
class PayloadCodecTest {

    /**
     * Runs once for the class, because codec lookups need the registrations that loading makes.
     */
    @BeforeAll
    static void load() {
        ModLoader.load(BrimeRelOps.class);
    }

    @SuppressWarnings("unchecked")
    static <T extends CustomPacketPayload> StreamCodec<RegistryFriendlyByteBuf, T> codec(CustomPacketPayload.Type<T> type) {
        // The registrar holds codecs with wildcard types; the double cast through StreamCodec<?,
        // ?> narrows one to the payload's type, which holds because it was found by that payload's
        // own type id.
        return (StreamCodec<RegistryFriendlyByteBuf, T>) (StreamCodec<?, ?>) PayloadRegistrar.find(type.id()).codec();
    }

    /** Encodes with the registered codec and decodes every byte back. */
    @SuppressWarnings("unchecked")
    static <T extends CustomPacketPayload> T roundTrip(T payload) {
        // payload.type() is typed for payloads in general, so it is cast to T's type to fetch the
        // matching codec.
        StreamCodec<RegistryFriendlyByteBuf, T> codec = codec((CustomPacketPayload.Type<T>) payload.type());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        T out = codec.decode(buf);
        // Leftover bytes would mean the encoder wrote more than the decoder reads.
        assertEquals(0, buf.readableBytes());
        return out;
    }

    @Test
    void aStringPastItsMaximumFails() {
        // The limit sits exactly at 32: a 32-character sender comes back intact, while 33 fails
        // with EncoderException itself, not a subclass.
        assertEquals("x".repeat(32), roundTrip(new PingBroadcastPayload(1, 2, "x".repeat(32))).sender());
        assertThrowsExactly(EncoderException.class, () -> roundTrip(new PingBroadcastPayload(1, 2, "x".repeat(33))));
    }

    @Test
    void deployStartCarriesAtMost64Letters() {
        // 70 letters L0..L69 go in; only the first 64, L0..L63, come out, without an error, and
        // waitTicks still decodes as 100 after the cut list.
        List<String> letters = IntStream.range(0, 70).mapToObj(i -> "L" + i).toList();
        DeployStartPayload out = roundTrip(new DeployStartPayload(letters, 100));
        assertEquals(letters.subList(0, 64), out.letters());
        assertEquals(100, out.waitTicks());
    }

    @Test
    void sketchStrokeCapsPointsAt512AndClampsTheColour() {
        // 600 points (i, -i); only the first 512 survive, so the last kept is index 511 at (511,
        // -511).
        List<Vec2> points = IntStream.range(0, 600).mapToObj(i -> new Vec2(i, -i)).toList();
        SketchStrokePayload out = roundTrip(new SketchStrokePayload((byte) 5, points));
        // Colour 5 comes back as 2 and, below, -3 as 0, so the colour is clamped into 0..2.
        assertEquals(2, out.color());
        assertEquals(512, out.points().size());
        assertEquals(511f, out.points().get(511).x);
        assertEquals(-511f, out.points().get(511).y);
        assertEquals(0, roundTrip(new SketchStrokePayload((byte) -3, points.subList(0, 2))).color());
    }

    @Test
    void radarUpdateRoundTripsWithAndWithoutItsOptionalParts() {
        // Every flag true and every list filled, so every optional part is on the wire and must
        // decode equal field for field.
        RadarUpdatePayload full = new RadarUpdatePayload((byte) 2, true, 1, 2, 3, "foe", true, 4, 5, 6, 300, true,
                true, -7, -8, 9, 10, List.of(new Vec3(1, 2, 3), new Vec3(4, 5, 6)), List.of(11, 12),
                List.of(new RadarUpdatePayload.AllyMarker("mate", 7, 8, 9)));
        assertEquals(full, roundTrip(full));

        // With every flag false the numbers those flags guard are not sent and decode as zero, so
        // the result equals the all-zero payload below, not the input.
        RadarUpdatePayload bare = new RadarUpdatePayload((byte) 0, false, 1, 2, 3, "", false, 4, 5, 6, 0, false,
                false, -7, -8, 9, 10, List.of(), List.of(), List.of());
        assertEquals(new RadarUpdatePayload((byte) 0, false, 0, 0, 0, "", false, 0, 0, 0, 0, false,
                false, 0, 0, 0, 0, List.of(), List.of(), List.of()), roundTrip(bare));
    }
}
