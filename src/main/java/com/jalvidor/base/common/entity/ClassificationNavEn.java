package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * A classification shown in the home page navigation; classification_id -1 is the "more" entry.
 */
public class ClassificationNavEn extends EmptyPlaceholder {
    public long classification_id;
    public String name;
}
