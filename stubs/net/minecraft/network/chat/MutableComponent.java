// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

import java.util.Locale;

public class MutableComponent implements Component {
    private final String text;   // the translation key
    private final Object[] args;

    MutableComponent(String key, Object[] args) {
        this.text = key;
        this.args = args == null ? new Object[0] : args.clone();
    }

    @Override
    public String getString() {
        if (!Language.has(text)) return text;
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            plain[i] = args[i] instanceof Component c ? c.getString() : args[i];
        }
        return String.format(Locale.ROOT, Language.getOrDefault(text), plain);
    }
}
