/*
 * Decides whether a text matches a search query, checking a case-insensitive substring first and
 * then, only when the JECharacters mod reports as loaded, its Match.contains as a second chance;
 * the loaded flag is looked up once and cached for later calls.
 */
package com.dorsalia.client.gui.search;

import me.towdium.jecharacters.utils.Match;

import net.neoforged.fml.ModList;

/**
 * JECharacters 兼容性
 *
 * 如果 JECharacters 模组不存在，自动回退到字符串 contains 比较。
 * 不设置硬依赖，JechCompat.matches() 在运行时判断。
 */
public final class JechCompat {

    /**
     * Null until the first isLoaded call, then holds the answer; a failure inside Match.contains
     * turns it false for good.
     */
    private static Boolean cachedLoaded;

    private JechCompat() {
    }

    /**
     * 检查 JECharacters 是否已加载。
     */
    public static boolean isLoaded() {
        if (cachedLoaded == null) {
            try {
                cachedLoaded = ModList.get().isLoaded("jecharacters");
            } catch (Throwable t) {
                cachedLoaded = false;
            }
        }
        return cachedLoaded;
    }

    /**
     * 匹配文本与关键字。
     * 始终使用字符串 contains（大小写不敏感）作为首选匹配，
     * JECharacters 仅作为可选的拼音匹配增强层安全检测。
     */
    public static boolean matches(String text, String query) {
        // A null text or a null or empty query matches everything, so an empty search box keeps
        // every entry.
        if (text == null || query == null || query.isEmpty()) {
            return true;
        }
        // 首选：字符串 contains（大小写不敏感）
        if (text.toLowerCase().contains(query.toLowerCase())) {
            return true;
        }
        // 增强：JECharacters 拼音模糊匹配（安全检测）
        if (isLoaded()) {
            try {
                return Match.contains(text, query);
            } catch (Throwable t) {
                // Any Throwable from the mod, including a class that fails to link, switches the
                // pinyin layer off for all later calls.
                cachedLoaded = false;
                return false;
            }
        }
        return false;
    }
}
