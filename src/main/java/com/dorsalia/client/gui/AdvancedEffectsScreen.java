/*
 * Client screen that lists every AdvancedEffect as a row showing its enabled state, a parameter
 * summary and a description. It edits the advancedEffects map of the passed EntityModificationData
 * in place. Clicks on the status, name or description columns toggle an effect. Clicks on the
 * parameter column chain one TextInputScreen prompt per parameter definition and store each parsed
 * value. Leaving through the close button or onClose saves via EntityModificationManager and
 * returns to the parent. The row geometry (top 35, height 24, bottom margin 30) is repeated in
 * rendering, clicking and scrolling, and must stay identical in all three.
 */
package com.dorsalia.client.gui;

import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationManager;
import com.dorsalia.effects.AdvancedEffect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class AdvancedEffectsScreen extends Screen {
    private final Screen parent;
    private final String registryName;
    private final EntityModificationData data;
    /**
     * Enum values in declaration order; the list index of a row is scrollOffset plus its visible
     * row number.
     */
    private final List<AdvancedEffect> allEffects;
    /**
     * Index of the first visible effect; it is clamped to a valid range only in mouseScrolled.
     */
    private int scrollOffset = 0;
    private Button closeButton;

    public AdvancedEffectsScreen(Screen parent, String registryName, EntityModificationData data) {
        super(Component.literal("进阶效果配置"));
        this.parent = parent;
        this.registryName = registryName;
        this.data = data;
        this.allEffects = List.of(AdvancedEffect.values());
    }

    @Override
    protected void init() {
        super.init();

        // A failed save is swallowed, so the button still returns to the parent screen.
        closeButton = Button.builder(Component.translatable("screen.entity_modifier.close"), b -> {
            try {
                EntityModificationManager.save();
            } catch (Exception e) {
                // ignore
            }
            minecraft.setScreen(parent);
        }).pos(width / 2 - 50, height - 26).size(100, 20).build();
        addRenderableWidget(closeButton);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // 手动绘制背景
        graphics.fill(0, 0, width, height, 0xDD000000);

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, "进阶效果 - " + registryName, width / 2, 5, 0xFFFFFFFF);

        // 列标题
        int headerY = 20;
        graphics.text(font, "效果名称", 10, headerY, 0xFFAAAAAA);
        graphics.text(font, "状态", 180, headerY, 0xFFAAAAAA);
        graphics.text(font, "参数", 250, headerY, 0xFFAAAAAA);
        graphics.text(font, "说明", width - 200, headerY, 0xFFAAAAAA);

        // 效果列表
        int listY = 35;
        int entryHeight = 24;
        // With a screen height of 240, (240 - 35 - 30) / 24 = 7 rows fit.
        int maxVisible = (height - listY - 30) / entryHeight;

        for (int i = 0; i < maxVisible; i++) {
            int effectIndex = scrollOffset + i;
            if (effectIndex >= allEffects.size()) break;
            AdvancedEffect effect = allEffects.get(effectIndex);
            int entryY = listY + i * entryHeight;

            EntityModificationData.AdvancedEffectData effectData = data.advancedEffects.get(effect.getId());
            // An effect with no stored entry counts as disabled.
            boolean isEnabled = effectData != null && effectData.enabled;

            // 背景
            if (isEnabled) {
                graphics.fill(5, entryY, width - 5, entryY + entryHeight - 2, 0x3044FF44);
            } else if (mouseY >= entryY && mouseY < entryY + entryHeight - 2 && mouseX >= 5 && mouseX < width - 5) {
                graphics.fill(5, entryY, width - 5, entryY + entryHeight - 2, 0x20FFFFFF);
            }

            // 效果名称
            graphics.text(font, effect.getDisplayName(), 10, entryY + 6, isEnabled ? 0xFF44FF44 : 0xFFCCCCCC);

            // 开关状态
            String status = isEnabled ? "[已启用]" : "[已禁用]";
            int statusColor = isEnabled ? 0xFF44FF44 : 0xFFFF4444;
            graphics.text(font, status, 180, entryY + 6, statusColor);

            // 参数摘要
            String paramSummary = "";
            if (effectData != null && effectData.params != null) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> entry : effectData.params.entrySet()) {
                    if (!sb.isEmpty()) sb.append(", ");
                    sb.append(entry.getKey()).append("=").append(entry.getValue());
                }
                paramSummary = sb.toString();
            }
            // 截断以免顶到说明
            if (paramSummary.length() > 40) {
                paramSummary = paramSummary.substring(0, 40) + "...";
            }
            graphics.text(font, paramSummary.isEmpty() ? "默认参数" : paramSummary, 250, entryY + 6, 0xFFAAAAFF);

            // 说明
            graphics.text(font, effect.getDescription(), width - 200, entryY + 6, 0xFF888888);
        }

        // Example with 10 effects and 7 visible rows: the bar is (int)(168 * 0.7) = 117 px tall,
        // and at offset 3 its top sits at 35 + (168 - 117) * 1 = 86.
        if (allEffects.size() > maxVisible) {
            float scrollRatio = (float) scrollOffset / (allEffects.size() - maxVisible);
            int scrollBarHeight = (int) (maxVisible * entryHeight * ((float) maxVisible / allEffects.size()));
            int scrollBarY = listY + (int) ((maxVisible * entryHeight - scrollBarHeight) * scrollRatio);
            graphics.fill(width - 4, scrollBarY, width - 1, scrollBarY + scrollBarHeight, 0xA0FFFFFF);
        }

    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        double mx = click.x(), my = click.y();

        // 关闭按钮
        if (closeButton != null && closeButton.isMouseOver(mx, my)) {
            try {
                EntityModificationManager.save();
            } catch (Exception e) {
                // ignore
            }
            minecraft.setScreen(parent);
            return true;
        }

        if (super.mouseClicked(click, doubled)) return true;

        int listY = 35;
        int entryHeight = 24;
        int maxVisible = (height - listY - 30) / entryHeight;

        for (int i = 0; i < maxVisible; i++) {
            int effectIndex = scrollOffset + i;
            if (effectIndex >= allEffects.size()) break;
            int entryY = listY + i * entryHeight;

            // The hit test leaves out the 2 px gap below each row, matching the drawn background.
            if (my >= entryY && my < entryY + entryHeight - 2) {
                AdvancedEffect effect = allEffects.get(effectIndex);

                // 点击状态列切换开关
                if (mx >= 170 && mx < 240) {
                    toggleEffect(effect);
                    return true;
                }

                // 点击参数列打开参数编辑
                if (mx >= 245 && mx < width - 205) {
                    openParamEditor(effect);
                    return true;
                }

                // 点击名称列或说明列也切换开关
                if (mx < 170 || mx >= width - 205) {
                    toggleEffect(effect);
                    return true;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The first toggle creates an enabled entry filled with the defaults in getParamDefs order.
     * Later toggles only flip the flag and keep the existing params. Nothing is saved until the
     * screen closes.
     */
    private void toggleEffect(AdvancedEffect effect) {
        EntityModificationData.AdvancedEffectData effectData = data.advancedEffects.get(effect.getId());
        if (effectData == null) {
            // 首次启用：填充默认参数
            Map<String, Object> defaultParams = new LinkedHashMap<>();
            for (AdvancedEffect.ParamDef pd : effect.getParamDefs()) {
                defaultParams.put(pd.name, pd.defaultValue);
            }
            data.advancedEffects.put(effect.getId(), new EntityModificationData.AdvancedEffectData(true, defaultParams));
        } else {
            effectData.enabled = !effectData.enabled;
        }
    }

    /**
     * 打开参数编辑器，支持多参数逐个编辑。
     */
    private void openParamEditor(AdvancedEffect effect) {
        EntityModificationData.AdvancedEffectData effectData = data.advancedEffects.get(effect.getId());

        // 如果尚未初始化参数，先填充默认值
        if (effectData == null) {
            Map<String, Object> defaultParams = new LinkedHashMap<>();
            for (AdvancedEffect.ParamDef pd : effect.getParamDefs()) {
                defaultParams.put(pd.name, pd.defaultValue);
            }
            effectData = new EntityModificationData.AdvancedEffectData(true, defaultParams);
            data.advancedEffects.put(effect.getId(), effectData);
        }

        // 从第一个参数开始打开编辑器
        openParamEditorForIndex(effect, effectData, 0);
    }

    /**
     * 逐个编辑参数。编辑完当前参数后自动切换到下一个。
     */
    private void openParamEditorForIndex(AdvancedEffect effect, EntityModificationData.AdvancedEffectData effectData, int index) {
        List<AdvancedEffect.ParamDef> allDefs = effect.getParamDefs();
        // An effect with no parameter definitions opens no prompt, although its entry has already
        // been created.
        if (index >= allDefs.size()) return;

        AdvancedEffect.ParamDef paramDef = allDefs.get(index);
        // A key that is present with a null value returns null here and is shown as an empty
        // field.
        Object currentObj = effectData.params.getOrDefault(paramDef.name, paramDef.defaultValue);
        String currentValue = currentObj != null ? currentObj.toString() : "";

        final int nextIndex = index + 1;

        // Each accepted value is stored before the next prompt opens. Cancelling returns here,
        // keeping the earlier values and leaving the later parameters untouched.
        minecraft.setScreen(new TextInputScreen(this, paramDef.description, currentValue, newValue -> {
            Object parsed = parseParamValue(paramDef.type, newValue);
            effectData.params.put(paramDef.name, parsed);
            // 继续编辑下一个参数
            if (nextIndex < allDefs.size()) {
                // Control comes back to this screen first, and the next prompt then replaces it.
                minecraft.setScreen(this);
                openParamEditorForIndex(effect, effectData, nextIndex);
            } else {
                minecraft.setScreen(this);
            }
        }, () -> {
            minecraft.setScreen(this);
        }));
    }

    /** 根据参数类型解析输入字符串 */
    private Object parseParamValue(AdvancedEffect.ParamType type, String input) {
        // Empty input stores null, which the summary shows as "name=null".
        if (input == null || input.isEmpty()) return null;
        try {
            // Input that fails to parse is stored as the raw string; for example, "abc" for a
            // FLOAT param stays "abc". "1, 2.5" as FLOAT_LIST becomes [1.0, 2.5], but one bad
            // element stores the whole text instead. parseBoolean never throws and yields false
            // for any input other than "true", ignoring case.
            return switch (type) {
                case FLOAT -> Float.parseFloat(input);
                case DOUBLE -> Double.parseDouble(input);
                case INT -> Integer.parseInt(input);
                case BOOLEAN -> Boolean.parseBoolean(input);
                case STRING -> input;
                case FLOAT_LIST -> {
                    String[] parts = input.split(",");
                    List<Float> list = new ArrayList<>();
                    for (String p : parts) {
                        list.add(Float.parseFloat(p.trim()));
                    }
                    yield list;
                }
            };
        } catch (Exception e) {
            return input;
        }
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        int listY = 35;
        int entryHeight = 24;
        int maxVisible = (height - listY - 30) / entryHeight;
        // Example: 10 effects with 7 visible rows gives a maxScroll of 3.
        int maxScroll = Math.max(0, allEffects.size() - maxVisible);
        // Each notch moves two rows, and the result is clamped to [0, maxScroll]. A 0.5 touchpad
        // delta moves one.
        scrollOffset -= (int) (scrollY * 2);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        return true;
    }

    @Override
    public void onClose() {
        // Escape and other close requests save as well, before returning to the parent.
        EntityModificationManager.save();
        minecraft.setScreen(parent);
    }
}
