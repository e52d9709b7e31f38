package com.jalvidor.base.common.entity;

/**
 * A topic comment under the name the topic detail screen lists it with; it holds the same data
 * as TopicCommentEn.
 */
public class TopicComment extends TopicCommentEn {
}
