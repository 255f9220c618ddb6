// Stand-in for FTB Library (dev.ftb.mods.ftblibrary): only what Entity Modifier calls. Not the mod's code.
package dev.ftb.mods.ftblibrary.client.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The values an editor screen shows for an object, in the order they were added. */
public class EditableConfigGroup {
    private final List<EditableString> values = new ArrayList<>();

    public EditableString addString(String id, String value, Consumer<String> setter, String defaultValue) {
        EditableString entry = new EditableString(id, value, setter, defaultValue);
        values.add(entry);
        return entry;
    }

    public List<EditableString> getValues() {
        return values;
    }
}
