package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class ScoreItem extends EmptyPlaceholder {
}
