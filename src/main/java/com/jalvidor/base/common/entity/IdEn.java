/*
 * Wraps a single int id, whereas BlogRef uses a long.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class IdEn extends EmptyPlaceholder {

    public int id;

}
