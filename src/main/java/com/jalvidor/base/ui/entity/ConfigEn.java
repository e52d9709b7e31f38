package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * The gold and experience a daily action rewards, e.g. signing in (account/signin).
 */
public class ConfigEn extends EmptyPlaceholder {
    /**
     * Amounts granted for one action, not the user's running totals.
     */
    public int gold;
    public int exp;
}
