// Stand-in for NeoForge 21.1: a plain replacement of the host's class for this project's build and tests.
package net.neoforged.fml.event;

/** Marks the events that are posted on a mod's own bus. */
public interface IModBusEvent {
}
