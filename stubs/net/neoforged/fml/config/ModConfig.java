// Stand-in for NeoForge 21.1: a plain replacement of the host's class for this project's build and tests.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {}

    public enum Type { SERVER }
}
