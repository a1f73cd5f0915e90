// Stand-in for Minecraft (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/** A small sans-serif face; § formatting codes take no width. */
public class Font {
    static final java.awt.Font FACE = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private static final FontMetrics METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(FACE);

    public int width(String text) {
        return METRICS.stringWidth(stripFormatting(text));
    }

    static String stripFormatting(String text) {
        return text.replaceAll("§.", "");
    }
}
