// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item ARROW = new Item(new Item.Properties());
    public static final Item SPECTRAL_ARROW = new Item(new Item.Properties());
    public static final Item SHIELD = new Item(new Item.Properties());
    public static final Item SPAWNER = new Item(new Item.Properties());
}
