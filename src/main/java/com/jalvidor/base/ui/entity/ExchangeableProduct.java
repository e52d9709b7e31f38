package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 可兑换商品: a product in the mall. is_num_limit 1 means only a limited number can be had.
 */
public class ExchangeableProduct extends EmptyPlaceholder {
    public int id;
    public long product_id;
    public String product_name;
    public String product_img_url;
    public int cost_fee;
    /**
     * Compare with 1 rather than treating it as a boolean.
     */
    public int is_num_limit;
}
