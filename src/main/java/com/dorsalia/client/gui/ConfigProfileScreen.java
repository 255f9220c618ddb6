/*
 * Client screen listing stored config profile names, marking the active one, and offering to save
 * the current config under a new name, apply a profile or delete one. Apply and delete are plain
 * text drawn at fixed x positions. mouseClicked hit-tests them against the same row geometry
 * instead of using widgets. The cached name list is reloaded from ConfigProfileManager in init and
 * after each delete, and the scroll offset is clamped each time.
 */
package com.dorsalia.client.gui;

import com.dorsalia.data.ConfigProfileManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 配置文件管理界面。
 * 允许保存当前配置、切换配置、删除配置。
 */
@OnlyIn(Dist.CLIENT)
public class ConfigProfileScreen extends Screen {

    private final Screen parent;
    /**
     * Local copy of the profile names; rows index into it starting at scrollOffset.
     */
    private final List<String> profiles = new ArrayList<>();
    private int scrollOffset = 0;

    private static final int LIST_START_Y = 60;
    private static final int ROW_HEIGHT = 22;
    /**
     * These x positions are shared by the drawn labels and the click boxes, so moving one moves
     * both.
     */
    private static final int APPLY_X = 260;
    private static final int DELETE_X = 340;

    public ConfigProfileScreen(Screen parent) {
        super(Component.translatable("screen.entity_modifier.profile.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        refreshProfiles();

        // 保存当前配置按钮（顶部）
        addRenderableWidget(Button.builder(
                Component.translatable("screen.entity_modifier.profile.save_new"),
                b -> minecraft.setScreen(new TextInputScreen(
                        this,
                        Component.translatable("screen.entity_modifier.profile.save_new").getString(),
                        "",
                        newValue -> {
                            // Blank or whitespace-only names are ignored; any other name is passed
                            // on untrimmed.
                            if (newValue != null && !newValue.trim().isEmpty()) {
                                ConfigProfileManager.saveProfile(newValue);
                            }
                            minecraft.setScreen(this);
                        },
                        () -> minecraft.setScreen(this)
                ))
        ).pos(10, 32).size(200, 20).build());

        // 取消按钮
        addRenderableWidget(Button.builder(
                Component.translatable("screen.entity_modifier.cancel"),
                b -> onClose()
        ).pos(10, height - 26).size(60, 20).build());
    }

    private void refreshProfiles() {
        profiles.clear();
        profiles.addAll(ConfigProfileManager.listProfiles());
        // 修正滚动偏移量
        int visibleSlots = (height - LIST_START_Y - 35) / ROW_HEIGHT;
        int maxScroll = Math.max(0, profiles.size() - visibleSlots);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xDD000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        graphics.centeredText(font, title.getString(), width / 2, 8, 0xFFFFFFFF);
        graphics.centeredText(font, Component.translatable("screen.entity_modifier.profile.hint").getString(), width / 2, 20, 0xFFAAAAAA);

        String active = ConfigProfileManager.getActiveProfileName();

        // With no profiles, a placeholder is shown and no rows are drawn.
        if (profiles.isEmpty()) {
            String emptyText = Component.translatable("screen.entity_modifier.profile.empty").getString();
            graphics.text(font, emptyText, 10, LIST_START_Y + 5, 0xFF888888);
            return;
        }

        for (int i = 0; i < profiles.size(); i++) {
            int index = scrollOffset + i;
            if (index >= profiles.size()) break;
            String name = profiles.get(index);
            int y = LIST_START_Y + i * ROW_HEIGHT;
            // A row is drawn only if its bottom stays within height - 30. mouseClicked uses the
            // same rule, so hidden rows are never clickable.
            if (y + ROW_HEIGHT > height - 30) break;

            // The active name is read on every frame, so the check mark follows an apply without a
            // refresh.
            boolean isActive = name.equals(active);

            // 名称
            String displayName = name;
            if (isActive) {
                displayName = "✓ " + name;
            }
            graphics.text(font, displayName, 10, y + 5, isActive ? 0xFF44FF44 : 0xFFCCCCCC);

            // 应用按钮
            String applyText = Component.translatable("screen.entity_modifier.profile.apply").getString();
            // The active profile's apply label is dimmed, but mouseClicked does not skip it, so it
            // can still be applied again.
            graphics.text(font, applyText, APPLY_X, y + 5, isActive ? 0xFF666666 : 0xFFAAAAFF);

            // 删除按钮
            String deleteText = Component.translatable("screen.entity_modifier.profile.delete").getString();
            graphics.text(font, deleteText, DELETE_X, y + 5, 0xFFFF6666);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        double mouseX = click.x(), mouseY = click.y();
        if (super.mouseClicked(click, doubled)) return true;

        for (int i = 0; i < profiles.size(); i++) {
            int idx = scrollOffset + i;
            if (idx >= profiles.size()) break;
            String name = profiles.get(idx);
            int y = LIST_START_Y + i * ROW_HEIGHT;
            if (y + ROW_HEIGHT > height - 30) break;

            // 应用按钮
            int applyW = 50;
            // The apply box spans from 258 to 310 horizontally and from y + 2 to y + 16 vertically
            // within the row.
            if (mouseX >= APPLY_X - 2 && mouseX < APPLY_X + applyW && mouseY >= y + 2 && mouseY < y + ROW_HEIGHT - 6) {
                ConfigProfileManager.applyProfile(name);
                return true;
            }

            // 删除按钮
            int delW = 50;
            if (mouseX >= DELETE_X - 2 && mouseX < DELETE_X + delW && mouseY >= y + 2 && mouseY < y + ROW_HEIGHT - 6) {
                // Deletion happens on a single click with no confirmation. The refresh reloads the
                // names and re-clamps scrollOffset so the list does not scroll past its end.
                ConfigProfileManager.deleteProfile(name);
                refreshProfiles();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int visibleSlots = (height - LIST_START_Y - 35) / ROW_HEIGHT;
        int maxScroll = Math.max(0, profiles.size() - visibleSlots);
        // As in the effects screen, each notch moves two rows, clamped to the range 0 to
        // maxScroll.
        scrollOffset -= (int) (scrollY * 2);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        return true;
    }

    @Override
    public void onClose() {
        // Unlike the effects screen, closing here saves nothing; profile changes are written by
        // the manager calls themselves.
        minecraft.setScreen(parent);
    }
}
