package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.EmptyPlaceholder;

public class PlanIdNameEn extends EmptyPlaceholder {
}
