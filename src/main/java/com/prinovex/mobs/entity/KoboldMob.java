package com.prinovex.mobs.entity;

/**
 * Monster della fazione Kobold.
 *
 * I Kobold non aggrediscono altri Kobold e condividono la consapevolezza
 * della fazione attraverso FactionShareTargetGoal.
 */
public interface KoboldMob {
}
