// Stand-in for the coreui library (not the real one): only what PrinoVex Mobs calls, written from those calls.
package fr.sunl1nx.prinovex.coreui.api.widget;

import fr.sunl1nx.prinovex.coreui.render.RenderUtils;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A one-line text field: a click focuses it, typed characters go to its end, backspace deletes. */
public class EryndorTextBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EryndorTextBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return active && isMouseOver(mouseX, mouseY);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused() || codePoint < ' ' || codePoint == '§' || codePoint == 127 || value.length() >= maxLength) {
            return false;
        }
        value += codePoint;
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (isFocused() && keyCode == KEY_BACKSPACE && !value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            return true;
        }
        return false;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        RenderUtils.drawFlatRect(guiGraphics, getX(), getY(), width, height, 0xFF07090C, 0xFF232731);
        RenderUtils.drawCustomBorder(guiGraphics, getX(), getY(), width, height, isFocused() ? 0xFFB0B8C8 : 0xFF323846);
        String shown = isFocused() ? value + "_" : value;
        guiGraphics.drawString(font, shown, getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }
}
