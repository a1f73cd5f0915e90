// Stand-in for the coreui library (not the real one): only what PrinoVex Mobs calls, written from those calls.
package fr.sunl1nx.prinovex.coreui.api.screen;

import fr.sunl1nx.prinovex.coreui.render.RenderUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** A screen drawn as a window of windowWidth x windowHeight centred in the game window. */
public abstract class EryndorScreen extends Screen {
    protected int windowWidth = 256;
    protected int windowHeight = 180;
    protected int startX;
    protected int startY;

    protected EryndorScreen(Component title) {
        super(title);
    }

    @Override
    protected void init() {
        startX = (width - windowWidth) / 2;
        startY = (height - windowHeight) / 2;
    }

    /** The dimmed game behind, the window with its frame and its title bar. */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        RenderUtils.drawFlatRect(guiGraphics, startX, startY, windowWidth, windowHeight, 0xFF0C0E12, 0xFF232731);
        RenderUtils.drawFlatRect(guiGraphics, startX, startY, windowWidth, 22, 0xFF181B22, 0xFF2E3440);
        RenderUtils.drawCustomBorder(guiGraphics, startX, startY, windowWidth, windowHeight, 0xFF3A4150);
        RenderUtils.drawText(guiGraphics, font, title, startX + 10, startY + 7, 0xFFFFFFFF);
    }
}
