package com.jalvidor.base.common.entity.event;

/**
 * An event posted on the EventBus: code tells what happened (1 the app came back from the
 * background, 2 a question was edited) and data carries what goes with it.
 */
public class BusEventEn<T> {
    public int code;
    /**
     * What data holds depends on code; read code before casting it.
     */
    public T data;

    public BusEventEn(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
