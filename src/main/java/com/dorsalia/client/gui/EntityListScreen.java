/*
 * Lets the player browse every registered entity type, narrow and order the list, preview one type
 * and open editors for it. Search text, filter and sort live in fields, and each change calls
 * refreshList, which rebuilds filteredTypes from allTypes and hands the result to listWidget;
 * refreshList may therefore run only after init has created that widget. The list widget reports a
 * chosen row through onEntitySelected, which stores selectedType and updates the preview. The edit
 * and Curios buttons act on that type, and their sub screens get this screen as parent.
 * Class-based filters and the type sort judge a type by the class of a sample instance, built
 * lazily and cached per screen.
 */
package com.dorsalia.client.gui;

import com.dorsalia.EntityModifierMod;
import com.dorsalia.client.gui.search.JechCompat;
import com.dorsalia.client.gui.widgets.EntityListWidget;
import com.dorsalia.client.gui.widgets.EntityPreviewWidget;
import com.dorsalia.client.gui.widgets.FilterSortBar;
import com.dorsalia.data.EntityModificationManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.common.Tags;

/**
 * 实体列表主界面（左侧列表 + 右侧预览）
 * 顶部搜索框与筛选/排序工具条，底部为编辑、全局倍率、配置文件、Curios、关闭按钮。
 */
@OnlyIn(Dist.CLIENT)
public class EntityListScreen extends Screen {

    /**
     * Top y of the list and the preview, just below the filter bar, which spans y 0 to 26.
     */
    private static final int LIST_Y = 28;
    private static final int ROW_HEIGHT = 20;

    /** Every registered type, in registry order. */
    private final List<EntityType<?>> allTypes = new ArrayList<>();
    /**
     * Class of one instance per type, created once in the client level. A type whose instance
     * cannot be created maps to Entity, so it falls under "other".
     */
    private final Map<EntityType<?>, Class<? extends Entity>> instanceClasses = new HashMap<>();
    /**
     * Replaced, never edited, on each refresh; getFilteredEntityTypes returns the current list
     * itself.
     */
    private List<EntityType<?>> filteredTypes = new ArrayList<>();
    /**
     * Filter key set by the bar; a key that matchesFilter does not know shows every type.
     */
    private String currentFilter = "all";
    /**
     * Sort key set by the bar; an unknown key sorts by name.
     */
    private String currentSort = "name";
    private String searchText = "";
    /**
     * Null until a row is picked; while it is null the edit and Curios buttons do nothing.
     */
    private EntityType<?> selectedType;

    private EditBox searchBox;
    private EntityListWidget listWidget;
    private EntityPreviewWidget previewWidget;
    private FilterSortBar filterSortBar;

    public EntityListScreen() {
        super(Component.translatable("screen.entity_modifier.entity_list.title"));
        // Captured once, so a screen keeps the type list it was opened with.
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            allTypes.add(type);
        }
    }

    @Override
    protected void init() {
        super.init();
        // The preview takes 30% of the width on the right. For 427 x 240 the list spans x 0..295
        // and the preview x 299..421, both from y = 28 down to y = 208 (9 rows of 20).
        int previewWidth = (int) (this.width * 0.3);
        int previewX = this.width - previewWidth;
        // 32 px are left under the list for the button row, which sits at height - 26 and is 20 px
        // tall.
        int listHeight = this.height - LIST_Y - 32;

        // The search text, filter, sort and selection live in fields, so they survive the init
        // that runs when a sub screen returns here.
        searchBox = new EditBox(this.font, 5, 5, 205, 16, Component.translatable("screen.entity_modifier.entity_list.search"));
        searchBox.setHint(Component.translatable("screen.entity_modifier.entity_list.search"));
        searchBox.setValue(searchText);
        // Every edit of the text refilters at once.
        searchBox.setResponder(text -> {
            searchText = text;
            refreshList();
        });
        addRenderableWidget(searchBox);
        setInitialFocus(searchBox);

        // The list ends 4 px before the preview, which is itself 6 px narrower than its share of
        // the width.
        listWidget = new EntityListWidget(this, this.minecraft, previewX - 4, listHeight, LIST_Y, ROW_HEIGHT);
        addRenderableWidget(listWidget);

        previewWidget = new EntityPreviewWidget(this, previewX, LIST_Y, previewWidth - 6, listHeight);
        previewWidget.setEntity(selectedType);
        addRenderableWidget(previewWidget);

        // 底部按钮
        int btnY = this.height - 26;
        addRenderableWidget(Button.builder(Component.translatable("screen.entity_modifier.entity_list.edit"), b -> openEditScreen())
                .pos(5, btnY).size(80, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.entity_modifier.entity_list.global_multiplier"),
                b -> minecraft.setScreen(new GlobalMultiplierScreen(this)))
                .pos(89, btnY).size(80, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.entity_modifier.entity_list.profiles"),
                b -> minecraft.setScreen(new ConfigProfileScreen(this)))
                .pos(173, btnY).size(80, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.entity_modifier.entity_list.curios"), b -> openCuriosScreen())
                .pos(257, btnY).size(80, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("screen.entity_modifier.close"), b -> onClose())
                .pos(341, btnY).size(80, 20).build());

        // The bar starts right of the search box; its dropdowns sit at x = 220 and 350, y = 4.
        // It is added last so an open dropdown list is drawn over the list and the preview.
        filterSortBar = new FilterSortBar(this, 215, 0, this.width - 215, 26);
        addRenderableWidget(filterSortBar);

        // Runs last because refreshList writes into listWidget, which exists only from this point
        // on.
        refreshList();
    }

    // ==================== Called by FilterSortBar / EntityListWidget ====================

    public List<EntityType<?>> getFilteredEntityTypes() {
        return filteredTypes;
    }

    public String getCurrentFilter() {
        return currentFilter;
    }

    public String getCurrentSort() {
        return currentSort;
    }

    public void setFilter(String filter) {
        this.currentFilter = filter;
        // Filter and sort changes take effect at once.
        refreshList();
    }

    public void setSort(String sort) {
        this.currentSort = sort;
        refreshList();
    }

    public void onEntitySelected(EntityType<?> type) {
        this.selectedType = type;
        // Stored so the preview and the buttons still see it after a sub screen returns and init
        // rebuilds the widgets.
        previewWidget.setEntity(type);
    }

    // ==================== Filtering and sorting ====================

    /**
     * Rebuilds the shown list from the registry order: search, then filter, then a stable sort.
     * The list widget's scroll and highlight reset; the preview keeps the selected type.
     */
    private void refreshList() {
        List<EntityType<?>> result = new ArrayList<>();
        // Walks allTypes in registry order, so types that tie under the chosen comparator keep
        // that order after the sort.
        for (EntityType<?> type : allTypes) {
            if (matchesSearch(type) && matchesFilter(type)) {
                result.add(type);
            }
        }
        result.sort(comparator());
        filteredTypes = result;
        listWidget.updateEntries(result);
    }

    private boolean matchesSearch(EntityType<?> type) {
        // A type matches when either its translated name or its full id, such as minecraft:zombie,
        // matches the search text.
        return JechCompat.matches(type.getDescription().getString(), searchText)
                || JechCompat.matches(idOf(type), searchText);
    }

    private boolean matchesFilter(EntityType<?> type) {
        return switch (currentFilter) {
            // Class cases test the sample instance's class, so a type counts for every kind its
            // class extends or implements; only boss reads a tag, and default admits all types.
            case "all_living" -> is(type, LivingEntity.class);
            case "hostile" -> is(type, Enemy.class);
            case "boss" -> type.is(Tags.EntityTypes.BOSSES);
            case "neutral" -> is(type, NeutralMob.class);
            // Friendly means a Mob that is neither Enemy nor NeutralMob, the same set to which
            // kindOf gives 2.
            case "friendly" -> is(type, Mob.class) && !is(type, Enemy.class) && !is(type, NeutralMob.class);
            case "aquatic" -> is(type, WaterAnimal.class);
            case "projectile" -> is(type, Projectile.class);
            case "vehicle" -> is(type, AbstractMinecart.class) || is(type, Boat.class);
            case "item_entity" -> is(type, ItemEntity.class);
            case "experience_orb" -> is(type, ExperienceOrb.class);
            // Other means that none of kindOf's checks held, which includes types whose sample
            // could not be built.
            case "other" -> kindOf(type) == 8;
            default -> true;
        };
    }

    private Comparator<EntityType<?>> comparator() {
        Comparator<EntityType<?>> byName = Comparator.comparing(
                (EntityType<?> t) -> t.getDescription().getString(), String.CASE_INSENSITIVE_ORDER);
        Comparator<EntityType<?>> byId = Comparator.comparing((EntityType<?> t) -> idOf(t));
        return switch (currentSort) {
            // Compares the full id string, namespace first, so ids come out in alphabetical order.
            case "registry" -> byId;
            // Groups types by namespace, then by full id within each namespace.
            case "mod" -> Comparator.comparing((EntityType<?> t) -> {
                Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(t);
                return id != null ? id.getNamespace() : "";
            }).thenComparing(byId);
            // Kind first, then name, so for example every hostile type (0) comes before every
            // friendly one (2).
            case "type" -> Comparator.comparingInt((EntityType<?> t) -> kindOf(t)).thenComparing(byName);
            default -> byName;
        };
    }

    /**
     * Entity kind used by the "type" sort and the "other" filter: 0 hostile, 1 neutral,
     * 2 friendly, 3 other living, 4 projectile, 5 vehicle, 6 item entity, 7 experience orb,
     * 8 other.
     */
    private int kindOf(EntityType<?> type) {
        // The checks run in this order and the first match wins, so a class that is both Enemy and
        // NeutralMob counts as hostile, and a hostile mob never reaches the Mob check.
        if (is(type, Enemy.class)) return 0;
        if (is(type, NeutralMob.class)) return 1;
        if (is(type, Mob.class)) return 2;
        if (is(type, LivingEntity.class)) return 3;
        if (is(type, Projectile.class)) return 4;
        if (is(type, AbstractMinecart.class) || is(type, Boat.class)) return 5;
        if (is(type, ItemEntity.class)) return 6;
        if (is(type, ExperienceOrb.class)) return 7;
        return 8;
    }

    private boolean is(EntityType<?> type, Class<?> kind) {
        // isAssignableFrom accepts the class itself, its superclasses and its interfaces, so kind
        // may be either a class or an interface.
        return kind.isAssignableFrom(instanceClass(type));
    }

    private Class<? extends Entity> instanceClass(EntityType<?> type) {
        // computeIfAbsent builds the sample only on the first query for each type, in the current
        // client level; the instance is read for its class and never added to the level. The
        // default filter and the name sort never call this, so no sample is built until a
        // class-based filter, the type sort or the edit button needs one.
        return instanceClasses.computeIfAbsent(type, t -> {
            try {
                Entity entity = t.create(Minecraft.getInstance().level, EntitySpawnReason.COMMAND);
                if (entity != null) return entity.getClass();
            } catch (Exception e) {
                // The failure is logged and Entity.class is cached, so the type is not retried
                // while this screen lives.
                EntityModifierMod.LOGGER.warn("EntityListScreen: failed to create entity for {}: {}", t, e.getMessage());
            }
            return Entity.class;
        });
    }

    private static String idOf(EntityType<?> type) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return id != null ? id.toString() : "";
    }

    // ==================== Buttons ====================

    private void openEditScreen() {
        if (selectedType == null) return;
        String id = idOf(selectedType);
        // Hands the sub screen the type, its id string, the modification object that
        // EntityModificationManager returns for that id, and the cached instance class.
        minecraft.setScreen(new EntityModifyScreen(this, selectedType, id,
                EntityModificationManager.getOrCreateModification(id), instanceClass(selectedType)));
    }

    private void openCuriosScreen() {
        if (selectedType == null) return;
        String id = idOf(selectedType);
        // Same inputs as the edit screen, minus the instance class.
        minecraft.setScreen(new CuriosSelectScreen(this, selectedType, id,
                EntityModificationManager.getOrCreateModification(id)));
    }

    // ==================== Rendering and input ====================

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xDD000000);
        // 渲染实体到背景（必须在 fill 之后）
        if (previewWidget != null) {
            previewWidget.renderEntityInBackground(graphics, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        // An open dropdown list lies over the list and the preview, so the bar sees every click
        // first; an open dropdown consumes any click.
        if (filterSortBar.mouseClicked(event, isDoubleClick)) return true;
        return super.mouseClicked(event, isDoubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The bar is asked first, as it is for clicks, so it can consume the wheel before the list
        // or the preview sees it.
        if (filterSortBar.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        // 预览区域处理滚轮（缩放）
        if (previewWidget != null && previewWidget.isMouseOver(mouseX, mouseY)) {
            // The preview's answer is returned even when it is false, so the list does not scroll
            // while the pointer is over the preview.
            return previewWidget.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
