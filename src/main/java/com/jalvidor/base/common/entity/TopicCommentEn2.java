package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class TopicCommentEn2 extends EmptyPlaceholder {
}
