// Stand-in for FTB Library (dev.ftb.mods.ftblibrary): only what Entity Modifier calls. Not the mod's code.
package dev.ftb.mods.ftblibrary.client.config;

import java.util.function.Consumer;

/** One string value in a config group; setValue is what the editor does when the user confirms. */
public class EditableString {
    private final String id;
    private final Consumer<String> setter;
    private final String defaultValue;
    private String value;
    private String nameKey;

    public EditableString(String id, String value, Consumer<String> setter, String defaultValue) {
        this.id = id;
        this.value = value;
        this.setter = setter;
        this.defaultValue = defaultValue;
    }

    public EditableString setNameKey(String nameKey) {
        this.nameKey = nameKey;
        return this;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setValue(String value) {
        this.value = value;
        setter.accept(value);
    }
}
