/*
 * Receives topic results, picks the callback by action key and hands on an ApiResult. That
 * ApiResult keeps the holder's status, code, message, times and extras and swaps in the payload
 * the callback expects. Comment lists are converted first by toComments. Unknown actions and
 * payloads that are not a ResultHolder are dropped silently.
 */
package com.jalvidor.base.manager;

import com.google.gson.Gson;
import com.jalvidor.base.base.ApiResult;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.TopicComment;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.TopicUser;
import com.jalvidor.lib.core.BusinessObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Observer of the topic requests of ApiDataManager (manager 3), for the topic detail screen. It
 * routes each topic action to a typed callback, handing the result on as an ApiResult with the
 * request's data, times and extras; callbacks do nothing unless overridden.
 */
public abstract class TopicCallback implements BusinessObserver {

    /**
     * Used only by toComments; a single static instance is enough because Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    @Override
    public int[] deliveryByManager() {
        return new int[]{3};
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(boolean success, String action, Object obj) {
        // A null action would throw NullPointerException in the string switch, and only a
        // ResultHolder carries the status to hand on.
        if (action == null || !(obj instanceof ResultHolder)) {
            return;
        }
        ResultHolder holder = (ResultHolder) obj;
        // Keys match exactly and case-sensitively, mixing endpoint paths with ACT_ names; any
        // other key reaches no callback.
        switch (action) {
            case "topic/get-like-user":
                // The generic casts are unchecked, so a payload of the wrong element type fails
                // only when the subclass reads an element.
                respGetTopicLikeList(success, (ApiResult<List<TopicUser>>) toResult(holder, holder.data));
                break;
            case "topic-comment/get-comment-by-page":
                // toComments returns a new list, so toResult copies the holder here unless
                // holder.data was null.
                respGetTopicCommentList(success, (ApiResult<List<TopicComment>>) toResult(holder, toComments(holder.data)));
                break;
            case "topic/set-topic-like-status":
                respPostTopicLike(success, (ApiResult<Boolean>) toResult(holder, holder.data));
                break;
            case "topic-comment/publish-comment":
                // Void actions pass null as data, so their callbacks never see the body.
                respPostTopicComment(success, (ApiResult<Void>) toResult(holder, null));
                break;
            case "ACT_POST_TOPIC_COMMENT_DELETE":
                respPostTopicCommentDelete(success, (ApiResult<Void>) toResult(holder, null));
                break;
            case "ACT_POST_TOPIC_COMMENT_SHIELD":
                respPostTopicCommentShield(success, (ApiResult<Void>) toResult(holder, null));
                break;
            case "topic/get-topic-info":
                respGetTopicInfo(success, (ApiResult<TopicEn>) toResult(holder, holder.data));
                break;
            case "topic-group/get-topic-group":
                respGetTopicGroupDetail(success, (ApiResult<TopicGroupDetail>) toResult(holder, holder.data));
                break;
            case "ACT_POST_TOPIC_DELETE":
                respPostTopicDelete(success, (ApiResult<Void>) toResult(holder, null));
                break;
            case "ACT_POST_TOPIC_REPORT":
                respPostTopicReport(success, (ApiResult<Void>) toResult(holder, null));
                break;
            case "ACT_POST_TOPIC_SHIELD":
                respPostTopicShield(success, (ApiResult<Void>) toResult(holder, null));
                break;
            case "topic/change-topic-stick":
                respPostTopicTop(success, (ApiResult<Boolean>) toResult(holder, holder.data));
                break;
            default:
                break;
        }
    }

    /**
     * Returns the holder itself when it is already an ApiResult whose data is the same object
     * (identity, not equals). Otherwise it copies the holder into a fresh ApiResult with data
     * swapped in. Example: an ApiResult holding list L, called with L, is returned unchanged;
     * called with a converted copy of L, it yields a new ApiResult holding the copy.
     */
    private static ApiResult toResult(ResultHolder holder, Object data) {
        if (holder instanceof ApiResult && holder.data == data) {
            return (ApiResult) holder;
        }
        ApiResult result = new ApiResult();
        result.success = holder.success;
        result.code = holder.code;
        result.message = holder.message;
        result.data = data;
        result.startTime = holder.startTime;
        result.endTime = holder.endTime;
        result.extras = holder.extras;
        return result;
    }

    /**
     * The comments come as the data manager's comment entries; the screen lists them as
     * TopicComment, which holds the same fields.
     */
    private static List<TopicComment> toComments(Object data) {
        // Null or any non-List yields null, not an empty list.
        if (!(data instanceof List)) {
            return null;
        }
        List<TopicComment> comments = new ArrayList<>();
        for (Object item : (List) data) {
            // Null entries are kept so positions match the source, and TopicComment entries are
            // added without copying.
            if (item == null || item instanceof TopicComment) {
                comments.add((TopicComment) item);
            } else {
                // Other entries round-trip through a Gson JSON tree, so only fields whose
                // serialized names match TopicComment carry over; the rest keep their defaults.
                comments.add(GSON.fromJson(GSON.toJsonTree(item), TopicComment.class));
            }
        }
        return comments;
    }

    public void respGetTopicLikeList(boolean success, ApiResult<List<TopicUser>> response) {
    }

    public void respGetTopicCommentList(boolean success, ApiResult<List<TopicComment>> response) {
    }

    public void respPostTopicLike(boolean success, ApiResult<Boolean> response) {
    }

    public void respPostTopicComment(boolean success, ApiResult<Void> response) {
    }

    public void respPostTopicCommentDelete(boolean success, ApiResult<Void> response) {
    }

    public void respPostTopicCommentShield(boolean success, ApiResult<Void> response) {
    }

    public void respGetTopicInfo(boolean success, ApiResult<TopicEn> response) {
    }

    public void respGetTopicGroupDetail(boolean success, ApiResult<TopicGroupDetail> response) {
    }

    public void respPostTopicDelete(boolean success, ApiResult<Void> response) {
    }

    public void respPostTopicReport(boolean success, ApiResult<Void> response) {
    }

    public void respPostTopicShield(boolean success, ApiResult<Void> response) {
    }

    public void respPostTopicTop(boolean success, ApiResult<Boolean> response) {
    }
}
