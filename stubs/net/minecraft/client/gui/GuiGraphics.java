// Stand-in for Minecraft (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.world.item.ItemStack;

/** Paints into an ARGB image in GUI pixels; save writes it as PNG. */
public class GuiGraphics {
    private static final int[] FORMAT_COLORS = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    private final BufferedImage image;
    private final Graphics2D graphics;

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setFont(Font.FACE);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    /** Fills the rectangle from (x1, y1) to (x2, y2), exclusive, with an ARGB colour. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new java.awt.Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        graphics.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() {
        graphics.setClip(null);
    }

    /** Draws text whose § codes change the colour; returns the x after it. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (dropShadow) {
            drawRun(text, x + 1, y + 1, color, true);
        }
        return drawRun(text, x, y, color, false);
    }

    private int drawRun(String text, int x, int y, int color, boolean shadow) {
        int rgb = color & 0xFFFFFF;
        int baseline = y + 7;
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '§' && i + 1 < text.length()) {
                x = flush(run, x, baseline, rgb, shadow);
                int code = Character.digit(text.charAt(++i), 16);
                rgb = code >= 0 ? FORMAT_COLORS[code] : color & 0xFFFFFF;
            } else {
                run.append(c);
            }
        }
        return flush(run, x, baseline, rgb, shadow);
    }

    private int flush(StringBuilder run, int x, int baseline, int rgb, boolean shadow) {
        if (run.isEmpty()) {
            return x;
        }
        int shown = shadow ? (rgb >> 2) & 0x3F3F3F : rgb;
        graphics.setColor(new java.awt.Color(0xFF000000 | shown, true));
        graphics.drawString(run.toString(), x, baseline);
        x += graphics.getFontMetrics().stringWidth(run.toString());
        run.setLength(0);
        return x;
    }

    /** Items are not drawn: a 16 x 16 placeholder square stands for the icon. */
    public void renderItem(ItemStack stack, int x, int y) {
        fill(x, y, x + 16, y + 16, 0xFF8B6A3E);
        fill(x + 3, y + 3, x + 13, y + 13, 0xFFC8A060);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderItem(stack, x, y);
    }

    public void save(Path file) {
        try {
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
