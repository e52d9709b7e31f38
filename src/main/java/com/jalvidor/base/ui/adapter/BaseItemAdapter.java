package com.jalvidor.base.ui.adapter;

import java.util.List;

/**
 * List adapter for item rows, as BaseListAdapter.
 */
public abstract class BaseItemAdapter<T> extends BaseListAdapter<T> {

    public BaseItemAdapter(List<T> data) {
        super(data);
    }
}
