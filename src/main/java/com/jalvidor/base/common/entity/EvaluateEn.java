package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class EvaluateEn extends EmptyPlaceholder {
}
