/*
 * Empty marker for mobs that the knight treats as allies and never damages.
 */
package com.prinovex.mobs.entity;

public interface CursedMob {
}
