package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.util.List;

/**
 * 知识分类列表: the classes the knowledge base is sorted into.
 */
public class KnowledgeClassEn extends EmptyPlaceholder {
    public List<KnowledgeClass> items;

    public static class KnowledgeClass extends EmptyPlaceholder {
        private int id;
        private String name;

        public KnowledgeClass() {
        }

        public KnowledgeClass(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
