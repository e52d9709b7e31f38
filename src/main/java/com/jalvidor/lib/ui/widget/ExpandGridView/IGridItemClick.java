package com.jalvidor.lib.ui.widget.ExpandGridView;

/**
 * Told when a cell of an ExpandGridView is tapped; the tapped item is then the selected one.
 */
public interface IGridItemClick {

    void onItemClick(int position, BaseExpandGridData gridData);
}
