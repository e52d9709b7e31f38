package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class PersonalMessageEn extends EmptyPlaceholder {
}
