// Stand-in for the coreui library (not the real one): only what PrinoVex Mobs calls, written from those calls.
package fr.sunl1nx.prinovex.coreui.api.widget;

import fr.sunl1nx.prinovex.coreui.render.RenderUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A flat button whose action receives the button itself. */
public class EryndorButton extends AbstractWidget {
    private final OnPress onPress;

    public EryndorButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int background = isHovered ? 0xFF232834 : 0xFF1A1E27;
        RenderUtils.drawFlatRect(guiGraphics, getX(), getY(), width, height, background, 0xFF0A0C10);
        RenderUtils.drawCustomBorder(guiGraphics, getX(), getY(), width, height, isHovered ? 0xFF5A6478 : 0xFF323846);
        Font font = Minecraft.getInstance().font;
        String text = getMessage().getString();
        guiGraphics.drawString(font, text, getX() + (width - font.width(text)) / 2, getY() + (height - 8) / 2, 0xFFFFFFFF, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(EryndorButton button);
    }
}
