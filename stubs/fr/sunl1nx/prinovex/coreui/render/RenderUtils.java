// Stand-in for the coreui library (not the real one): only what PrinoVex Mobs calls, written from those calls.
package fr.sunl1nx.prinovex.coreui.render;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class RenderUtils {
    private RenderUtils() {
    }

    /** A filled rectangle with a one-pixel shade line of the border colour along its bottom. */
    public static void drawFlatRect(GuiGraphics g, int x, int y, int width, int height, int background, int border) {
        g.fill(x, y, x + width, y + height, background);
        g.fill(x, y + height - 1, x + width, y + height, border);
    }

    /** A one-pixel outline. */
    public static void drawCustomBorder(GuiGraphics g, int x, int y, int width, int height, int color) {
        g.fill(x, y, x + width, y + 1, color);
        g.fill(x, y + height - 1, x + width, y + height, color);
        g.fill(x, y, x + 1, y + height, color);
        g.fill(x + width - 1, y, x + width, y + height, color);
    }

    public static void drawText(GuiGraphics g, Font font, Component text, int x, int y, int color) {
        g.drawString(font, text.getString(), x, y, color, false);
    }

    /** A small framed label, 11 pixels high and 3 pixels of padding on each side of the text. */
    public static void drawBadge(GuiGraphics g, Font font, String text, int x, int y, int background, int foreground) {
        int width = font.width(text) + 6;
        g.fill(x, y, x + width, y + 11, background);
        drawCustomBorder(g, x, y, width, 11, foreground);
        g.drawString(font, text, x + 3, y + 2, foreground, false);
    }
}
