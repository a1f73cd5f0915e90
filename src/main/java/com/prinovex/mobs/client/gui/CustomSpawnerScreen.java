/*
 * Lets a player edit a custom spawner's settings on the client and push them to the server in one
 * message. The constructor copies the menu's mob type, active flag, player scaling and time mode
 * into local fields. init builds three toggle buttons that flip those fields, a scroll list with
 * one entry per SpawnerMobType, and six text boxes filled from the menu. Nothing is sent while
 * editing: saveAndClose parses and clamps the boxes, turns the cooldown seconds back into ticks
 * and sends one UpdateCustomSpawnerPayload before closing. The two render methods draw the cards,
 * the labels and a preview of the chosen type.
 */
package com.prinovex.mobs.client.gui;

import com.prinovex.mobs.block.entity.SpawnerMobType;
import com.prinovex.mobs.block.entity.SpawnerTimeMode;
import com.prinovex.mobs.menu.CustomSpawnerMenu;
import com.prinovex.mobs.network.UpdateCustomSpawnerPayload;

import fr.sunl1nx.prinovex.coreui.api.screen.EryndorScreen;
import fr.sunl1nx.prinovex.coreui.api.widget.EryndorButton;
import fr.sunl1nx.prinovex.coreui.api.widget.EryndorScrollPanel;
import fr.sunl1nx.prinovex.coreui.api.widget.EryndorTextBox;
import fr.sunl1nx.prinovex.coreui.render.RenderUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Implements MenuAccess so that getMenu returns the CustomSpawnerMenu this screen was opened with.
 */
public class CustomSpawnerScreen extends EryndorScreen implements MenuAccess<CustomSpawnerMenu> {

    private final CustomSpawnerMenu menu;
    private EryndorScrollPanel scrollPanel;
    private final List<MobTypeEntryWidget> typeWidgets = new ArrayList<>();

    /**
     * Holds an id string rather than the enum. init matches it against each type id ignoring case,
     * and render resolves it with SpawnerMobType.fromId on every frame.
     */
    private String currentMobType;
    private EryndorTextBox countBox;
    private EryndorTextBox mobCapBox;
    private EryndorTextBox playerScanRadiusBox;
    private EryndorTextBox spawnRadiusBox;
    private EryndorTextBox cooldownTicksBox;
    private EryndorTextBox respawnCooldownTicksBox;
    private EryndorButton activeToggleButton;
    private EryndorButton scaleToggleButton;
    private EryndorButton timeModeToggleButton;
    private EryndorButton saveButton;
    private EryndorButton cancelButton;

    /**
     * These three fields and currentMobType are local copies that only saveAndClose sends, so
     * Cancel leaves the spawner unchanged.
     */
    private boolean currentIsActive;
    private boolean currentScaleWithPlayers;
    private SpawnerTimeMode currentTimeMode;

    public CustomSpawnerScreen(CustomSpawnerMenu menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        
        this.windowWidth = 420;
        this.windowHeight = 250;

        this.currentMobType = menu.getMobType();
        this.currentIsActive = menu.isActive();
        this.currentScaleWithPlayers = menu.isScaleWithPlayers();
        // The menu stores the time mode as an id, so it is turned back into the enum here for the
        // next() cycling and the label switch.
        this.currentTimeMode = SpawnerTimeMode.fromId(menu.getTimeMode());
    }

    @Override
    public CustomSpawnerMenu getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        // Set again before super.init(), because init runs on every call and all positions below
        // are offsets from startX and startY.
        this.windowWidth = 420;
        this.windowHeight = 250;
        super.init();

        // The columns are 190 wide. The first spans 14 to 204 and the second 216 to 406, which
        // leaves 12 between them and 14 at each edge of the 420 window.
        int contentX = this.startX + 14;
        int colWidth = 190;
        int col2X = this.startX + 216;

        int toggleY = this.startY + 32;
        int btnWidth = 126;
        int btnGap = 7;

        // The three toggles sit at x offsets 14, 147 and 280 (step 126 + 7), so the last one ends
        // at 406, on the right edge of the second card.
        activeToggleButton = new EryndorButton(this.startX + 14, toggleY, btnWidth, 18, getActiveComponent(), b -> {
            currentIsActive = !currentIsActive;
            b.setMessage(getActiveComponent());
        });
        addRenderableWidget(activeToggleButton);

        scaleToggleButton = new EryndorButton(this.startX + 14 + btnWidth + btnGap, toggleY, btnWidth, 18, getScaleComponent(), b -> {
            currentScaleWithPlayers = !currentScaleWithPlayers;
            b.setMessage(getScaleComponent());
        });
        addRenderableWidget(scaleToggleButton);

        // next() moves the mode forward, and getTimeModeComponent has a label for each of ALL,
        // DAY_ONLY and NIGHT_ONLY.
        timeModeToggleButton = new EryndorButton(this.startX + 14 + (btnWidth + btnGap) * 2, toggleY, btnWidth, 18, getTimeModeComponent(), b -> {
            currentTimeMode = currentTimeMode.next();
            b.setMessage(getTimeModeComponent());
        });
        addRenderableWidget(timeModeToggleButton);

        int listX = this.startX + 16;
        int listY = this.startY + 68;
        int listWidth = 186; 
        int listHeight = 142;

        scrollPanel = new EryndorScrollPanel(listX, listY, listWidth, listHeight);
        // init can run more than once, and clearing here keeps selectMobType from updating entries
        // left over from an earlier build.
        typeWidgets.clear();

        // Entry i sits at listY + i*30. The panel is 142 high, so the sixth entry (at +150) begins
        // below its visible height.
        int itemY = listY;
        int itemHeight = 28;
        int itemSpacing = 2;

        for (SpawnerMobType entryType : SpawnerMobType.values()) {
            MobTypeEntryWidget entry = new MobTypeEntryWidget(listX + 2, itemY, listWidth - 8, itemHeight, entryType, () -> {
                selectMobType(entryType);
            });
            
            // If no id matches, every entry starts unselected.
            if (entryType.getId().equalsIgnoreCase(currentMobType)) {
                entry.setSelected(true);
            }
            
            typeWidgets.add(entry);
            scrollPanel.addWidget(entry);
            
            itemY += itemHeight + itemSpacing;
        }

        addRenderableWidget(scrollPanel);

        // Six characters bound what can be typed. saveAndClose still clamps each value to its own
        // range.
        countBox = new EryndorTextBox(this.font, col2X + 6, this.startY + 78, 84, 18, Component.literal("Quantité"));
        countBox.setMaxLength(6);
        countBox.setValue(String.valueOf(menu.getCount()));
        addRenderableWidget(countBox);

        mobCapBox = new EryndorTextBox(this.font, col2X + 98, this.startY + 78, 84, 18, Component.literal("Mob Cap"));
        mobCapBox.setMaxLength(6);
        mobCapBox.setValue(String.valueOf(menu.getMobCap()));
        addRenderableWidget(mobCapBox);

        playerScanRadiusBox = new EryndorTextBox(this.font, col2X + 6, this.startY + 112, 84, 18, Component.literal("Détection"));
        playerScanRadiusBox.setMaxLength(6);
        playerScanRadiusBox.setValue(String.valueOf(menu.getPlayerScanRadius()));
        addRenderableWidget(playerScanRadiusBox);

        spawnRadiusBox = new EryndorTextBox(this.font, col2X + 98, this.startY + 112, 84, 18, Component.literal("Spawn"));
        spawnRadiusBox.setMaxLength(6);
        spawnRadiusBox.setValue(String.valueOf(menu.getSpawnRadius()));
        addRenderableWidget(spawnRadiusBox);

        // Cooldowns are edited in seconds but stored in ticks
        cooldownTicksBox = new EryndorTextBox(this.font, col2X + 6, this.startY + 144, 84, 18, Component.literal("Cd Vague"));
        cooldownTicksBox.setMaxLength(6);
        // Integer division drops part seconds, so 310 ticks shows as 15 and saving it sends 300
        // ticks.
        cooldownTicksBox.setValue(String.valueOf(menu.getCooldownTicks() / 20));
        addRenderableWidget(cooldownTicksBox);

        respawnCooldownTicksBox = new EryndorTextBox(this.font, col2X + 98, this.startY + 144, 84, 18, Component.literal("Cd Reset"));
        respawnCooldownTicksBox.setMaxLength(6);
        respawnCooldownTicksBox.setValue(String.valueOf(menu.getRespawnCooldownTicks() / 20));
        addRenderableWidget(respawnCooldownTicksBox);

        int bottomY = this.startY + 220;

        // Closes without sending, which drops every edit made on this screen.
        cancelButton = new EryndorButton(contentX, bottomY, 120, 20, Component.literal("§cAnnuler"), b -> {
            this.onClose();
        });
        addRenderableWidget(cancelButton);

        saveButton = new EryndorButton(col2X, bottomY, colWidth, 20, Component.literal("§aEnregistrer"), b -> {
            saveAndClose();
        });
        addRenderableWidget(saveButton);
    }

    /**
     * Compares with the enum value itself, so exactly the clicked type's entry stays selected and
     * all the others are cleared.
     */
    private void selectMobType(SpawnerMobType type) {
        this.currentMobType = type.getId();
        for (MobTypeEntryWidget widget : typeWidgets) {
            widget.setSelected(widget.getType() == type);
        }
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);

        int contentX = this.startX + 14;
        int colWidth = 190;
        int col2X = this.startX + 216;
        // Both cards span startY+54 to +214. The preview box inside the second card spans +168 to
        // +208.
        int cardY = this.startY + 54;
        int cardHeight = 160; 

        RenderUtils.drawFlatRect(guiGraphics, contentX, cardY, colWidth, cardHeight, 0xFF14161B, 0xFF232731);
        RenderUtils.drawCustomBorder(guiGraphics, contentX, cardY, colWidth, cardHeight, 0xFF232731);

        RenderUtils.drawFlatRect(guiGraphics, col2X, cardY, colWidth, cardHeight, 0xFF14161B, 0xFF232731);
        RenderUtils.drawCustomBorder(guiGraphics, col2X, cardY, colWidth, cardHeight, 0xFF232731);

        int previewX = col2X + 6;
        int previewY = this.startY + 168; 
        int previewW = 176;
        int previewH = 40;
        RenderUtils.drawFlatRect(guiGraphics, previewX, previewY, previewW, previewH, 0xFF141820, 0xFF232731);
        RenderUtils.drawCustomBorder(guiGraphics, previewX, previewY, previewW, previewH, 0xFF232731);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Labels are drawn after super.render so they lie over the widgets. Each label sits 10
        // pixels above its text box (68/78, 102/112, 134/144).
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int contentX = this.startX + 14;
        int col2X = this.startX + 216;
        int cardY = this.startY + 54;

        RenderUtils.drawText(guiGraphics, this.font, Component.literal("§eType de Mobs"), contentX + 8, cardY + 4, 0xFFFFFFFF);
        guiGraphics.drawString(this.font, "§7(Défilez pour choisir)", contentX + 84, cardY + 4, 0xFFAAAAAA, false);

        RenderUtils.drawText(guiGraphics, this.font, Component.literal("§eParamètres & Portées"), col2X + 8, cardY + 4, 0xFFFFFFFF);

        guiGraphics.drawString(this.font, "§7Nb / vague :", col2X + 6, this.startY + 68, 0xFFAAAAAA, false);
        guiGraphics.drawString(this.font, "§7Mob Cap :", col2X + 98, this.startY + 68, 0xFFAAAAAA, false);

        guiGraphics.drawString(this.font, "§7Détection (m) :", col2X + 6, this.startY + 102, 0xFFAAAAAA, false);
        guiGraphics.drawString(this.font, "§7Spawn (m) :", col2X + 98, this.startY + 102, 0xFFAAAAAA, false);

        guiGraphics.drawString(this.font, "§7Cd Vague (s) :", col2X + 6, this.startY + 134, 0xFFAAAAAA, false);
        guiGraphics.drawString(this.font, "§7Cd Reset (s) :", col2X + 98, this.startY + 134, 0xFFAAAAAA, false);

        // Read on every frame, so a click in the list updates the preview right away.
        SpawnerMobType selected = SpawnerMobType.fromId(currentMobType);
        int previewX = col2X + 6;
        int previewY = this.startY + 168;

        ItemStack icon = new ItemStack(selected.getIconItem());
        if (!icon.isEmpty()) {
            guiGraphics.renderItem(icon, previewX + 6, previewY + 12);
        }

        guiGraphics.drawString(this.font, selected.getDisplayName(), previewX + 26, previewY + 8, 0xFFFFFFFF, true);
        guiGraphics.drawString(this.font, selected.getDescription(), previewX + 26, previewY + 22, 0xFF88CC88, true);
    }

    private void saveAndClose() {
        // Text that is not a number gives the default, and a number is clamped to the range. For
        // example "abc" gives 2, "0" gives 1 and "250" gives 100.
        int count = parseIntOrDefault(countBox.getValue(), 2, 1, 100);
        int mobCap = parseIntOrDefault(mobCapBox.getValue(), 8, 1, 500);
        double playerScan = parseDoubleOrDefault(playerScanRadiusBox.getValue(), 16.0, 2.0, 128.0);
        double spawnRadius = parseDoubleOrDefault(spawnRadiusBox.getValue(), 6.0, 1.0, 64.0);

        int cooldownSec = parseIntOrDefault(cooldownTicksBox.getValue(), 15, 1, 3600);
        // The seconds are clamped to 1–3600 before the times-20 step, so the result stays between
        // 20 and 72000 ticks.
        int cooldownTicks = cooldownSec * 20;

        int respawnCooldownSec = parseIntOrDefault(respawnCooldownTicksBox.getValue(), 60, 1, 86400);
        // Up to 86400 seconds becomes 1,728,000 ticks, which fits easily in an int.
        int respawnCooldownTicks = respawnCooldownSec * 20;

        // The time mode goes out as its id, matching how the menu supplied it.
        UpdateCustomSpawnerPayload payload = new UpdateCustomSpawnerPayload(
                menu.getPos(),
                currentMobType,
                count,
                playerScan,
                spawnRadius,
                cooldownTicks,
                respawnCooldownTicks,
                mobCap,
                currentIsActive,
                currentScaleWithPlayers,
                currentTimeMode.getId()
        );

        PacketDistributor.sendToServer(payload);
        this.onClose();
    }

    private Component getActiveComponent() {
        return Component.literal(currentIsActive ? "§aÉtat : [ACTIF]" : "§cÉtat : [INACTIF]");
    }

    private Component getScaleComponent() {
        return Component.literal(currentScaleWithPlayers ? "§bÉchelle : [OUI]" : "§7Échelle : [NON]");
    }

    private Component getTimeModeComponent() {
        // This switch has no default branch, so a new SpawnerTimeMode constant needs its own case
        // here.
        return switch (currentTimeMode) {
            case ALL -> Component.literal("§eCycle : [TOUT]");
            case DAY_ONLY -> Component.literal("§6Cycle : [JOUR]");
            case NIGHT_ONLY -> Component.literal("§9Cycle : [NUIT]");
        };
    }

    private int parseIntOrDefault(String text, int defaultVal, int min, int max) {
        try {
            // Trimming accepts spaces around the number. An empty box throws NumberFormatException
            // and gives the default. A value beyond int range also throws, so it gives the
            // default, not max.
            int val = Integer.parseInt(text.trim());
            return Math.max(min, Math.min(max, val));
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    private double parseDoubleOrDefault(String text, double defaultVal, double min, double max) {
        try {
            // Swapping commas for dots lets "12,5" parse as 12.5, so decimal commas work as well
            // as dots.
            double val = Double.parseDouble(text.trim().replace(',', '.'));
            return Math.max(min, Math.min(max, val));
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }
}
