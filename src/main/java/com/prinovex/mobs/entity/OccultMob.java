package com.prinovex.mobs.entity;

/**
 * Marker interface for occult mobs.
 */
public interface OccultMob {
}
