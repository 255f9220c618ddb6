/*
 * Opens the entity list on the client by passing a new EntityListScreen to Minecraft's setScreen;
 * the class holds no state, and its private constructor keeps it from being instantiated.
 */
package com.dorsalia.client;

import com.dorsalia.client.gui.EntityListScreen;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 客户端入口：通用代码经由此类打开界面，自身不引用客户端类型。
 */
@OnlyIn(Dist.CLIENT)
public final class ClientHooks {

    private ClientHooks() {
    }

    public static void openEntityListScreen() {
        Minecraft.getInstance().setScreen(new EntityListScreen());
    }
}
