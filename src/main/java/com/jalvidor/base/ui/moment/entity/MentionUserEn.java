package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class MentionUserEn extends EmptyPlaceholder {
}
