/*
 * Holds a user's profile display data: avatar URL, id, signature, level name, name and several
 * activity counts.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

public class UserProfile extends EmptyPlaceholder {
    public String header_url;
    public String user_id;
    public String personal_signature;
    public String level_name;

    public int answer_count;
    public int comment_count;
    public int liked_count;

    public String person_name;
    /**
     * These three counts are Strings, unlike the int counts above, so they must be parsed before
     * any arithmetic.
     */
    public String my_question_count;//提问
    public String my_answer_count;//回答
    public String my_focus_count;//关注
}
