// Stand-in for FTB Library (dev.ftb.mods.ftblibrary): only what Entity Modifier calls. Not the mod's code.
package dev.ftb.mods.ftblibrary.json5;

import de.marhali.json5.Json5Element;
import de.marhali.json5.Json5Object;
import java.util.Optional;

public final class Json5Util {
    private Json5Util() {
    }

    /** The string stored under key, or empty when the key is missing or not a string. */
    public static Optional<String> getString(Json5Object json, String key) {
        Json5Element element = json.get(key);
        if (element != null && element.isJson5Primitive() && element.getAsJson5Primitive().isString()) {
            return Optional.of(element.getAsString());
        }
        return Optional.empty();
    }
}
