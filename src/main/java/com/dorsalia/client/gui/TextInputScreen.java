/*
 * Shows a single text field with Save and Cancel buttons, then hands the typed text to the
 * onConfirm callback or calls onCancel, leaving any screen change to those callbacks. Enter
 * confirms just like Save, and Esc, through onClose, cancels just like the Cancel button. init can
 * run again and rebuilds every widget, carrying the current text into the new field.
 */
package com.dorsalia.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import org.lwjgl.glfw.GLFW;

/**
 * 简单的文本输入 GUI
 * 用户按回车/确认时调用 onConfirm（传入文本），按 ESC/取消调用 onCancel
 */
@OnlyIn(Dist.CLIENT)
public class TextInputScreen extends Screen {

    private final Screen parent;
    private final String label;
    private final String initialValue;
    private final Consumer<String> onConfirm;
    private final Runnable onCancel;
    private final int maxLength;
    private EditBox inputBox;

    public TextInputScreen(Screen parent, String label, String initialValue,
                          Consumer<String> onConfirm, Runnable onCancel) {
        this(parent, label, initialValue, onConfirm, onCancel, 100);
    }

    public TextInputScreen(Screen parent, String label, String initialValue,
                          Consumer<String> onConfirm, Runnable onCancel, int maxLength) {
        super(Component.literal(label));
        this.parent = parent;
        this.label = label;
        // A null initial value becomes empty, so setValue in init always receives a string.
        this.initialValue = initialValue != null ? initialValue : "";
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
        // The length limit is never below 32; the five-argument constructor passes 100.
        this.maxLength = Math.max(32, maxLength);
    }

    @Override
    protected void init() {
        super.init();
        int boxWidth = 200;
        int boxX = (width - boxWidth) / 2;
        int boxY = height / 2 - 20;

        // A resize runs init again and keeps what was typed.
        String value = inputBox != null ? inputBox.getValue() : initialValue;
        inputBox = new EditBox(font, boxX, boxY, boxWidth, 20, Component.literal(label));
        inputBox.setMaxLength(maxLength);
        inputBox.setValue(value);
        addRenderableWidget(inputBox);
        // Focusing the box lets typing start without a click.
        setInitialFocus(inputBox);

        int btnY = boxY + 30;
        addRenderableWidget(Button.builder(Component.translatable("screen.entity_modifier.save"),
            b -> onConfirm.accept(inputBox.getValue()))
            .pos(boxX, btnY).size(95, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.entity_modifier.cancel"),
            b -> onCancel.run())
            .pos(boxX + 105, btnY).size(95, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The dim overlay is filled before super, so the box and buttons draw over it.
        graphics.fill(0, 0, width, height, 0xCC000000);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, label, width / 2, height / 2 - 40, 0xFFFFFFFF);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only the main Enter key confirms; keypad Enter has its own GLFW code and falls through
        // to the default handling.
        if (event.key() == GLFW.GLFW_KEY_ENTER) {
            onConfirm.accept(inputBox.getValue());
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Esc goes to onCancel instead of returning to parent directly, so the caller decides
        // which screen comes next.
        onCancel.run();
    }
}
