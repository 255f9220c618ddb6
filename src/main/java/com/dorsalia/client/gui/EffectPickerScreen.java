/*
 * Fills a PickerScreen with one row per registered mob effect, showing its translated name and
 * registry id in one colour, and hands the id string to the callback when a row is picked.
 */
package com.dorsalia.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 药水效果选择界面
 * 列出所有注册的效果（显示名 + 注册名），点击一行即以注册名回调并返回上级界面。
 */
@OnlyIn(Dist.CLIENT)
public class EffectPickerScreen extends PickerScreen<String> {

    public EffectPickerScreen(Screen parent, Component title, Consumer<String> onPick) {
        super(parent, title, onPick);
        for (MobEffect effect : BuiltInRegistries.MOB_EFFECT) {
            Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(effect);
            // An effect without a registry key gets no row.
            if (id == null) continue;
            // The id string is both the picked value and the shown id, so the search can match
            // either it or the translated name.
            allEntries.add(new Entry<>(id.toString(), Component.translatable(effect.getDescriptionId()).getString(),
                    id.toString(), 0xFFFFFFFF));
        }
    }
}
