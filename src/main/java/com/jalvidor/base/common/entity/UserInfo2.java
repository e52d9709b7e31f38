package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class UserInfo2 extends EmptyPlaceholder {
}
