/*
 * Checks the server config file and the reload command against a live TestWorld. Each test edits
 * the TOML file directly with NightConfig, then either calls ServerConfig.reloadConfigFile or runs
 * the command through the server's dispatcher. It then checks ServerConfig values, mob attributes,
 * command results and chat replies. JUnit's default lifecycle creates a new instance per test, so
 * each test gets its own world and file path, and stop tears the world down afterwards.
 */
package com.prinovex.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.prinovex.mobs.config.ServerConfig;
import com.prinovex.mobs.entity.KoboldEntity;
import com.prinovex.mobs.entity.MageEntity;
import com.prinovex.mobs.init.EntityInit;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J13 (the server config file, applied live) and J14 (the reload command). */
class ConfigTest {
    /**
     * Created per test instance, so no test sees another's edited file or spawned mobs.
     */
    private final TestWorld world = new TestWorld();
    /**
     * The server writes this file with its defaults when it starts, which the first test reads
     * back.
     */
    private final Path file = world.worldFolder().resolve("serverconfig/prinovex_mobs-server.toml");

    @AfterEach
    void stop() {
        world.stop();
    }

    private static CommentedConfig read(Path file) {
        // THROW_ERROR makes a missing file fail the test instead of parsing as an empty config.
        return TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR);
    }

    /** Edits the file as an admin would, keeping the rest of it. */
    private void edit(Consumer<CommentedConfig> change) {
        CommentedConfig toml = read(file);
        change.accept(toml);
        // REPLACE overwrites the whole file with the parsed config plus the change, so keys not
        // touched keep their current values.
        TomlFormat.instance().createWriter().write(toml, file, WritingMode.REPLACE);
    }

    /**
     * Returns the command's result: the number of mobs updated on success, and 0 in the permission
     * test. The prefixed form accepts the line with or without a leading slash, and both forms are
     * used below.
     */
    private int runCommand(ServerPlayer player, int permissionLevel, String line) {
        return world.server.getCommands().performPrefixedCommand(
                new CommandSourceStack(world.server, permissionLevel, player), line);
    }

    private static String lastMessage(ServerPlayer player) {
        List<Component> messages = player.getMessages();
        // Throws if the player has received no message at all.
        return messages.get(messages.size() - 1).getString();
    }

    @Test
    void serverStartWritesTheDefaultsAndJoiningKoboldsGetTheFilesValues() throws IOException {
        CommentedConfig toml = read(file);
        // These are the values written at server start, before any edit.
        assertEquals(55.0, toml.<Double>get("mobs.kobold_warrior.max_health"));
        assertEquals(7.0, toml.<Double>get("mobs.kobold_warrior_attacks.attack1_damage"));
        assertEquals(100, toml.<Integer>get("mobs.mage_attacks.attack_cooldown_min"));
        assertEquals(8.0, toml.<Double>get("mobs.coffin_man_attacks.attack2_damage"));
        assertTrue(Files.readString(file).contains("#Maximum health points (default: 55.0)"));

        edit(t -> {
            t.set("mobs.kobold_warrior.max_health", 80.0);
            t.set("mobs.kobold_warrior.attack_damage", 9.0);
            t.set("mobs.kobold_warrior.movement_speed", 0.4);
            t.set("mobs.kobold_warrior.follow_range", 40.0);
            t.set("mobs.kobold_warrior.armor", 10.0);
            t.set("mobs.kobold_warrior_attacks.bite_damage", 9.5);
        });
        // The reload happens before the spawn, so the kobold gets the new values as it joins. Its
        // health 80 equals the new maximum, so it starts at full health.
        ServerConfig.reloadConfigFile(world.server);

        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        assertEquals(80.0, kobold.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(80.0F, kobold.getHealth());
        assertEquals(9.0, kobold.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(0.4, kobold.getAttributeValue(Attributes.MOVEMENT_SPEED));
        assertEquals(40.0, kobold.getAttributeValue(Attributes.FOLLOW_RANGE));
        assertEquals(10.0, kobold.getAttributeValue(Attributes.ARMOR));
        assertEquals(9.5, ServerConfig.getKoboldBiteDamage());
    }

    @Test
    void aReloadOnTheConfigWatchersThreadReachesLoadedMobsOnTheServersNextTick() throws InterruptedException {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        edit(t -> t.set("mobs.kobold_warrior.max_health", 80.0));
        // As the host's file watcher does: the file loads and the event is posted on its thread.
        Thread watcher = new Thread(() -> ServerConfig.reloadConfigFile(world.server));
        watcher.start();
        watcher.join();
        assertEquals(55.0F, kobold.getMaxHealth());
        world.tick(1);
        assertEquals(80.0F, kobold.getMaxHealth());
    }

    @Test
    void outOfRangeOrMissingValuesComeBackAsTheirDefaultsInTheFile() {
        // -5.0 is below the allowed range, 5000 is above it, and cloud_radius is removed. All
        // three come back as defaults, both in memory and in the rewritten file.
        edit(t -> {
            t.set("mobs.kobold_warrior.max_health", -5.0);
            t.set("mobs.mage_attacks.attack_cooldown_min", 5000);
            t.remove("mobs.mage_attacks.cloud_radius");
        });
        ServerConfig.reloadConfigFile(world.server);

        assertEquals(55.0, ServerConfig.INSTANCE.kobold.maxHealth.get());
        assertEquals(100, ServerConfig.INSTANCE.mage.attackCooldownMin.get());
        assertEquals(1.2, ServerConfig.INSTANCE.mage.cloudRadius.get());
        CommentedConfig toml = read(file);
        assertEquals(55.0, toml.<Double>get("mobs.kobold_warrior.max_health"));
        assertEquals(100, toml.<Integer>get("mobs.mage_attacks.attack_cooldown_min"));
        assertEquals(1.2, toml.<Double>get("mobs.mage_attacks.cloud_radius"));
    }

    @Test
    void whileUnloadedTheGettersGiveDefaultsAndJoiningMobsKeepTheirAttributes() {
        edit(t -> {
            t.set("mobs.kobold_warrior.max_health", 80.0);
            t.set("mobs.kobold_warrior_attacks.bite_damage", 9.5);
        });
        ServerConfig.reloadConfigFile(world.server);
        assertEquals(9.5, ServerConfig.getKoboldBiteDamage());

        // With the world stopped the spec is unloaded. The getters then return built-in defaults
        // (bite 6.0, not the edited 9.5), a joining kobold keeps 55, and the apply pass updates 0
        // mobs.
        world.stop();
        assertFalse(ServerConfig.SPEC.isLoaded());
        assertEquals(6.0, ServerConfig.getKoboldBiteDamage());
        assertEquals(10.0, ServerConfig.getCursedArcherSpectralArrowDamage());
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        assertEquals(55.0, kobold.getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(0, ServerConfig.applyConfigToAllLoadedEntities(world.server));
    }

    @Test
    void operatorReloadAppliesTheEditedFileToLoadedMobsAndReportsTheirCount() {
        // Two kobolds and a mage make the count of 3 checked below. The hurt kobold keeps 30
        // health while its maximum rises, and the full one rises to 80.
        KoboldEntity fullHealth = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        KoboldEntity hurt = world.spawn(EntityInit.KOBOLD.get(), 3, 0);
        hurt.setHealth(30.0F);
        MageEntity mage = world.spawn(EntityInit.MAGE.get(), 0, 3);
        ServerPlayer op = world.player(5, 5, GameType.SURVIVAL);
        edit(t -> {
            t.set("mobs.kobold_warrior.max_health", 80.0);
            t.set("mobs.mage.armor", 7.0);
        });

        // Level 2 is exactly the minimum the command's requires check accepts.
        assertEquals(3, runCommand(op, 2, "/prinovex_mobs reload"));

        assertTrue(lastMessage(op).contains("3"), lastMessage(op));
        assertEquals(80.0F, fullHealth.getMaxHealth());
        assertEquals(80.0F, fullHealth.getHealth());
        assertEquals(80.0F, hurt.getMaxHealth());
        assertEquals(30.0F, hurt.getHealth());
        assertEquals(7.0, mage.getAttributeValue(Attributes.ARMOR));
    }

    @Test
    void loweringMaxHealthClampsHealthAndAnUnchangedMaxLeavesItAlone() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        kobold.setHealth(30.0F);
        ServerPlayer op = world.player(5, 5, GameType.SURVIVAL);

        // A reload with the file unchanged leaves the hurt kobold at 30. Lowering the maximum to
        // 20 then clamps its health from 30 down to 20.
        runCommand(op, 4, "prinovex_mobs reload");
        assertEquals(30.0F, kobold.getHealth());

        edit(t -> t.set("mobs.kobold_warrior.max_health", 20.0));
        runCommand(op, 4, "prinovex_mobs reload");
        assertEquals(20.0F, kobold.getMaxHealth());
        assertEquals(20.0F, kobold.getHealth());
    }

    @Test
    void aPlayerWithoutPermissionCannotReload() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        ServerPlayer player = world.player(5, 5, GameType.SURVIVAL);
        edit(t -> t.set("mobs.kobold_warrior.max_health", 80.0));

        // Level 0 fails the permission check. The dispatcher returns 0 and replies with a
        // permission error, and neither the config nor the kobold changes.
        assertEquals(0, runCommand(player, 0, "/prinovex_mobs reload"));

        assertTrue(lastMessage(player).contains("permission"), lastMessage(player));
        assertEquals(55.0, ServerConfig.INSTANCE.kobold.maxHealth.get());
        assertEquals(55.0F, kobold.getMaxHealth());
    }
}
