/*
 * Shows one row of the mob type list: the type's icon, name and description, with colours set by
 * the selected and hover states and an "ACTIF" badge when selected. A click inside the row plays
 * the press sound and runs the onSelect callback. The selected flag is only changed from outside
 * through setSelected, so the owner decides which row is marked.
 */
package com.prinovex.mobs.client.gui;

import com.prinovex.mobs.block.entity.SpawnerMobType;

import fr.sunl1nx.prinovex.coreui.render.RenderUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class MobTypeEntryWidget extends AbstractWidget {

    private final SpawnerMobType type;
    /**
     * Not final because getIcon rebuilds it when it is empty.
     */
    private ItemStack icon;
    private final Runnable onSelect;
    private boolean isSelected;

    public MobTypeEntryWidget(int x, int y, int width, int height, SpawnerMobType type, Runnable onSelect) {
        super(x, y, width, height, Component.literal(type.getDisplayName()));
        this.type = type;
        this.icon = new ItemStack(type.getIconItem());
        this.onSelect = onSelect;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public SpawnerMobType getType() {
        return type;
    }

    /**
     * An empty stack is rebuilt from the type on every call, so an icon that was empty at
     * construction is tried again on each frame.
     */
    private ItemStack getIcon() {
        if (this.icon == null || this.icon.isEmpty()) {
            this.icon = new ItemStack(this.type.getIconItem());
        }
        return this.icon;
    }

    @Override
    public void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Selection takes priority over hover, so a selected row keeps its green look under the
        // cursor.
        int bgColor = isSelected ? 0xFF14241B : (isHovered ? 0xFF1A1F29 : 0xFF0F1218);
        int borderColor = isSelected ? 0xFF00FF66 : (isHovered ? 0xFF3E4856 : 0xFF232832);

        RenderUtils.drawFlatRect(guiGraphics, getX(), getY(), width, height, bgColor, borderColor);
        RenderUtils.drawCustomBorder(guiGraphics, getX(), getY(), width, height, borderColor);

        int slotX = getX() + 3;
        // Centres the 18-pixel slot vertically. With a height of 28 it sits 5 pixels down, and the
        // badge below sits (28-11)/2 = 8 down.
        int slotY = getY() + (height - 18) / 2;
        RenderUtils.drawFlatRect(guiGraphics, slotX, slotY, 18, 18, 0xFF0B0D12, 0xFF232832);

        ItemStack item = getIcon();
        if (!item.isEmpty()) {
            guiGraphics.renderFakeItem(item, slotX + 1, slotY + 1);
        }

        int textX = getX() + 25;
        Minecraft mc = Minecraft.getInstance();

        guiGraphics.drawString(mc.font, type.getDisplayName(), textX, getY() + 4, 0xFFFFFFFF, false);
        guiGraphics.drawString(mc.font, type.getDescription(), textX, getY() + 15, 0xFFAAAAAA, false);

        if (isSelected) {
            RenderUtils.drawBadge(guiGraphics, mc.font, "ACTIF", getX() + width - 36, getY() + (height - 11) / 2, 0xFF003815, 0xFF00FF66);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Returns true to consume the click only when the row is active, visible and under the
        // cursor. Any other click returns false and passes on.
        if (this.active && this.visible && this.isMouseOver(mouseX, mouseY)) {
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            if (onSelect != null) {
                onSelect.run();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }
}
