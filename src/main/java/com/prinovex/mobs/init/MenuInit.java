/*
 * Registers the custom spawner's menu type; ClientModEvents binds its client screen.
 */
package com.prinovex.mobs.init;

import com.prinovex.mobs.menu.CustomSpawnerMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

public class MenuInit {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(BuiltInRegistries.MENU, "prinovex_mobs");

    /**
     * IMenuTypeExtension.create takes a factory that also receives a buffer of extra data sent
     * when the menu opens, so CustomSpawnerMenu::new must accept that buffer.
     */
    public static final Supplier<MenuType<CustomSpawnerMenu>> CUSTOM_SPAWNER_MENU =
            MENUS.register("custom_spawner_menu", () ->
                    IMenuTypeExtension.create(CustomSpawnerMenu::new));
}
