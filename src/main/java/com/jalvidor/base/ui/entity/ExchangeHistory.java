package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 兑换记录: a product the user exchanged gold for.
 */
public class ExchangeHistory extends EmptyPlaceholder {
    public int id;
    public String product_name;
    public String product_img_url;
    /**
     * Whole units of gold as an int, unlike the text amounts in GoldItem.
     */
    public int cost_fee;
    public String exchange_date; // "yyyy-MM-dd HH:mm:ss"
    public String activity_name;
    public String exchangeer_desc; // 兑换备注
}
