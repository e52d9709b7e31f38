/*
 * Reports whether an exchange may go ahead, along with a message, a response code, a record id and
 * the remaining inventory.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class ExchangeResult extends EmptyPlaceholder {
    public boolean canExchange;
    public String msg;

    public int rsp_code;
    public int recordId;
    public int inventory;
}
