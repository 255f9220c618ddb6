/*
 * Builds a client-side editor for one entity type's modification record: a tabbed list of
 * attribute rows on the left and an entity preview on the right. Each tab switch rebuilds `fields`
 * from the shared `data` object, and rendering and click handling walk the same row layout, offset
 * by `scrollOffset`. Every edit goes back into `data` at once through `applyFieldToData`. Saving
 * hands `data` to `EntityModificationManager` and persists it before returning to the parent. The
 * effects and drops tabs do not list rows; they open separate screens that receive the same
 * `data`.
 */
package com.dorsalia.client.gui;

import com.dorsalia.client.gui.widgets.EntityPreviewWidget;
import com.dorsalia.data.EntityModificationData;
import com.dorsalia.data.EntityModificationManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 主实体属性编辑GUI（左侧属性表 + 右侧实体预览）
 */
@OnlyIn(Dist.CLIENT)
public class EntityModifyScreen extends Screen {

    /**
     * Screen shown again by save and cancel.
     */
    private final Screen parent;
    private final EntityType<?> entityType;
    private final String registryName;
    /**
     * Edited in place by every row change and by reset, so sub-screens and this screen see the
     * same values.
     */
    private final EntityModificationData data;
    /**
     * Drives which tabs and rows exist; all feature checks use `isAssignableFrom` against it.
     */
    private final Class<? extends Entity> detectedClass;

    /**
     * Rows for the current tab only; cleared and refilled on every tab switch.
     */
    private final List<AttributeField> fields = new ArrayList<>();
    /**
     * Index of the first visible row; reset to 0 whenever the tab changes.
     */
    private int scrollOffset = 0;

    // 标签按钮
    private Button basicTab, advancedTab, effectsTab, dropsTab;
    /**
     * Kept across `init` calls so a resize or return restores the same tab.
     */
    private String currentTab = "basic";

    // 预览区域
    private EntityPreviewWidget previewWidget;

    // 按钮
    private Button saveButton, resetButton, backButton;

    public EntityModifyScreen(Screen parent, EntityType<?> entityType, String registryName,
                               EntityModificationData data, Class<? extends Entity> detectedClass) {
        // The title is drawn at the bottom centre, not at the top.
        super(Component.literal("修改: " + entityType.getDescription().getString()));
        this.parent = parent;
        this.entityType = entityType;
        this.registryName = registryName;
        this.data = data;
        // A null class falls back to `Entity`, which matches none of the subtype checks, so only
        // the common basic rows appear and the advanced tab shows its placeholder.
        this.detectedClass = detectedClass != null ? detectedClass : Entity.class;
    }

    @Override
    protected void init() {
        super.init();
        // The preview takes the right 30%; with width 400 that is 120 px starting at x 280, and
        // the bottom 30 px are left for the buttons.
        int rightPanelWidth = (int)(this.width * 0.3);
        int leftPanelWidth = this.width - rightPanelWidth;

        // 创建预览 Widget
        previewWidget = new EntityPreviewWidget(this, leftPanelWidth, 0, rightPanelWidth, this.height - 30);
        previewWidget.setEntity(entityType);
        addRenderableWidget(previewWidget);

        // 标签按钮
        int tabX = 5, tabY = 5;
        // Tab buttons are 70 px wide and placed every 73 px, giving x positions 5, 78, 151 and
        // 224.
        basicTab = Button.builder(Component.literal("基础属性"), b -> switchTab("basic"))
                .pos(tabX, tabY).size(70, 16).build();
        addRenderableWidget(basicTab); tabX += 73;

        advancedTab = Button.builder(Component.literal("进阶属性"), b -> switchTab("advanced"))
                .pos(tabX, tabY).size(70, 16).build();
        addRenderableWidget(advancedTab); tabX += 73;

        effectsTab = Button.builder(Component.literal("进阶效果"), b -> switchTab("effects"))
                .pos(tabX, tabY).size(70, 16).build();
        addRenderableWidget(effectsTab); tabX += 73;

        // The drops tab exists only for living entities, matching the gate that opens the drops
        // editor.
        if (LivingEntity.class.isAssignableFrom(detectedClass)) {
            dropsTab = Button.builder(Component.translatable("screen.entity_modifier.drops.tab"), b -> switchTab("drops"))
                    .pos(tabX, tabY).size(70, 16).build();
            addRenderableWidget(dropsTab);
        }

        // 底部按钮
        int btnY = this.height - 26;
        saveButton = Button.builder(Component.translatable("screen.entity_modifier.save"), b -> saveAndBack())
                .pos(5, btnY).size(60, 20).build();
        addRenderableWidget(saveButton);

        resetButton = Button.builder(Component.translatable("screen.entity_modifier.reset"), b -> resetAll())
                .pos(70, btnY).size(60, 20).build();
        addRenderableWidget(resetButton);

        backButton = Button.builder(Component.translatable("screen.entity_modifier.cancel"), b -> onClose())
                .pos(135, btnY).size(60, 20).build();
        addRenderableWidget(backButton);

        // 处理进阶效果和掉落物选项卡（打开子界面后返回时重置）
        if (currentTab.equals("effects") || currentTab.equals("drops")) {
            currentTab = "basic";
        }
        switchTab(currentTab);
    }

    /**
     * Rows are rebuilt from the current `data` values, which is how `resetAll` and returns from
     * sub-screens refresh what is shown.
     */
    private void switchTab(String tab) {
        this.currentTab = tab;
        // Clearing first is what lets the advanced tab detect, through `fields.isEmpty()`, that no
        // category matched.
        this.fields.clear();
        this.scrollOffset = 0;

        switch (tab) {
            case "basic" -> {
                fields.add(new AttributeField("invulnerable", "无敌", AttributeField.Type.BOOLEAN, data.invulnerable));
                fields.add(new AttributeField("silent", "静音", AttributeField.Type.BOOLEAN, data.silent));
                fields.add(new AttributeField("noGravity", "无重力", AttributeField.Type.BOOLEAN, data.noGravity));
                fields.add(new AttributeField("glowing", "发光", AttributeField.Type.BOOLEAN, data.glowing));
                fields.add(new AttributeField("invisible", "隐形", AttributeField.Type.BOOLEAN, data.invisible));
                fields.add(new AttributeField("fireImmune", "火焰免疫", AttributeField.Type.BOOLEAN, data.fireImmune));
                fields.add(new AttributeField("scale", "缩放比例", AttributeField.Type.FLOAT, data.scale));
                fields.add(new AttributeField("pushable", "可被推动", AttributeField.Type.BOOLEAN, data.pushable));
                fields.add(new AttributeField("pickupable", "可被捡起", AttributeField.Type.BOOLEAN, data.pickupable));
                fields.add(new AttributeField("customName", "自定义名称", AttributeField.Type.STRING, data.customName));
                fields.add(new AttributeField("customNameVisible", "显示自定义名称", AttributeField.Type.BOOLEAN, data.customNameVisible));

                if (LivingEntity.class.isAssignableFrom(detectedClass)) {
                    // IDs starting with `_sep_` mark header rows; rendering draws them as plain
                    // coloured text and clicks skip them.
                    fields.add(new AttributeField("_sep_living", "--- 生物属性 ---", AttributeField.Type.STRING, ""));
                    fields.add(new AttributeField("maxHealth", "最大血量", AttributeField.Type.DOUBLE, data.maxHealth));
                    fields.add(new AttributeField("armor", "护甲值", AttributeField.Type.DOUBLE, data.armor));
                    fields.add(new AttributeField("armorToughness", "护甲韧性", AttributeField.Type.DOUBLE, data.armorToughness));
                    fields.add(new AttributeField("attackDamage", "攻击伤害", AttributeField.Type.DOUBLE, data.attackDamage));
                    fields.add(new AttributeField("attackSpeed", "攻击速度", AttributeField.Type.DOUBLE, data.attackSpeed));
                    fields.add(new AttributeField("movementSpeed", "移动速度", AttributeField.Type.DOUBLE, data.movementSpeed));
                    fields.add(new AttributeField("flyingSpeed", "飞行速度", AttributeField.Type.DOUBLE, data.flyingSpeed));
                    fields.add(new AttributeField("knockbackResistance", "击退抗性", AttributeField.Type.DOUBLE, data.knockbackResistance));
                    fields.add(new AttributeField("followRange", "追踪范围", AttributeField.Type.DOUBLE, data.followRange));
                    fields.add(new AttributeField("jumpStrength", "跳跃力度", AttributeField.Type.DOUBLE, data.jumpStrength));
                }
            }
            case "advanced" -> {
                // Several categories can apply at once, and each adds its own header and rows in
                // this order.
                if (Mob.class.isAssignableFrom(detectedClass)) {
                    fields.add(new AttributeField("_sep_mob", "--- Mob 属性 ---", AttributeField.Type.STRING, ""));
                    fields.add(new AttributeField("isBaby", "是否为幼年体", AttributeField.Type.BOOLEAN, data.isBaby));
                    fields.add(new AttributeField("persistenceRequired", "不会被自动清除", AttributeField.Type.BOOLEAN, data.persistenceRequired));
                    fields.add(new AttributeField("canPickUpLoot", "能捡起掉落物", AttributeField.Type.BOOLEAN, data.canPickUpLoot));
                    fields.add(new AttributeField("noAi", "禁用AI", AttributeField.Type.BOOLEAN, data.noAi));
                }
                if (Projectile.class.isAssignableFrom(detectedClass)) {
                    fields.add(new AttributeField("_sep_proj", "--- 弹射物属性 ---", AttributeField.Type.STRING, ""));
                    fields.add(new AttributeField("baseDamage", "基础伤害", AttributeField.Type.DOUBLE, data.baseDamage));
                    fields.add(new AttributeField("piercing", "穿透等级", AttributeField.Type.INT, data.piercing));
                    fields.add(new AttributeField("punch", "击退等级", AttributeField.Type.INT, data.punch));
                }
                if (AbstractMinecart.class.isAssignableFrom(detectedClass)
                        || Boat.class.isAssignableFrom(detectedClass)) {
                    fields.add(new AttributeField("_sep_vehicle", "--- 载具属性 ---", AttributeField.Type.STRING, ""));
                    fields.add(new AttributeField("maxSpeed", "最大速度", AttributeField.Type.DOUBLE, data.maxSpeed));
                }
                if (ItemEntity.class.isAssignableFrom(detectedClass)) {
                    fields.add(new AttributeField("_sep_item", "--- 物品实体属性 ---", AttributeField.Type.STRING, ""));
                    fields.add(new AttributeField("pickupDelay", "拾取延迟(刻)", AttributeField.Type.INT, data.pickupDelay));
                    fields.add(new AttributeField("lifespan", "存在时间(刻)", AttributeField.Type.INT, data.lifespan));
                    fields.add(new AttributeField("neverPickUp", "永远不被拾取", AttributeField.Type.BOOLEAN, data.neverPickUp));
                }
                // Shows a single header-style row so the tab is never blank.
                if (fields.isEmpty()) {
                    fields.add(new AttributeField("_sep_none", "该实体类型无进阶属性", AttributeField.Type.STRING, ""));
                }
            }
            case "effects" -> {
                // 打开进阶效果子界面
                minecraft.setScreen(new AdvancedEffectsScreen(this, registryName, data));
                return; // 不更新字段列表
            }
            case "drops" -> {
                // 打开掉落物编辑器
                minecraft.setScreen(new DropsEditScreen(this, registryName, data));
                return;
            }
        }
        // Never reached for the two sub-screen tabs because of their early returns.
        rebuildFieldWidgets();
    }

    private void rebuildFieldWidgets() {
        // 字段直接在 extractRenderState 中绘制，无需创建控件
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // 背景遮罩
        graphics.fill(0, 0, this.width, this.height, 0xDD000000);
        // 渲染实体到背景（必须在 fill 之后）
        if (previewWidget != null) {
            // Draws the preview entity as part of the background layer.
            previewWidget.renderEntityInBackground(graphics, mouseX, mouseY);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Buttons and the preview widget are drawn first, and the rows are drawn over them.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // 标题
        graphics.centeredText(this.font, this.title, this.width / 2, this.height - 16, 0xFFFFFFFF);

        if (!currentTab.equals("effects")) {
            // 渲染属性字段
            int startY = 30;
            int fieldHeight = 22;

            // Rows are laid out 22 px apart starting at y 30; with height 240, rows 0 to 7 fit,
            // because a row stops being drawn once its bottom would pass y 210.
            for (int i = 0; i < fields.size(); i++) {
                int idx = i + scrollOffset;
                if (idx >= fields.size()) break;
                AttributeField field = fields.get(idx);
                int y = startY + i * fieldHeight;
                if (y + fieldHeight > this.height - 30) break;

                // 分隔线/标题
                if (field.id.startsWith("_sep_")) {
                    // Header text is drawn at the label column with no input box or reset marker.
                    graphics.text(this.font, field.displayName, 10, y + 5, 0xFF88AAFF);
                    continue;
                }

                // 属性名标签
                graphics.text(this.font, field.displayName + ":", 10, y + 5, 0xFFCCCCCC);

                int inputX = 150;
                int inputWidth = 150;

                switch (field.type) {
                    case BOOLEAN -> {
                        // A null value means the field is left at its default, so it reads as a
                        // grey "默认" instead of yes or no.
                        String val = field.getBooleanValue() != null
                                ? (field.getBooleanValue() ? "是" : "否") : "默认";
                        int color = field.getBooleanValue() != null
                                ? (field.getBooleanValue() ? 0xFF44FF44 : 0xFFFF4444) : 0xFF888888;
                        graphics.text(this.font, val, inputX, y + 5, color);
                        // 绘制开关
                        graphics.fill(inputX - 2, y + 2, inputX + 32, y + 16, 0x20FFFFFF);
                    }
                    case DOUBLE, FLOAT, INT -> {
                        // Numbers are shown through `toString`, so a stored double 20 shows as
                        // "20.0".
                        String val = field.getStringValue();
                        graphics.text(this.font, val.isEmpty() ? "默认" : val, inputX, y + 5,
                                val.isEmpty() ? 0xFF888888 : 0xFFFFFFFF);
                        graphics.outline(inputX - 3, y + 1, inputWidth, 16, 0x60FFFFFF);
                    }
                    case STRING -> {
                        String val = field.getStringValue();
                        graphics.text(this.font, val.isEmpty() ? "默认" : val, inputX, y + 5,
                                val.isEmpty() ? 0xFF888888 : 0xFFFFFFFF);
                        graphics.outline(inputX - 3, y + 1, inputWidth, 16, 0x60FFFFFF);
                    }
                }

                // 恢复默认标记
                graphics.text(this.font, "[重置]", inputX + inputWidth + 10, y + 5, 0xFFAAAAFF);
            }
        }

        // 实体名称
        graphics.text(this.font, registryName,
                this.width - this.font.width(registryName) - 10, this.height - 16, 0xFF666666);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        // Buttons and the preview get the click first, so row hit-testing only runs when none of
        // them used it.
        if (super.mouseClicked(event, isDoubleClick)) return true;
        // No row list is active on the sub-screen tabs, so clicks fall through unhandled.
        if (currentTab.equals("effects") || currentTab.equals("drops")) return false;

        int startY = 30;
        int fieldHeight = 22;

        // Repeats the render loop's layout constants so each hit area lines up with what was drawn
        // for that row.
        for (int i = 0; i < fields.size(); i++) {
            int idx = i + scrollOffset;
            if (idx >= fields.size()) break;
            AttributeField field = fields.get(idx);
            int y = startY + i * fieldHeight;
            int inputX = 150;
            int inputWidth = 150;
            if (y + fieldHeight > this.height - 30) break;

            if (field.id.startsWith("_sep_")) continue;

            if (field.type == AttributeField.Type.BOOLEAN && mouseX >= inputX - 2 && mouseX < inputX + 32
                    && mouseY >= y + 2 && mouseY < y + 16) {
                // 切换布尔值（默认 -> 是 -> 否 -> 默认）
                Boolean current = field.getBooleanValue();
                // The new value is written into `data` at once, so a null here removes the
                // override instead of setting false.
                field.setBooleanValue(current == null ? Boolean.TRUE : (current ? Boolean.FALSE : null));
                applyFieldToData(field);
                return true;
            }

            // All four text-like types share one box 150 px wide, from x 147 to 297 and from y+1
            // to y+17.
            if ((field.type == AttributeField.Type.DOUBLE || field.type == AttributeField.Type.FLOAT || field.type == AttributeField.Type.INT
                    || field.type == AttributeField.Type.STRING) && mouseX >= inputX - 3 && mouseX < inputX + inputWidth
                    && mouseY >= y + 1 && mouseY < y + 17) {
                // 打开文本输入
                minecraft.setScreen(new TextInputScreen(this, field.displayName,
                        field.getStringValue(), newValue -> {
                            // Parsing happens inside `setStringValue`, so invalid numeric text
                            // keeps the previous value and still triggers an apply.
                            field.setStringValue(newValue);
                            applyFieldToData(field);
                            // Showing this screen again re-runs `init`, which rebuilds the rows
                            // from `data` and resets the scroll position.
                            minecraft.setScreen(this);
                        }, () -> {
                            minecraft.setScreen(this);
                        }));
                return true;
            }

            // 点击 [重置]
            int resetX = inputX + inputWidth + 10;
            if (mouseX >= resetX && mouseX < resetX + 40 && mouseY >= y + 2 && mouseY < y + 16) {
                // Clearing sets the value to null, which `applyFieldToData` stores as "no
                // override" for numeric and boolean fields, and as a null custom name.
                field.clearValue();
                applyFieldToData(field);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // 预览区域处理滚轮
        if (previewWidget != null && previewWidget.isMouseOver(mouseX, mouseY)) {
            // The wheel over the preview area goes only to the preview, never to the list.
            return previewWidget.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }

        if (fields.isEmpty()) return false;
        // The visible row count is (height − 65) / 22; with height 240 and 20 rows that gives 7
        // visible and a maximum offset of 13.
        int maxScroll = Math.max(0, fields.size() - (this.height - 65) / 22);
        // A positive scrollY (wheel up) moves toward the top by two rows per notch; a half notch
        // moves one.
        scrollOffset -= (int) (scrollY * 2);
        // Clamped on both ends, so scrolling past the top or bottom has no effect beyond the
        // limit.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        return true;
    }

    /**
     * 将 GUI 字段值应用到 EntityModificationData
     */
    private void applyFieldToData(AttributeField field) {
        // Header rows and unknown IDs match no case and change nothing; each case reads the getter
        // matching the field's declared type.
        switch (field.id) {
            case "invulnerable" -> data.invulnerable = field.getBooleanValue();
            case "silent" -> data.silent = field.getBooleanValue();
            case "noGravity" -> data.noGravity = field.getBooleanValue();
            case "glowing" -> data.glowing = field.getBooleanValue();
            case "invisible" -> data.invisible = field.getBooleanValue();
            case "fireImmune" -> data.fireImmune = field.getBooleanValue();
            // `getFloatValue` converts any stored number, and a non-number gives null.
            case "scale" -> data.scale = field.getFloatValue();
            case "pushable" -> data.pushable = field.getBooleanValue();
            case "pickupable" -> data.pickupable = field.getBooleanValue();
            case "maxHealth" -> data.maxHealth = field.getDoubleValue();
            case "armor" -> data.armor = field.getDoubleValue();
            case "armorToughness" -> data.armorToughness = field.getDoubleValue();
            case "attackDamage" -> data.attackDamage = field.getDoubleValue();
            case "attackSpeed" -> data.attackSpeed = field.getDoubleValue();
            case "movementSpeed" -> data.movementSpeed = field.getDoubleValue();
            case "flyingSpeed" -> data.flyingSpeed = field.getDoubleValue();
            case "knockbackResistance" -> data.knockbackResistance = field.getDoubleValue();
            case "followRange" -> data.followRange = field.getDoubleValue();
            case "jumpStrength" -> data.jumpStrength = field.getDoubleValue();
            case "isBaby" -> data.isBaby = field.getBooleanValue();
            case "persistenceRequired" -> data.persistenceRequired = field.getBooleanValue();
            case "canPickUpLoot" -> data.canPickUpLoot = field.getBooleanValue();
            case "noAi" -> data.noAi = field.getBooleanValue();
            case "customNameVisible" -> data.customNameVisible = field.getBooleanValue();
            // An empty string is stored as null, so clearing the name and typing nothing have the
            // same effect.
            case "customName" -> data.customName = field.getStringValue().isEmpty() ? null : field.getStringValue();
            case "baseDamage" -> data.baseDamage = field.getDoubleValue();
            case "piercing" -> data.piercing = field.getIntValue();
            case "punch" -> data.punch = field.getIntValue();
            case "maxSpeed" -> data.maxSpeed = field.getDoubleValue();
            case "pickupDelay" -> data.pickupDelay = field.getIntValue();
            case "lifespan" -> data.lifespan = field.getIntValue();
            case "neverPickUp" -> data.neverPickUp = field.getBooleanValue();
        }
    }

    private void saveAndBack() {
        // Registers the edited `data` under the registry name and then writes it out, in that
        // order, before leaving.
        EntityModificationManager.setModification(registryName, data);
        EntityModificationManager.save();
        minecraft.setScreen(parent);
    }

    private void resetAll() {
        // Resets every field of `data`, not just the current tab's, and rebuilding the current tab
        // then shows the new values.
        data.reset();
        switchTab(currentTab);
    }

    @Override
    public void onClose() {
        // Returns without registering or saving, but edits already applied to `data` remain in
        // that object.
        minecraft.setScreen(parent);
    }

    /**
     * 属性字段
     */
    public static class AttributeField {
        /**
         * Only decides how text input is parsed and how a row is drawn and hit-tested; the stored
         * value is an untyped Object.
         */
        public enum Type { BOOLEAN, DOUBLE, FLOAT, INT, STRING }
        final String id;
        final String displayName;
        final Type type;
        /**
         * Null stands for "use the default"; otherwise it holds a Boolean, a Number or a String
         * depending on type and input.
         */
        private Object value;

        public AttributeField(String id, String displayName, Type type, Object initialValue) {
            this.id = id;
            this.displayName = displayName;
            this.type = type;
            this.value = initialValue;
        }

        /**
         * Numeric getters coerce any Number, so an Integer read through `getDoubleValue` becomes a
         * double; a wrong kind returns null instead of throwing.
         */
        public Boolean getBooleanValue() { return value instanceof Boolean b ? b : null; }
        public Double getDoubleValue() { return value instanceof Number n ? n.doubleValue() : null; }
        public Float getFloatValue() { return value instanceof Number n ? n.floatValue() : null; }
        public Integer getIntValue() { return value instanceof Number n ? n.intValue() : null; }
        /**
         * Never returns null, which is why the render code can test `isEmpty` to show the default
         * label.
         */
        public String getStringValue() { return value == null ? "" : value.toString(); }

        public void setBooleanValue(Boolean v) { this.value = v; }
        /**
         * Empty or null input clears to default; for example "1.5" on an INT row throws inside
         * `parseInt` and leaves the old value unchanged.
         */
        public void setStringValue(String s) {
            if (s == null || s.isEmpty()) { this.value = null; return; }
            try {
                switch (type) {
                    case DOUBLE -> this.value = Double.parseDouble(s);
                    case FLOAT -> this.value = Float.parseFloat(s);
                    case INT -> this.value = Integer.parseInt(s);
                    case STRING -> this.value = s;
                }
            } catch (NumberFormatException e) { /* 保持原值 */ }
        }
        public void clearValue() { this.value = null; }
    }
}
