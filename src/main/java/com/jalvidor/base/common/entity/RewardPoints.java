/*
 * Holds a reward as float credit, int experience and int gold.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class RewardPoints extends EmptyPlaceholder {

    public float credit;

    public int exp;

    public int gold;
}
