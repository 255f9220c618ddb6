// Stand-in for Minecraft (net.minecraft): only what Entity Modifier calls. Not the game's code.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;

/**
 * A literal text or a translation key with arguments, followed by appended siblings.
 * getString() resolves keys from every assets/&lt;namespace&gt;/lang/en_us.json on the class path
 * (loaded once, on first use); arguments fill %s / %1$s as in String.format; an unknown key
 * shows as the key itself.
 */
public class MutableComponent implements Component {
    private static Map<String, String> lang;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style.add(format);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : translate());
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    private String translate() {
        String pattern = lang().get(key);
        if (pattern == null) return key;
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            return String.format(pattern, strings);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    /**
     * The translations load once and are never reloaded, always from en_us files, with a later
     * file overwriting keys from an earlier one; in the game, the client uses the player's chosen
     * language and reloads it along with resource packs.
     */
    private static synchronized Map<String, String> lang() {
        if (lang != null) return lang;
        Map<String, String> map = new HashMap<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            Path root = Path.of(entry);
            // A jar is opened as a file system, so it is read the same way as a directory.
            try (FileSystem jar = entry.endsWith(".jar") ? FileSystems.newFileSystem(root) : null) {
                Path assets = (jar != null ? jar.getPath("/") : root).resolve("assets");
                if (!Files.isDirectory(assets)) continue;
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path ns : namespaces.toList()) {
                        Path file = ns.resolve("lang/en_us.json");
                        if (Files.isRegularFile(file)) {
                            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                read(r, map);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An unreadable class path entry adds no translations.
            }
        }
        ClassLoader loader = MutableComponent.class.getClassLoader();
        for (String ns : new String[]{"minecraft", "entity_modifier"}) {
            try {
                Enumeration<URL> urls = loader.getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        read(r, map);
                    }
                }
            } catch (Exception e) {
                // Nothing more to add from this namespace.
            }
        }
        lang = map;
        return lang;
    }

    private static void read(Reader reader, Map<String, String> map) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
            && Arrays.equals(args, c.args) && siblings.equals(c.siblings) && style.equals(c.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), siblings, style);
    }

    @Override
    public String toString() {
        return getString();
    }
}
