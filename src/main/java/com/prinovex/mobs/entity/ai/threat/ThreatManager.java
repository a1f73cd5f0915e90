package com.prinovex.mobs.entity.ai.threat;

import com.prinovex.mobs.entity.BaseEryndorMob;
import com.prinovex.mobs.entity.CursedMob;
import com.prinovex.mobs.entity.KoboldMob;
import com.prinovex.mobs.entity.OccultMob;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Gestor de amenaza dinámico para un mob de ERYNDOR.
 * Implementa swapping de objetivos táctico, memoria, escalado por rol y Pack Hunting.
 */
public class ThreatManager {
    private final Mob mob;
    /**
     * Keyed by UUID, and each entity is looked up again on every evaluation.
     */
    private final Map<UUID, ThreatEntry> threatMap = new HashMap<>();

    public static final float BASE_PASSIVE_THREAT = 25.0f;  // Amenaza inicial para jugadores detectados
    public static final float DAMAGE_THREAT_MULTIPLIER = 12.0f;
    /**
     * With a current score of 100, a challenger needs more than 120 to take over.
     */
    public static final float HYSTERESIS_THRESHOLD = 0.2f; // 20% más de amenaza para cambiar de objetivo
    /**
     * Applied once per evaluateBestTarget call, so the real rate depends on how often it is
     * called.
     */
    public static final float DECAY_RATE_PER_TICK = 0.005f; // Decae lentamente
    /**
     * Counted in evaluations without line of sight, not in game ticks.
     */
    public static final int MAX_OUT_OF_SIGHT_TICKS = 140; // Si no lo ve en 7 segundos, se olvida

    /**
     * The last returned target, which is needed for the hysteresis comparison.
     */
    private UUID currentTargetUUID = null;

    // Pesos de Decisión según Rol
    private float distanceWeight = 1.0f;
    private float lowHealthWeight = 1.0f;
    private float retaliateWeight = 1.2f;

    public ThreatManager(Mob mob) {
        this.mob = mob;
    }

    /**
     * Configura los pesos tácticos según el rol del mob.
     */
    public void setRoleWeights(float distanceWeight, float lowHealthWeight, float retaliateWeight) {
        this.distanceWeight = distanceWeight;
        this.lowHealthWeight = lowHealthWeight;
        this.retaliateWeight = retaliateWeight;
    }

    public static class ThreatEntry {
        public float threat;
        public int ticksSinceDamage;
        public int ticksOutOfSight;

        public ThreatEntry(float threat) {
            this.threat = threat;
            this.ticksSinceDamage = 0;
            this.ticksOutOfSight = 0;
        }
    }

    /**
     * Verifica si un objetivo es un amigo o organismo amistoso de ERYNDOR.
     */
    public boolean isFriendly(LivingEntity target) {
        // Null and self count as friendly so every caller rejects them.
        if (target == null || target == this.mob) return true;
        
        // 1. Verificación base de Minecraft (Team / Alianza nativa)
        if (this.mob.isAlliedTo(target)) return true;
        
        // 2. Especiales para criaturas del mismo reino (Para Occult, Kobold y Cursed)
        if (this.mob instanceof KoboldMob && target instanceof KoboldMob) return true;
        if (this.mob instanceof CursedMob && target instanceof CursedMob) return true;
        if (this.mob instanceof OccultMob && target instanceof OccultMob) return true;
        
        return false;
    }

    /**
     * Registra daño infligido por un atacante.
     * Crea la entrada o suma la amenaza y reinicia los contadores de daño y visión.
     */
    public void registerDamage(LivingEntity attacker, float damageAmount) {
        if (attacker == null || !attacker.isAlive() || isFriendly(attacker)) return;
        
        // IGNORAR JUGADORES EN MODO CREATIVO O ESPECTADOR
        if (attacker instanceof Player player && (player.isCreative() || player.isSpectator())) {
            return;
        }

        // Example: 4 damage with retaliate weight 1.2 gives (48 + 10) × 1.2 = 69.6 threat.
        float addedThreat = (damageAmount * DAMAGE_THREAT_MULTIPLIER + 10.0f) * this.retaliateWeight;
        
        threatMap.compute(attacker.getUUID(), (k, v) -> {
            if (v == null) {
                // Primera vez: construir entrada con el base + daño
                return new ThreatEntry(addedThreat);
            } else {
                // Ya existe: sumar amenaza y reiniciar contadores
                v.threat += addedThreat;
                v.ticksSinceDamage = 0;
                v.ticksOutOfSight = 0;
                return v;
            }
        });
        
        // Pack Hunting: Comparte la amenaza con compañeros cercanos
        shareThreatWithPack(attacker, addedThreat * 0.4f);
        
        // Applies a target immediately instead of waiting for the goal's cooldown.
        evaluateAndApplyTarget();
    }

    /**
     * Comparte parte de la amenaza actual con mobs de la misma facción cercanos.
     */
    private void shareThreatWithPack(LivingEntity attacker, float sharedThreat) {
        // Only on the server, and only mobs of one of the three factions share threat.
        if (attacker == null || !(this.mob.level() instanceof ServerLevel serverLevel)) return;

        Class<?> factionClass;
        if (this.mob instanceof KoboldMob) {
            factionClass = KoboldMob.class;
        } else if (this.mob instanceof CursedMob) {
            factionClass = CursedMob.class;
        } else if (this.mob instanceof OccultMob) {
            factionClass = OccultMob.class;
        } else {
            return;
        }

        // The search box grows 24 blocks horizontally and 10 vertically on each side.
        double RADIO_DE_COMPAÑEROS = 24.0;
        List<? extends Mob> packMembers = serverLevel.getEntitiesOfClass(
                Mob.class,
                this.mob.getBoundingBox().inflate(RADIO_DE_COMPAÑEROS, 10.0, RADIO_DE_COMPAÑEROS),
                e -> e != this.mob && e.isAlive() && factionClass.isInstance(e)
        );

        for (Mob ally : packMembers) {
            if (ally instanceof BaseEryndorMob eryndorAlly) {
                // addRawThreat does not share further, so threat spreads one hop only.
                eryndorAlly.getThreatManager().addRawThreat(attacker, sharedThreat);
            }
        }
    }

    /**
     * Agrega amenaza cruda sin re-calcular multiplicadores complejos.
     */
    public void addRawThreat(LivingEntity entity, float threatAmount) {
        // Creative or spectator players are not filtered here; evaluateBestTarget removes them
        // later.
        if (entity == null || !entity.isAlive() || isFriendly(entity)) return;

        threatMap.compute(entity.getUUID(), (k, v) -> {
            if (v == null) {
                return new ThreatEntry(threatAmount);
            } else {
                // Unlike registerDamage, the sight and damage counters are not reset.
                v.threat += threatAmount;
                return v;
            }
        });
    }

    /**
     * Registra con amenaza base a los jugadores cercanos que el mob ve
     * o que están a 6 bloques o menos.
     */
    public void scanNearbyTargets() {
        if (!(this.mob.level() instanceof ServerLevel serverLevel)) return;
        
        // Follow range is used on each horizontal side, with a fixed 12 blocks vertically.
        double followRange = this.mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        
        List<Player> nearbyPlayers = serverLevel.getEntitiesOfClass(
                Player.class,
                this.mob.getBoundingBox().inflate(followRange, 12.0, followRange),
                p -> p.isAlive() && !p.isCreative() && !p.isSpectator()
        );
        
        for (Player player : nearbyPlayers) {
            // Existing entries are left alone, so a scan never lowers accumulated threat.
            if (threatMap.containsKey(player.getUUID())) continue;
            
            if (mob.getSensing().hasLineOfSight(player) || mob.distanceTo(player) <= 6.0) {
                threatMap.put(player.getUUID(), new ThreatEntry(BASE_PASSIVE_THREAT));
            }
        }
    }

    /**
     * Recalcula el target potencial con pesos tácticos, penalties por exposición y decay (olvido).
     * @return El mejor candidato, o el mismo target actual si no supera el threshold de hysteresis.
     */
    @Nullable
    public LivingEntity evaluateBestTarget() {
        // Scanning first lets newly seen players compete in this same call.
        scanNearbyTargets();
        
        if (this.threatMap.isEmpty()) {
            this.currentTargetUUID = null;
            return null;
        }

        double followRange = this.mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        double maxDistanceSq = followRange * followRange;

        LivingEntity bestCandidate = null;
        // Any surviving score beats -1, since kept entries have threat above 1.5.
        float bestScore = -1.0f;

        LivingEntity currentTarget = null;
        float currentTargetScore = -1.0f;

        var iterator = threatMap.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            UUID uuid = entry.getKey();
            ThreatEntry te = entry.getValue();

            LivingEntity candidate = findEntityByUUID(uuid);
            // Leaving follow range drops the entry, so a returning player restarts at base passive
            // threat.
            if (candidate == null || !candidate.isAlive() || mob.distanceToSqr(candidate) > maxDistanceSq) {
                iterator.remove(); // Purga amenazas eliminadas o muertas
                continue;
            }

            // No permitir que los modos creativos o espectadores acumulen amenaza en el mapa
            if (candidate instanceof Player player && (player.isCreative() || player.isSpectator())) {
                iterator.remove();
                continue;
            }

            // 1. Decay: lento olvido en cada evaluación
            te.ticksSinceDamage++;
            // In sight, the factor is 0.995 per call, so 25 threat falls to 1.5 after about 561
            // calls. Out of sight, it is about 0.965, reaching 1.5 in about 80 calls.
            te.threat *= (1.0f - DECAY_RATE_PER_TICK);
            
            // 2. Exposición: Si no hay línea de visión, acelera el olvido
            if (!mob.getSensing().hasLineOfSight(candidate)) {
                te.ticksOutOfSight++;
                te.threat *= 0.97f;
            } else {
                te.ticksOutOfSight = 0;
            }

            if (te.threat <= 1.5f || te.ticksOutOfSight > MAX_OUT_OF_SIGHT_TICKS) {
                iterator.remove();
                continue;
            }

            // 3. Calcular Score Táctico Progresivo
            float score = calculateTacticalScore(candidate, te.threat);

            // The current target's score is kept for the hysteresis test.
            if (uuid.equals(this.currentTargetUUID)) {
                currentTarget = candidate;
                currentTargetScore = score;
            }

            if (score > bestScore) {
                bestScore = score;
                bestCandidate = candidate;
            }
        }

        if (bestCandidate != null) {
            // 4. Hysteresis anti-flip-flop: El nuevo candidato debe ganar por 20% al target actual
            if (currentTarget != null && !bestCandidate.equals(currentTarget)) {
                if (bestScore > currentTargetScore * (1.0f + HYSTERESIS_THRESHOLD)) {
                    this.currentTargetUUID = bestCandidate.getUUID();
                    return bestCandidate;
                } else {
                    // currentTargetUUID stays unchanged.
                    return currentTarget; // Mantener al objetivo actual para evitar dispersión
                }
            } else {
                this.currentTargetUUID = bestCandidate.getUUID();
                return bestCandidate;
            }
        }

        this.currentTargetUUID = null;
        return null;
    }

    private float calculateTacticalScore(LivingEntity target, float baseThreat) {
        // Cercanía (Escalado con el peso del rol)
        double dist = this.mob.distanceTo(target);
        // The factor is 1 within 3 blocks. At 23 blocks it is 1 / (1 + 0.9) ≈ 0.53, and a higher
        // distanceWeight shrinks it further.
        float distanceFactor = (float) (1.0 / (1.0 + 0.045 * Math.max(0.0, dist - 3.0)));
        // Elevar el factor distancia al peso del rol
        distanceFactor = (float) Math.pow(distanceFactor, this.distanceWeight);

        // Vida (Escalado con el peso del rol)
        float maxHp = target.getMaxHealth();
        float curHp = target.getHealth();
        // Zero max health counts as full health. At half health with weight 1, the bonus is 1.275,
        // with a maximum of 1 + 0.55 × weight.
        float hpRatio = maxHp > 0 ? Math.clamp(curHp / maxHp, 0.0f, 1.0f) : 1.0f;
        float lowHealthBonus = 1.0f + (1.0f - hpRatio) * 0.55f * this.lowHealthWeight; 

        return baseThreat * distanceFactor * lowHealthBonus;
    }

    public void evaluateAndApplyTarget() {
        LivingEntity best = evaluateBestTarget();
        if (best != null && best != this.mob.getTarget()) {
            this.mob.setTarget(best);
        }
    }

    @Nullable
    private LivingEntity findEntityByUUID(UUID uuid) {
        // Off the server every lookup is null, so an evaluation there purges every entry.
        if (mob.level() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.getEntity(uuid);
            if (entity instanceof LivingEntity living) {
                return living;
            }
        }
        return null;
    }

    public void clear() {
        this.threatMap.clear();
        this.currentTargetUUID = null;
    }

    @Nullable
    public UUID getCurrentTargetUUID() {
        return currentTargetUUID;
    }
}
