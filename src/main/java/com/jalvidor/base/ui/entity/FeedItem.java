package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;

/**
 * One entry of the community feed: a post when type is "blog", a question when it is
 * "question".
 */
public class FeedItem extends EmptyPlaceholder {
    private String type;
    private MomentEn blog;
    private LGProblemEn question;

    public String getType() {
        return type;
    }

    /**
     * Match on type first: blog belongs to "blog" entries and question to "question" entries.
     */
    public MomentEn getBlog() {
        return blog;
    }

    public LGProblemEn getQuestion() {
        return question;
    }
}
