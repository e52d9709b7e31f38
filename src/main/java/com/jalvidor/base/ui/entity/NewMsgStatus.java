package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class NewMsgStatus extends EmptyPlaceholder {
}
