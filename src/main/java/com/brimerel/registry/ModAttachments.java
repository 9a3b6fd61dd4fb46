/*
 * Registers the one entity data attachment through a deferred register keyed to the mod id. An
 * entity with no stored swarm data reads SwarmMemberData.EMPTY, and the stored value is saved and
 * loaded through SwarmMemberData.CODEC.
 */
package com.brimerel.registry;

import com.brimerel.BrimeRelOps;
import com.brimerel.swarm.SwarmMemberData;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Data Attachments: хранит {@link SwarmMemberData} на сущностях.
 */
public final class ModAttachments {

    /**
     * Attachment types registered under the "brimerel" namespace.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, BrimeRelOps.MODID);

    /**
     * Resolved with get() at the point of use, as DroneBrain does when it reads a drone's patrol
     * centre.
     */
    public static final Supplier<AttachmentType<SwarmMemberData>> SWARM_MEMBER =
            ATTACHMENTS.register("swarm_member", () -> AttachmentType
                    .builder(() -> SwarmMemberData.EMPTY)
                    .serialize(SwarmMemberData.CODEC)
                    .build());

    private ModAttachments() {}
}
