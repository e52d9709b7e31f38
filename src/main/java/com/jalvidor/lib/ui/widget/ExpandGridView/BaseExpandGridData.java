package com.jalvidor.lib.ui.widget.ExpandGridView;

/**
 * An item of an ExpandGridView: its id and the name shown in its cell.
 */
public abstract class BaseExpandGridData {

    public abstract long getId();

    public abstract String getName();
}
