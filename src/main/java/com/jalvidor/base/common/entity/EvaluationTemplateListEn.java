package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * 评价模板列表: the templates a live class can be evaluated with.
 */
public class EvaluationTemplateListEn extends EmptyPlaceholder {
    public List<EvaluateTemplate> list;

    public static class EvaluateTemplate extends EmptyPlaceholder {
        public int id;
        public String name;
        /**
         * Whether the user ticked this template; not sent by the server.
         */
        public boolean isChecked;
    }
}
