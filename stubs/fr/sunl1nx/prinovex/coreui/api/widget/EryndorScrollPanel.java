// Stand-in for the coreui library (not the real one): only what PrinoVex Mobs calls, written from those calls.
package fr.sunl1nx.prinovex.coreui.api.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A clipped list of rows. Rows are added at their unscrolled position; scrolling moves them up by
 * the scroll offset, and only the part inside the panel is drawn or clicked.
 */
public class EryndorScrollPanel extends AbstractWidget {
    private static final int SCROLL_STEP = 12;

    private final List<AbstractWidget> rows = new ArrayList<>();
    private final List<Integer> rowBaseY = new ArrayList<>();
    private int scrollOffset;

    public EryndorScrollPanel(int x, int y, int width, int height) {
        super(x, y, width, height, Component.literal(""));
    }

    public void addWidget(AbstractWidget widget) {
        rows.add(widget);
        rowBaseY.add(widget.getY());
        layoutRows();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    private int getMaxScroll() {
        int bottom = getY();
        for (int i = 0; i < rows.size(); i++) {
            bottom = Math.max(bottom, rowBaseY.get(i) + rows.get(i).getHeight());
        }
        return Math.max(0, bottom - (getY() + height));
    }

    private void layoutRows() {
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setY(rowBaseY.get(i) - scrollOffset);
        }
    }

    /** Scrolling down (a negative amount) moves the rows up. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) {
            return false;
        }
        scrollOffset = Math.clamp(scrollOffset - Math.round(scrollY * SCROLL_STEP), 0, getMaxScroll());
        layoutRows();
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!active || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        for (AbstractWidget row : rows) {
            if (row.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.enableScissor(getX(), getY(), getX() + width, getY() + height);
        boolean inside = isMouseOver(mouseX, mouseY);
        for (AbstractWidget row : rows) {
            if (row.getY() + row.getHeight() > getY() && row.getY() < getY() + height) {
                row.render(guiGraphics, inside ? mouseX : -1, inside ? mouseY : -1, partialTick);
            }
        }
        guiGraphics.disableScissor();
        int maxScroll = getMaxScroll();
        if (maxScroll > 0) {
            int barHeight = Math.max(12, height * height / (height + maxScroll));
            int barY = getY() + (height - barHeight) * scrollOffset / maxScroll;
            guiGraphics.fill(getX() + width - 3, getY(), getX() + width, getY() + height, 0xFF101318);
            guiGraphics.fill(getX() + width - 3, barY, getX() + width, barY + barHeight, 0xFF4A5364);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }
}
