package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

/**
 * 评价结果: the answer to an added evaluation, with the score given and the rewards earned
 * (gold and experience empty when none).
 */
public class EvaluateEn extends EmptyPlaceholder {
    public float score;
    public String gold;
    public String experience;
}
