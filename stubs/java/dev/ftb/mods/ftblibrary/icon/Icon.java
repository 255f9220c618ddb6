// Stand-in for FTB Library (dev.ftb.mods.ftblibrary): only what Entity Modifier calls. Not the mod's code.
package dev.ftb.mods.ftblibrary.icon;

/** Something drawable as an icon. */
public abstract class Icon {
}
