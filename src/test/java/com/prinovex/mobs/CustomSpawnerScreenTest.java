/*
 * Opens the custom spawner's settings screen on the integrated client and drives it as a player
 * would, by clicks, wheel scrolling, key presses and typed characters, then reads the server-side
 * block entity to see what was saved. Each test places a new spawner with a creative player beside
 * it, and rightClick returns the screen that opening it produced. Widgets are looked up by class
 * in the screen's child order or by label text, so typeAll depends on the text boxes being added
 * in the order its comment lists. After Save or Cancel, one world tick passes before the spawner
 * is read.
 */
package com.prinovex.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinovex.mobs.block.entity.CustomSpawnerBlockEntity;
import com.prinovex.mobs.block.entity.SpawnerMobType;
import com.prinovex.mobs.block.entity.SpawnerTimeMode;
import com.prinovex.mobs.client.gui.CustomSpawnerScreen;
import com.prinovex.mobs.init.BlockInit;

import fr.sunl1nx.prinovex.coreui.api.widget.EryndorButton;
import fr.sunl1nx.prinovex.coreui.api.widget.EryndorScrollPanel;
import fr.sunl1nx.prinovex.coreui.api.widget.EryndorTextBox;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J18: the spawner's screen, driven by clicks, scrolling and typing on the integrated client. */
class CustomSpawnerScreenTest {
    /**
     * Key code handed to keyPressed; type sends it until a text box is empty.
     */
    private static final int KEY_BACKSPACE = 259;

    /**
     * Started once in boot and shared by every test, so spawners placed by earlier tests stay in
     * the level.
     */
    static TestWorld world;
    static int nextX;

    BlockPos pos;
    CustomSpawnerBlockEntity spawner;
    ServerPlayer admin;

    @BeforeAll
    static void boot() {
        world = new TestWorld();
    }

    @AfterAll
    static void stop() {
        world.stop();
    }

    @BeforeEach
    void placeSpawner() {
        // Each test moves 6 blocks along x, so it never reuses an earlier test's spawner: the
        // first test places at x = 6 - 24 = -18, the second at -12.
        nextX += 6;
        pos = new BlockPos(nextX - 24, 64, 0);
        // Flag 3 makes the block change notify neighbours and reach clients.
        world.level.setBlock(pos, BlockInit.CUSTOM_SPAWNER.get().defaultBlockState(), 3);
        // The cast relies on placing the block having created its block entity.
        spawner = (CustomSpawnerBlockEntity) world.level.getBlockEntity(pos);
        // The player stands 2.5 blocks along x from the spawner's corner, within reach of it.
        admin = world.player(pos.getX() + 2.5, 0.5, GameType.CREATIVE);
    }

    CustomSpawnerScreen rightClick() {
        // A hit at the block's centre, as a right-click on it with an empty main hand would
        // report.
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, 64.5, 0.5), pos);
        world.level.getBlockState(pos).useItemOn(ItemStack.EMPTY, world.level, admin, InteractionHand.MAIN_HAND, hit);
        // The screen must be open at once on the client, with no tick in between.
        return assertInstanceOf(CustomSpawnerScreen.class, Minecraft.getInstance().screen);
    }

    static <T extends AbstractWidget> List<T> widgets(CustomSpawnerScreen screen, Class<T> type) {
        // Keeps the screen's own child order, which the index-based lookups rely on.
        return screen.children().stream().filter(type::isInstance).map(type::cast).toList();
    }

    static EryndorButton button(CustomSpawnerScreen screen, String label) {
        // Matches by substring because labels also carry their current value; no match throws and
        // fails the test.
        return widgets(screen, EryndorButton.class).stream()
                .filter(b -> b.getMessage().getString().contains(label)).findFirst().orElseThrow();
    }

    static void click(CustomSpawnerScreen screen, AbstractWidget widget) {
        // Left button, 3 pixels inside the widget's top-left corner; the screen must report the
        // click as handled.
        assertTrue(screen.mouseClicked(widget.getX() + 3, widget.getY() + 3, 0));
    }

    static void type(CustomSpawnerScreen screen, EryndorTextBox box, String text) {
        // Focuses the box first: key and character events go to the focused widget, and the
        // backspace loop only ends once the box is empty.
        click(screen, box);
        while (!box.getValue().isEmpty()) {
            screen.keyPressed(KEY_BACKSPACE, 0, 0);
        }
        for (char c : text.toCharArray()) {
            screen.charTyped(c, 0);
        }
    }

    /** Count, mob cap, detection radius, spawn radius, wave cooldown, reset cooldown. */
    static void typeAll(CustomSpawnerScreen screen, String... values) {
        // Values fill boxes from the first on; passing fewer leaves the later boxes as they are,
        // as cancelDiscardsTheEdits does with two.
        List<EryndorTextBox> boxes = widgets(screen, EryndorTextBox.class);
        for (int i = 0; i < values.length; i++) {
            type(screen, boxes.get(i), values[i]);
        }
    }

    @Test
    void adminEditsEverySettingAndSavesThemToTheServersSpawner() throws Exception {
        CustomSpawnerScreen screen = rightClick();
        // A new spawner's values, in typeAll's box order.
        assertEquals(List.of("2", "8", "16.0", "6.0", "15", "60"),
                widgets(screen, EryndorTextBox.class).stream().map(EryndorTextBox::getValue).toList());

        // One click each: the state goes off, scaling goes off and the time mode moves on one
        // step, which lands on DAY_ONLY.
        click(screen, button(screen, "État"));
        click(screen, button(screen, "Échelle"));
        click(screen, button(screen, "Cycle"));
        assertEquals("§cÉtat : [INACTIF]", button(screen, "État").getMessage().getString());

        EryndorScrollPanel list = widgets(screen, EryndorScrollPanel.class).get(0);
        // A negative delta scrolls the list down; the panel must report the scroll handled.
        assertTrue(screen.mouseScrolled(list.getX() + 10, list.getY() + 10, 0, -30));
        // Rows are 30 pixels tall, so a row's top is the panel top plus 30 per ordinal minus the
        // scroll offset; clicking 14 pixels into it lands mid-row.
        int rowY = list.getY() + 30 * SpawnerMobType.SOLO_CURSED_BEAST.ordinal() - list.getScrollOffset();
        assertTrue(screen.mouseClicked(list.getX() + 40, rowY + 14, 0));

        // "24,5" uses a comma as decimal mark and is saved as 24.5; the cooldowns are typed in
        // seconds and saved in ticks, 30 s as 600 and 90 s as 1800.
        typeAll(screen, "5", "20", "24,5", "10", "30", "90");

        // Renders the screen with the pointer over the chosen row and writes the picture under
        // target, creating that folder first.
        GuiGraphics graphics = new GuiGraphics(screen.width, screen.height);
        screen.render(graphics, list.getX() + 40, rowY + 14, 0.0f);
        Files.createDirectories(Path.of("target"));
        graphics.save(Path.of("target", "custom_spawner_screen.png"));

        // Saving closes the screen; the tick lets the update reach the server's block entity.
        click(screen, button(screen, "Enregistrer"));
        assertNull(Minecraft.getInstance().screen);
        world.tick(1);

        assertFalse(spawner.isActive());
        assertFalse(spawner.isScaleWithPlayers());
        assertEquals(SpawnerTimeMode.DAY_ONLY, spawner.getTimeMode());
        assertEquals("solo_cursed_beast", spawner.getMobType());
        assertEquals(5, spawner.getPrimaryCount());
        assertEquals(20, spawner.getMobCap());
        assertEquals(24.5, spawner.getPlayerScanRadius());
        assertEquals(10.0, spawner.getSpawnRadius());
        assertEquals(600, spawner.getSpawnCooldownTicks());
        assertEquals(1800, spawner.getRespawnCooldownTicks());
    }

    @Test
    void theListOnlyReachesLowerRowsOnceScrolled() {
        CustomSpawnerScreen screen = rightClick();
        EryndorScrollPanel list = widgets(screen, EryndorScrollPanel.class).get(0);

        // Below the panel's fold the last row is not clickable; inside it, the row there is picked.
        int lastRowY = list.getY() + 30 * SpawnerMobType.SOLO_CURSED_BEAST.ordinal();
        // Unscrolled, the last row lies below the panel's visible area, so the click is refused;
        // row 1, one row height below the top, is picked.
        assertFalse(screen.mouseClicked(list.getX() + 40, lastRowY + 14, 0));
        assertTrue(screen.mouseClicked(list.getX() + 40, list.getY() + 30 + 14, 0));

        click(screen, button(screen, "Enregistrer"));
        world.tick(1);
        // Row 1 maps to the second mob type.
        assertEquals(SpawnerMobType.values()[1].getId(), spawner.getMobType());
    }

    @Test
    void cancelDiscardsTheEdits() {
        CustomSpawnerScreen screen = rightClick();
        // Turns the state off, then types 50 and 99 into count and mob cap only.
        click(screen, button(screen, "État"));
        typeAll(screen, "50", "99");

        // Cancel closes without the edits reaching the server, so the defaults remain.
        click(screen, button(screen, "Annuler"));
        assertNull(Minecraft.getInstance().screen);
        world.tick(1);

        assertTrue(spawner.isActive());
        assertEquals(2, spawner.getPrimaryCount());
        assertEquals(8, spawner.getMobCap());
    }

    @Test
    void badInputFallsBackToDefaultsAndNumbersAreClamped() {
        CustomSpawnerScreen screen = rightClick();
        // Per box: text that is not a number, 0, 250, empty, 0 and a huge number.
        typeAll(screen, "abc", "0", "250", "", "0", "9999999");

        click(screen, button(screen, "Enregistrer"));
        world.tick(1);

        // Unparsable and empty input keep the defaults (2 and 6.0); the rest are clamped: mob cap
        // up to 1, scan radius down to 128, wave cooldown up to one second (20 ticks), reset
        // cooldown down to 86400 seconds, 1,728,000 ticks.
        assertEquals(2, spawner.getPrimaryCount());
        assertEquals(1, spawner.getMobCap());
        assertEquals(128.0, spawner.getPlayerScanRadius());
        assertEquals(6.0, spawner.getSpawnRadius());
        assertEquals(20, spawner.getSpawnCooldownTicks());
        assertEquals(86400 * 20, spawner.getRespawnCooldownTicks());
    }
}
