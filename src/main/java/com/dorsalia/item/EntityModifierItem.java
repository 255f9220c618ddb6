package com.dorsalia.item;

import com.dorsalia.client.ClientHooks;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * 实体修改器物品：右键打开实体列表界面。
 */
public class EntityModifierItem extends Item {

    public EntityModifierItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the client opens the screen. ClientHooks is reached here alone, so a dedicated
        // server never loads the client classes it names.
        if (level.isClientSide()) {
            ClientHooks.openEntityListScreen();
        }
        return InteractionResult.SUCCESS;
    }
}
