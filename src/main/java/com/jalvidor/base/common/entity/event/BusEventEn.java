package com.jalvidor.base.common.entity.event;

public class BusEventEn {
}
