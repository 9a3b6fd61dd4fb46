// Stand-in for NeoForge 21.1: a plain replacement of the host's class for this project's build and tests.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext { IN_GAME }
