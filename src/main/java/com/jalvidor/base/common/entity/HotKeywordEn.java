package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 热门搜索词.
 */
public class HotKeywordEn extends EmptyPlaceholder {
    public String name;
}
