/*
 * Holds an item view and calls initViews from its constructor. Subclasses look up their child
 * views there through findView, before any subclass field initializers run.
 */
package com.jalvidor.base.ui.holder;

import android.view.View;

/**
 * ViewHolder基类
 * 主要功能就是获取view
 */
public class BaseViewHolder {
    protected View itemView;
    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
        initViews();
    }

    protected View findView(int resId){
        return itemView.findViewById(resId);
    }

    protected void initViews(){

    }
}
