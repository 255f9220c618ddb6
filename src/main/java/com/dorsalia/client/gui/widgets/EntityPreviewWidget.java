/*
 * Previews one entity type in a framed box: extractWidgetRenderState draws the frame, a
 * placeholder or error text, the type's name and the zoom percent, while the 3D model is drawn
 * only when the parent calls renderEntityInBackground. The model instance is created lazily on the
 * first such call and reused until setEntity or an error clears it. A failed creation or render
 * stores an error message and a frame cooldown; renderEntityInBackground counts the cooldown down
 * and then clears both to retry. The wheel changes a zoom factor that multiplies the fitted scale.
 */
package com.dorsalia.client.gui.widgets;

import com.dorsalia.EntityModifierMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 3D 实体预览组件
 *
 * 渲染选中实体的 3D 模型，
 * 使用 InventoryScreen.extractEntityInInventoryFollowsMouse()，模型朝鼠标方向转头。
 */
@OnlyIn(Dist.CLIENT)
public class EntityPreviewWidget extends AbstractWidget {

    private EntityType<?> entityType;
    /**
     * Reused every frame so the model is not rebuilt each time; null means create on the next
     * background render.
     */
    private LivingEntity cachedEntity;
    /**
     * Kept between 0.2 and 5.0 by mouseScrolled and multiplied into the fitted scale.
     */
    private float zoomLevel = 1.0f;
    private String errorMsg = null;
    private int errorCooldown = 0; // 错误后冷却帧数，避免每帧重试异常实体

    public EntityPreviewWidget(Object parent, int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
    }

    /**
     * 设置当前预览的实体类型。由父屏幕调用。
     */
    public void setEntity(EntityType<?> type) {
        // Clears the cached instance, zoom and any error so the new type starts fresh on the next
        // background render.
        this.entityType = type;
        this.cachedEntity = null; // 下次渲染时新建
        this.zoomLevel = 1.0f;
        this.errorMsg = null;
        this.errorCooldown = 0;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // 预览区域背景与边框
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0x60000000);
        graphics.outline(getX(), getY(), getWidth(), getHeight(), 0x40FFFFFF);

        if (entityType == null) {
            graphics.centeredText(Minecraft.getInstance().font, "选择实体以预览",
                getX() + getWidth() / 2, getY() + getHeight() / 2, 0xFF888888);
            return;
        }

        // 错误状态显示
        if (errorMsg != null) {
            graphics.centeredText(Minecraft.getInstance().font, errorMsg,
                getX() + getWidth() / 2, getY() + getHeight() / 2, 0xFFFF4444);
        }

        // 在预览框底部显示实体名称
        drawEntityName(graphics);
        drawZoomIndicator(graphics);
    }

    /**
     * 在背景渲染阶段直接绘制 3D 实体。
     */
    public void renderEntityInBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (entityType == null) return;

        // 冷却中则跳过，避免每帧重试异常实体
        if (errorMsg != null) {
            if (errorCooldown > 0) {
                errorCooldown--;
                return;
            }
            // 冷却结束，重置重试
            errorMsg = null;
            cachedEntity = null;
        }

        try {
            doRenderEntity(graphics, mouseX, mouseY);
        } catch (Exception e) {
            errorMsg = "渲染异常: " + e.getClass().getSimpleName();
            errorCooldown = 20; // 20 帧后重试
            EntityModifierMod.LOGGER.error(
                "EntityPreviewWidget render error for {}: {}",
                entityType, e.getMessage(), e);
        }
    }

    private void doRenderEntity(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        Minecraft mc = Minecraft.getInstance();
        Level level = mc.level;
        // No world means nothing to create the instance in, so this waits 40 calls before trying
        // again.
        if (level == null) {
            errorMsg = "世界未加载";
            errorCooldown = 40; // 40 帧后重试（世界可能刚加载）
            return;
        }

        // 创建或复用缓存的实体实例
        if (cachedEntity == null) {
            cachedEntity = createEntityForRender(mc, level);
            if (cachedEntity == null) {
                // errorMsg 已由 createEntityForRender 设置
                return;
            }
        }

        // ── 计算 3D 渲染区域 ────────────────────────────────────
        int padding = 10;
        int left = getX() + padding;
        int top = getY() + padding;
        int right = getX() + getWidth() - padding;
        // The bottom 14 pixels are left free for the name line drawn by drawEntityName.
        int bottom = getY() + getHeight() - padding - 14; // 底部留给实体名称

        // A box too small for the padding still gets a 20-pixel area instead of an empty or
        // inverted one.
        if (right <= left) right = left + 20;
        if (bottom <= top) bottom = top + 20;

        int areaHeight = bottom - top;
        int areaWidth = right - left;

        // 根据实体大小计算缩放因子
        float entityHeight = cachedEntity.getBbHeight();
        float entityWidth = cachedEntity.getBbWidth();
        if (entityHeight <= 0) entityHeight = 1.0f;
        if (entityWidth <= 0) entityWidth = 0.6f;

        // 取宽高两者中较小的缩放，使实体完整放入预览区域
        float scaleByHeight = areaHeight / (entityHeight * 2.6f);
        float scaleByWidth = areaWidth / (entityWidth * 2.6f);
        float baseScale = Math.min(scaleByHeight, scaleByWidth);
        // Tiny areas or huge boxes still get at least scale 5 before zoom.
        baseScale = Math.max(baseScale, 5.0f);

        float finalScale = baseScale * zoomLevel;
        finalScale = Math.max(finalScale, 1.0f);
        // After zoom the scale is held to 1 to 200, e.g. 42.7 * 0.2 = 8.5 rounds to 9.
        finalScale = Math.min(finalScale, 200.0f);

        int intScale = Math.max(1, Math.round(finalScale));

        InventoryScreen.extractEntityInInventoryFollowsMouse(
            graphics,
            left, top, right, bottom,
            intScale,
            0.0625F,
            mouseX, mouseY,
            cachedEntity);
    }

    /**
     * 创建并初始化实体实例用于渲染。
     * 返回 null 表示创建失败，已更新 errorMsg/errorCooldown。
     */
    private LivingEntity createEntityForRender(Minecraft mc, Level level) {
        Entity entity;
        try {
            // Any exception from create is turned into an error state with a 40-call cooldown
            // instead of reaching the render loop.
            entity = entityType.create(level, EntitySpawnReason.COMMAND);
        } catch (Exception e) {
            errorMsg = "创建实体失败: " + e.getClass().getSimpleName();
            errorCooldown = 40; // 40 帧后重试
            EntityModifierMod.LOGGER.error(
                "EntityPreviewWidget: failed to create entity for {}: {}",
                entityType, e.getMessage(), e);
            return null;
        }

        if (entity == null) {
            errorMsg = "无法创建实体实例";
            errorCooldown = 40; // 40 帧后重试
            EntityModifierMod.LOGGER.warn(
                "EntityPreviewWidget: create() returned null for {}", entityType);
            return null;
        }

        if (entity instanceof LivingEntity living) {
            // 定位到玩家位置（无玩家时使用 0, 64, 0）
            double px = mc.player != null ? mc.player.getX() : 0;
            double py = mc.player != null ? mc.player.getY() : 64;
            double pz = mc.player != null ? mc.player.getZ() : 0;
            living.setPos(px, py, pz);

            // 初始化渲染状态
            try {
                // A failing baseTick is only logged; the entity is still returned and used for
                // rendering.
                living.tickCount = 1;
                living.baseTick();
            } catch (Exception e) {
                // baseTick 可能在没有加载完整的世界中失败，非致命
                EntityModifierMod.LOGGER.warn(
                    "EntityPreviewWidget: baseTick failed for {}: {}", entityType, e.getMessage());
            }

            EntityModifierMod.LOGGER.info("EntityPreviewWidget: created {} ({})",
                entityType.getDescription().getString(), living.getClass().getSimpleName());
            return living;
        } else {
            // 仅支持生物实体预览
            errorMsg = "非生物实体: " + entity.getClass().getSimpleName();
            errorCooldown = 40;
            return null;
        }
    }

    private void drawEntityName(GuiGraphicsExtractor graphics) {
        Minecraft mc = Minecraft.getInstance();
        String name = entityType.getDescription().getString();
        graphics.centeredText(mc.font, name, getX() + getWidth() / 2, getY() + getHeight() - 14, 0xFFFFFFFF);
    }

    private void drawZoomIndicator(GuiGraphicsExtractor graphics) {
        Minecraft mc = Minecraft.getInstance();
        // Whole percent, e.g. zoom 1.15 shows "115%".
        String zoomText = String.format("%.0f%%", zoomLevel * 100);
        graphics.text(mc.font, zoomText, getX() + getWidth() - mc.font.width(zoomText) - 5, getY() + 3, 0x80FFFFFF);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        float zoomStep = 0.15f;
        // Each notch moves zoom by 0.15 whatever its size, and a zero vertical delta changes
        // nothing; any wheel event over the box is still consumed.
        if (scrollY > 0) {
            zoomLevel = Math.min(zoomLevel + zoomStep, 5.0f);
        } else if (scrollY < 0) {
            zoomLevel = Math.max(zoomLevel - zoomStep, 0.2f);
        }
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        // 暂不实现叙述
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= getX() && mouseX < getX() + getWidth()
            && mouseY >= getY() && mouseY < getY() + getHeight();
    }
}
