/*
 * Exercises the custom spawner block in a test world from end to end. The tests place it,
 * right-click it as an admin or a normal player, tick until waves appear, round-trip its state
 * through save and load, check the client's copy, and send update payloads through the network
 * distributor. Each test gets its own world, which is stopped afterwards, with the spawner at 0,
 * 64, 0. Mobs belong to the spawner when they carry a tag built from that position's packed long,
 * and the mobs helper counts only living ones. The payload helper fixes every setting except
 * position, mob type, count and player scaling.
 */
package com.prinovex.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinovex.mobs.block.entity.CustomSpawnerBlockEntity;
import com.prinovex.mobs.block.entity.SpawnerTimeMode;
import com.prinovex.mobs.client.gui.CustomSpawnerScreen;
import com.prinovex.mobs.init.BlockInit;
import com.prinovex.mobs.init.EntityInit;
import com.prinovex.mobs.network.UpdateCustomSpawnerPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SpawnerTest {
    /**
     * JUnit makes a new instance for each test by default, so each test starts with a fresh world
     * and no mobs or blocks left from another test.
     */
    private final TestWorld world = new TestWorld();
    private final BlockPos pos = new BlockPos(0, 64, 0);

    @AfterEach
    void stop() {
        world.stop();
    }

    private CustomSpawnerBlockEntity place() {
        // Flag 3 notifies neighbours and sends the change to clients, which the client-copy checks
        // rely on. The block entity is read back and cast, so this fails if the block brings none.
        world.level.setBlock(pos, BlockInit.CUSTOM_SPAWNER.get().defaultBlockState(), 3);
        return (CustomSpawnerBlockEntity) world.level.getBlockEntity(pos);
    }

    /** The host's right-click: useItemOn, then useWithoutItem when it passes. */
    private void click(Player player) {
        BlockState state = world.level.getBlockState(pos);
        BlockHitResult hit = new BlockHitResult(new Vec3(0.5, 64.5, 0.5), pos);
        // Only the pass-to-default result falls through to useWithoutItem. Any other result ends
        // the click, as an item use would.
        if (state.useItemOn(ItemStack.EMPTY, world.level, player, InteractionHand.MAIN_HAND, hit)
                == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
            state.useWithoutItem(world.level, player, hit);
        }
    }

    private List<Mob> mobs() {
        // Searches an 80-by-80 box around the origin from y 0 to 128. It keeps only living mobs
        // tagged with "spawner_" plus this position's packed long, so killed mobs and mobs from
        // other sources are not counted.
        return world.level.getEntitiesOfClass(Mob.class, new AABB(-40, 0, -40, 40, 128, 40),
                m -> m.isAlive() && m.getTags().contains("spawner_" + pos.asLong()));
    }

    private static long count(List<Mob> mobs, EntityType<?> type) {
        return mobs.stream().filter(m -> m.getType() == type).count();
    }

    private static String text(Player player) {
        // Joins every message received so far with newlines, so a test can find text from any line
        // of a multi-message report.
        return String.join("\n", player.getMessages().stream().map(Component::getString).toList());
    }

    private static String last(Player player) {
        // Only the newest message is returned, and this throws when the player has received none.
        List<Component> messages = player.getMessages();
        return messages.get(messages.size() - 1).getString();
    }

    private UpdateCustomSpawnerPayload payload(BlockPos at, String type, int count, boolean scale) {
        // Fixes scan radius 10, spawn radius 4, spawn cooldown 100, respawn cooldown 200, mob cap
        // 9, the flag before scale as true, and time mode "night". Later tests read these values
        // back, for example 100 ticks and NIGHT_ONLY.
        return new UpdateCustomSpawnerPayload(at, type, count, 10.0, 4.0, 100, 200, 9, true, scale, "night");
    }

    @Test
    void j15AdminClickShowsScreenAndReportSneakTogglesOthersAreRefused() {
        CustomSpawnerBlockEntity spawner = place();
        // The admin stands three blocks away. The click opens the screen for this position and
        // sends a report with the header, the active state, the wave cooldown and the tribe.
        ServerPlayer admin = world.player(3, 0, GameType.CREATIVE);
        click(admin);
        CustomSpawnerScreen screen = assertInstanceOf(CustomSpawnerScreen.class, Minecraft.getInstance().screen);
        assertEquals(pos, screen.getMenu().getPos());
        String report = text(admin);
        assertTrue(report.contains("=== [Configuration Custom Spawner] ==="), report);
        assertTrue(report.contains("§aACTIF") && report.contains("Cd Vague : §b15s") && report.contains("Tribu Kobold"), report);

        // The menu closes when the player walks out of reach.
        admin.moveTo(30, 64, 0, 0, 0);
        // One tick after moving 30 blocks away is enough for both the server menu and the client
        // screen to close.
        world.tick(1);
        assertNull(admin.containerMenu);
        assertNull(Minecraft.getInstance().screen);

        admin.moveTo(3, 64, 0, 0, 0);
        admin.setShiftKeyDown(true);
        // A sneaking click turns the spawner off on the server, and the client's copy follows.
        click(admin);
        assertFalse(spawner.isActive());
        assertFalse(((CustomSpawnerBlockEntity) Minecraft.getInstance().level.getBlockEntity(pos)).isActive());
        assertTrue(last(admin).contains("État basculé : §cDESACTIVÉ"));

        ServerPlayer other = world.player(-3, 0, GameType.SURVIVAL);
        other.setShiftKeyDown(true);
        click(other);
        assertTrue(last(other).contains("Vous devez être en mode Créatif ou Administrateur"));
        // The survival player gets exactly one message, the refusal, and no report; the spawner
        // stays off.
        assertEquals(1, other.getMessages().size());
        assertFalse(spawner.isActive());
    }

    @Test
    void j16FirstWaveSpawnsAfterTheCheckIntervalTaggedWithinTheRadius() {
        place();
        world.player(4, 0, GameType.CREATIVE);
        // Nothing appears after 19 ticks. The first wave comes on the 20th: one kobold and one
        // archer, each within 7 horizontal blocks of the block centre at 0.5, 0.5, and each with
        // the shared spawner-mob tag.
        world.tick(19);
        assertTrue(mobs().isEmpty());
        world.tick(1);
        List<Mob> wave = mobs();
        assertEquals(1, count(wave, EntityInit.KOBOLD.get()));
        assertEquals(1, count(wave, EntityInit.KOBOLD_ARCHER.get()));
        for (Mob mob : wave) {
            assertTrue(Math.hypot(mob.getX() - 0.5, mob.getZ() - 0.5) <= 6.0 + 1.0, mob.position().toString());
            assertTrue(mob.getTags().contains("custom_spawner_mob"));
        }
    }

    @Test
    void threePlayersBringTheThirdTierAndTheCapHolds() {
        CustomSpawnerBlockEntity spawner = place();
        // Three creative players at x 3 and z 0, 1 and 2 give the third tier: 3 kobolds and 2
        // archers after 20 ticks.
        for (int i = 0; i < 3; i++) world.player(3, i, GameType.CREATIVE);
        world.tick(20);
        assertEquals(3, count(mobs(), EntityInit.KOBOLD.get()));
        assertEquals(2, count(mobs(), EntityInit.KOBOLD_ARCHER.get()));

        // With the cap at 6 and a 20-tick spawn cooldown, 200 more ticks still leave exactly 6
        // mobs, so later waves stop at the cap.
        spawner.setMobCap(6);
        spawner.setSpawnCooldownTicks(20);
        world.tick(200);
        assertEquals(6, mobs().size());
    }

    @Test
    void nothingSpawnsWithNoPlayerNearWhileInactiveOrAtTheWrongTime() {
        CustomSpawnerBlockEntity spawner = place();
        // A player 25 blocks away is out of range, so 40 ticks bring nothing.
        ServerPlayer player = world.player(25, 0, GameType.CREATIVE);
        world.tick(40);
        assertTrue(mobs().isEmpty());

        player.moveTo(3, 64, 0, 0, 0);
        spawner.setActive(false);
        world.tick(40);
        assertTrue(mobs().isEmpty());

        spawner.setActive(true);
        // NIGHT_ONLY at the starting time blocks spawning, yet the player is still counted as
        // detected.
        spawner.setTimeMode(SpawnerTimeMode.NIGHT_ONLY);
        world.tick(40);
        assertTrue(mobs().isEmpty());
        assertEquals(1, spawner.getLastDetectedPlayers());

        // At day time 14000, one tick is enough for the two-mob wave.
        world.level.setDayTime(14000);
        world.tick(1);
        assertEquals(2, mobs().size());
    }

    @Test
    void afterTheWaveDiesTheNextWaitsTheRespawnCooldown() {
        CustomSpawnerBlockEntity spawner = place();
        ServerPlayer admin = world.player(3, 0, GameType.CREATIVE);
        // A respawn cooldown of 100 ticks shows as 5 seconds. The kill happens at tick 20, and 40
        // ticks later the report shows 3 seconds left, which is 60 ticks at 20 ticks a second.
        // After those 60 ticks nothing has spawned yet, and one more tick brings two mobs.
        spawner.setRespawnCooldownTicks(100);
        world.tick(20);
        for (Mob mob : mobs()) mob.hurt(world.level.damageSources().magic(), 1000.0F);
        assertTrue(mobs().isEmpty());
        world.tick(40);
        click(admin);
        assertTrue(text(admin).contains("Cd Reset : §d5s §c(en recharge: 3s restantes)"), text(admin));
        world.tick(60);
        assertTrue(mobs().isEmpty());
        world.tick(1);
        assertEquals(2, mobs().size());
    }

    @Test
    void theClientCopySmokesWhileActiveWithPlayersNear() {
        place();
        var client = Minecraft.getInstance().level;
        assertInstanceOf(CustomSpawnerBlockEntity.class, client.getBlockEntity(pos));
        // The client copy gives off no particles while no player is near. Once a player stands
        // three blocks away, 40 ticks produce smoke.
        world.tick(40);
        assertTrue(client.particles.isEmpty());
        world.player(3, 0, GameType.CREATIVE);
        world.tick(40);
        assertTrue(client.particles.contains(ParticleTypes.SMOKE));
    }

    @Test
    void j17SettingsStateTiersAndUuidsSurviveSaveAndReachTheClient() {
        CustomSpawnerBlockEntity spawner = place();
        // The payload is applied directly, with solo_mage, count 4 and no scaling. Setting the
        // time mode to ALL lets the wave spawn at any time, so 4 mobs appear on tick 20.
        spawner.updateFromPayload(payload(pos, "solo_mage", 4, false));
        spawner.setTimeMode(SpawnerTimeMode.ALL);
        world.player(3, 0, GameType.CREATIVE);
        world.tick(20);
        List<UUID> uuids = mobs().stream().map(Mob::getUUID).toList();
        assertEquals(4, uuids.size());

        // One copy comes from a save-and-load round trip and the other from the update sent to the
        // client level; both must carry the same settings, state and tiers.
        CustomSpawnerBlockEntity copy = new CustomSpawnerBlockEntity(pos, spawner.getBlockState());
        copy.loadWithComponents(spawner.saveWithoutMetadata(HolderLookup.Provider.EMPTY), HolderLookup.Provider.EMPTY);
        world.level.sendBlockUpdated(pos, spawner.getBlockState(), spawner.getBlockState(), 3);
        var clientCopy = (CustomSpawnerBlockEntity) Minecraft.getInstance().level.getBlockEntity(pos);
        for (CustomSpawnerBlockEntity be : List.of(copy, clientCopy)) {
            assertEquals(List.of("solo_mage", 4, 10.0, 4.0, 200, 9, false), List.of(be.getMobType(), be.getPrimaryCount(),
                    be.getPlayerScanRadius(), be.getSpawnRadius(), be.getRespawnCooldownTicks(), be.getMobCap(), be.isScaleWithPlayers()));
            // Expects an open combat session, a cooldown timer of 400, and a last initial spawn
            // time of 20, equal to the ticks run before the wave.
            assertEquals(List.of(true, 400, 20L), List.of(be.isInCombatSession(), be.getCooldownTimer(), be.getLastInitialSpawnTime()));
            assertEquals(1, be.getTiers().size());
            assertEquals("prinovex_mobs:mage", be.getTiers().get(0).mobs.get(0).entityId);
            assertEquals(4, be.getTiers().get(0).mobs.get(0).count);
            // The UUIDs are read from the saved list of compounds, each with a "uuid" entry, and
            // must match the live mobs in the order the mobs helper returned them.
            ListTag saved = be.saveWithoutMetadata(HolderLookup.Provider.EMPTY).getList("spawned_mob_uuids", Tag.TAG_COMPOUND);
            List<UUID> loaded = new ArrayList<>();
            for (int i = 0; i < saved.size(); i++) loaded.add(saved.getCompound(i).getUUID("uuid"));
            assertEquals(uuids, loaded);
        }
    }

    @Test
    void j19PayloadIsAppliedOnTheNextServerTick() {
        CustomSpawnerBlockEntity spawner = place();
        ServerPlayer admin = world.player(3, 0, GameType.CREATIVE);
        // Sending does not change the server block entity at once: the mob type is still the
        // default "kobolds" until the next tick runs.
        PacketDistributor.sendToServer(payload(pos, "solo_cursed_knight", 3, true));
        assertEquals("kobolds", spawner.getMobType());
        world.tick(1);
        assertTrue(last(admin).contains("Paramètres mis à jour avec succès"));
        assertEquals(SpawnerTimeMode.NIGHT_ONLY, spawner.getTimeMode());
        assertEquals(100, spawner.getSpawnCooldownTicks());
        // With scaling on, a count of 3 becomes 3, 5 and 7 across the three tiers, and the third
        // tier spawns cursed knights.
        List<Integer> counts = spawner.getTiers().stream().map(t -> t.mobs.get(0).count).toList();
        assertEquals(List.of(3, 5, 7), counts);
        assertEquals("prinovex_mobs:cursed_knight", spawner.getTiers().get(2).mobs.get(0).entityId);
        var clientCopy = (CustomSpawnerBlockEntity) Minecraft.getInstance().level.getBlockEntity(pos);
        assertEquals("solo_cursed_knight", clientCopy.getMobType());
    }

    @Test
    void payloadIsRefusedForNonAdminsUnloadedChunksFarPlayersAndMissingSpawners() {
        CustomSpawnerBlockEntity spawner = place();
        ServerPlayer player = world.player(3, 0, GameType.SURVIVAL);
        // Each refusal is checked one tick after sending, in this order: survival mode, an
        // unloaded chunk, a player 17 blocks away, and a position with no spawner.
        PacketDistributor.sendToServer(payload(pos, "cursed", 3, true));
        world.tick(1);
        assertTrue(last(player).contains("vous devez être en mode Créatif ou Administrateur (OP)"));

        // Permission level 2 lets the player pass the mode check, so the next refusal is the one
        // for the unloaded chunk.
        player.setPermissionLevel(2);
        world.level.setChunkLoaded(pos, false);
        PacketDistributor.sendToServer(payload(pos, "cursed", 3, true));
        world.tick(1);
        assertTrue(last(player).contains("le chunk du spawner n'est pas chargé"));

        world.level.setChunkLoaded(pos, true);
        player.moveTo(17, 64, 0, 0, 0);
        PacketDistributor.sendToServer(payload(pos, "cursed", 3, true));
        world.tick(1);
        assertTrue(last(player).contains("trop éloigné"));

        player.moveTo(3, 64, 0, 0, 0);
        PacketDistributor.sendToServer(payload(pos.offset(2, 0, 0), "cursed", 3, true));
        world.tick(1);
        assertTrue(last(player).contains("aucun Custom Spawner trouvé"));
        // After all four refusals the defaults are untouched: kobolds, a 300-tick spawn cooldown,
        // and kobolds in the third tier.
        assertEquals("kobolds", spawner.getMobType());
        assertEquals(300, spawner.getSpawnCooldownTicks());
        assertEquals("prinovex_mobs:kobold", spawner.getTiers().get(2).mobs.get(0).entityId);
    }

    @Test
    void payloadValuesAreClampedAndEveryRatioGetsAMob() {
        CustomSpawnerBlockEntity spawner = place();
        // Each value is below its floor: scan radius 1 becomes 2, spawn radius 0.5 becomes 2,
        // cooldowns of 5 and 3 become 20, and a cap and count of 0 become 1. The unknown time mode
        // "bogus" falls back to ALL.
        spawner.updateFromPayload(new UpdateCustomSpawnerPayload(pos, "all_mobs", 0, 1.0, 0.5, 5, 3, 0, true, false, "bogus"));
        assertEquals(List.of(2.0, 2.0, 20, 20, 1, 1, SpawnerTimeMode.ALL), List.of(spawner.getPlayerScanRadius(), spawner.getSpawnRadius(),
                spawner.getSpawnCooldownTicks(), spawner.getRespawnCooldownTicks(), spawner.getMobCap(), spawner.getPrimaryCount(), spawner.getTimeMode()));
        // Seven ratios with a target of one: each gets one.
        assertEquals(7, spawner.getTiers().get(0).mobs.size());
        assertTrue(spawner.getTiers().get(0).mobs.stream().allMatch(m -> m.count == 1));
    }

    @Test
    void dayAndNightModesFollowTheSkyAndNeverSpawnWithoutOne() {
        // At the starting time the overworld counts as day, and at 13000 it counts as night. The
        // nether passes neither day nor night mode, and only ALL spawns there.
        var overworld = world.level;
        var nether = world.server.nether();
        assertTrue(SpawnerTimeMode.DAY_ONLY.canSpawn(overworld) && !SpawnerTimeMode.NIGHT_ONLY.canSpawn(overworld));
        overworld.setDayTime(13000);
        assertTrue(SpawnerTimeMode.NIGHT_ONLY.canSpawn(overworld) && !SpawnerTimeMode.DAY_ONLY.canSpawn(overworld));
        assertFalse(SpawnerTimeMode.DAY_ONLY.canSpawn(nether) || SpawnerTimeMode.NIGHT_ONLY.canSpawn(nether));
        assertTrue(SpawnerTimeMode.ALL.canSpawn(nether));
    }
}
