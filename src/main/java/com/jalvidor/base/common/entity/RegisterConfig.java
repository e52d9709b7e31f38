/*
 * Holds one flag, hasOpenSelfRegister, for registration settings.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class RegisterConfig extends EmptyPlaceholder {
    public boolean hasOpenSelfRegister;
}
