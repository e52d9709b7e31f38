/*
 * Turns each business response into a typed callback: it matches the action string to an endpoint
 * path, unpacks the payload shape that action uses, and calls the matching on* hook. Several
 * actions also fire a resp* hook right after the on* one with the same values, so a subclass may
 * override either set. Every hook is empty, so subclasses override only the ones they need, and
 * unknown actions reach no hook. Payloads are plain Objects: some branches check types and pass
 * null or zero when the shape differs, while others cast directly and need the exact shape.
 */
package com.jalvidor.base.moment;

import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.entity.FeedItem;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.base.ui.moment.entity.UnReadNoticeCount;
import com.jalvidor.lib.core.BusinessObserver;

import java.util.ArrayList;
import java.util.List;

public class MomentResponseObserver implements BusinessObserver {
    @Override
    public void onResponse(boolean success, String action, Object data) {
        // A null or empty action falls to the else branch, and no hook is called.
        if (action != null && action.length() != 0) {
            boolean isPost = "microblog/post".equals(action);
            ActionResult actionResult = null;
            String userId = "";
            // A post payload is a two-element array holding the posted MomentEn and its
            // ActionResult; any other shape still calls onMomentPosted, with null for each missing
            // part.
            if (isPost) {
                MomentEn momentEn = null;
                if (data instanceof Object[]) {
                    Object[] values = (Object[]) data;
                    if (values.length == 2) {
                        Object first = values[0];
                        Object second = values[1];
                        if (first instanceof MomentEn) {
                            momentEn = (MomentEn) first;
                        }
                        if (second instanceof ActionResult) {
                            actionResult = (ActionResult) second;
                        }
                    }
                }
                onMomentPosted(success, momentEn, actionResult);
            } else if ("microblog/list".equals(action)) {
                List list = null;
                // Only an ArrayList counts; any other List or payload becomes null.
                if (data instanceof ArrayList) {
                    list = (List) data;
                }
                onMomentList(success, list);
            } else if ("microblog/getBlogHomePageInfo".equals(action)) {
                MomentOwnerEn momentOwnerEn = null;
                if (data instanceof Object[]) {
                    Object[] values = (Object[]) data;
                    if (values.length == 2) {
                        // values[0] is cast without a check, so it must be a String or null; a
                        // wrong second element just gives a null owner.
                        userId = (String) values[0];
                        if (values[1] instanceof MomentOwnerEn) {
                            momentOwnerEn = (MomentOwnerEn) values[1];
                        }
                    }
                }
                onBlogHomePageLoaded(success, userId, momentOwnerEn);
            } else if ("microblog/listMoreBlogsByAuthor".equals(action)) {
                long lastItemId = 0;
                ArrayList blogs = null;
                if (data instanceof Object[]) {
                    Object[] values = (Object[]) data;
                    // Three elements are needed: the user id, a boxed Long last item id and the
                    // blog list, e.g. ["u1", 40L, list] gives onMoreBlogsLoaded(success, "u1", 40,
                    // list); any other shape gives ("", 0, null).
                    if (values.length == 3) {
                        userId = (String) values[0];
                        lastItemId = ((Long) values[1]).longValue();
                        if (values[2] instanceof ArrayList) {
                            blogs = (ArrayList) values[2];
                        }
                        onMoreBlogsLoaded(success, userId, lastItemId, blogs);
                        // Returning here keeps the fallback call below for malformed payloads
                        // only.
                        return;
                    }
                }
                onMoreBlogsLoaded(success, "", 0, null);
            } else if ("community/list".equals(action)) {
                long id = 0;
                ArrayList feedItems = null;
                if (data instanceof Object[]) {
                    Object[] values = (Object[]) data;
                    if (values.length == 2) {
                        // values[0] must be a Long; unboxing a null or any other type throws
                        // before either hook runs.
                        id = ((Long) values[0]).longValue();
                        if (values[1] instanceof ArrayList) {
                            feedItems = (ArrayList) values[1];
                        }
                        // onCommunityList runs before respMomentFeedList, and both get the same id
                        // and list.
                        onCommunityList(success, id, feedItems);
                        respMomentFeedList(success, id, feedItems);
                        return;
                    }
                }
                onCommunityList(success, 0, null);
                respMomentFeedList(success, 0, null);
            } else if ("microblog/comment/deleteByCommentUser".equals(action)) {
                MomentComment momentComment = null;
                MomentEn momentEn = null;
                // Each element is checked on its own, so the hooks may get a comment without its
                // moment, or the other way round.
                if (data instanceof Object[]) {
                    Object[] values = (Object[]) data;
                    if (values.length == 2) {
                        Object first = values[0];
                        Object second = values[1];
                        if (first instanceof MomentComment) {
                            momentComment = (MomentComment) first;
                        }
                        if (second instanceof MomentEn) {
                            momentEn = (MomentEn) second;
                        }
                    }
                }
                onCommentDeleted(success, momentComment, momentEn);
                respMomentCommentDelete(success, momentComment, momentEn);
            } else if ("microblog/comment/list/newest".equals(action)) {
                long blogId = 0;
                ArrayList comments = null;
                if (data instanceof Object[]) {
                    Object[] values = (Object[]) data;
                    if (values.length == 2) {
                        // Same shape as the full comment list below, a boxed Long blog id then an
                        // ArrayList; a bad shape gives (0, null).
                        blogId = ((Long) values[0]).longValue();
                        if (values[1] instanceof ArrayList) {
                            comments = (ArrayList) values[1];
                        }
                        onNewestComments(success, blogId, comments);
                        return;
                    }
                }
                onNewestComments(success, 0, null);
            } else if ("microblog/comment/list".equals(action)) {
                long blogId = 0;
                ArrayList comments = null;
                if (data instanceof Object[]) {
                    Object[] values = (Object[]) data;
                    if (values.length == 2) {
                        blogId = ((Long) values[0]).longValue();
                        if (values[1] instanceof ArrayList) {
                            comments = (ArrayList) values[1];
                        }
                        onComments(success, blogId, comments);
                        return;
                    }
                }
                onComments(success, 0, null);
            } else if ("microblog/uploadImage".equals(action)) {
                // data is cast without a check, so it must be a ResultHolder or null.
                onImageUploaded(success, (ResultHolder) data);
            } else if ("ACT_GET_FOCUS_DEPARTMENTS".equals(action)) {
                onFocusDepartments(success, data instanceof ArrayList ? (List) data : null);
            } else if ("microblog/follow/department".equals(action)) {
                // No checks here: data must be an array whose first element is a Department or
                // null and whose second is a non-null Integer follow flag.
                Object[] values = (Object[]) data;
                onFollowDepartment(success, (Department) values[0], ((Integer) values[1]).intValue());
            } else if ("microblog/get".equals(action)) {
                onMomentLoaded(success, data instanceof MomentEn ? (MomentEn) data : null);
                // The moment goes to both hooks, first onMomentLoaded, then respMomentUpdate.
                respMomentUpdate(success, data instanceof MomentEn ? (MomentEn) data : null);
            } else if ("microblog/like/add".equals(action)) {
                onLikeAdded(success, data instanceof MomentEn ? (MomentEn) data : null);
                // The resp hook gets a null ActionResult on this path.
                respMomentLike(success, data instanceof MomentEn ? (MomentEn) data : null, null);
            } else if ("microblog/like/delete".equals(action)) {
                onLikeDeleted(success, data instanceof MomentEn ? (MomentEn) data : null);
                // Removing a like is reported through respMomentDelete; respMomentRemove is the
                // hook for a deleted moment.
                respMomentDelete(success, data instanceof MomentEn ? (MomentEn) data : null);
            } else if ("microblog/like/list".equals(action)) {
                // Like lists pass on as List and the notice lists below as ArrayList, each null
                // when data is not an ArrayList.
                onLikes(success, data instanceof ArrayList ? (List) data : null);
            } else if ("microblog/like/list/newest".equals(action)) {
                onNewestLikes(success, data instanceof ArrayList ? (List) data : null);
            } else if ("microblog/notices/comment/list".equals(action)) {
                onCommentNotices(success, data instanceof ArrayList ? (ArrayList) data : null);
            } else if ("microblog/notices/comment/list/newest".equals(action)) {
                onNewestCommentNotices(success, data instanceof ArrayList ? (ArrayList) data : null);
            } else if ("microblog/notices/at/list".equals(action)) {
                onAtNotices(success, data instanceof ArrayList ? (ArrayList) data : null);
            } else if ("microblog/notices/at/list/newest".equals(action)) {
                onNewestAtNotices(success, data instanceof ArrayList ? (ArrayList) data : null);
            } else if ("microblog/notices/like/list".equals(action)) {
                onLikeNotices(success, data instanceof ArrayList ? (ArrayList) data : null);
            } else if ("microblog/notices/like/list/newest".equals(action)) {
                onNewestLikeNotices(success, data instanceof ArrayList ? (ArrayList) data : null);
            } else if ("microblog/delete".equals(action)) {
                // data must be a non-null Long blog id; it is unboxed once for each hook.
                onDeleted(success, ((Long) data).longValue());
                respMomentRemove(success, ((Long) data).longValue());
            } else if ("microblog/comment/add".equals(action)) {
                // data is a single object, so at most one of the two arguments is non-null: a
                // MomentEn payload gives (moment, null), and an ActionResult gives (null, result).
                onCommentAdded(success, data instanceof MomentEn ? (MomentEn) data : null, data instanceof ActionResult ? (ActionResult) data : null);
                respMomentComment(success, data instanceof MomentEn ? (MomentEn) data : null, data instanceof ActionResult ? (ActionResult) data : null);
            } else if ("microblog/inform".equals(action)) {
                // Only success is passed on; data is ignored.
                onInformed(success);
            } else if ("microblog/notices/hasUnRead".equals(action)) {
                onUnReadNoticeCount(success, data instanceof UnReadNoticeCount ? (UnReadNoticeCount) data : null);
                respMomentUnread(success, data instanceof UnReadNoticeCount ? (UnReadNoticeCount) data : null);
            }
        } else {
            return;
        }
    }

    public void onAtNotices(boolean success, ArrayList<MomentNotice> notices) {
    }

    /**
     * userId is "" unless the payload was a two-element array.
     */
    public void onBlogHomePageLoaded(boolean success, String userId, MomentOwnerEn momentOwnerEn) {
    }

    public void onComments(boolean success, long blogId, ArrayList<MomentComment> comments) {
    }

    public void onCommentAdded(boolean success, MomentEn momentEn, ActionResult actionResult) {
    }

    public void onCommentDeleted(boolean success, MomentComment momentComment, MomentEn momentEn) {
    }

    public void onCommentNotices(boolean success, ArrayList<MomentNotice> notices) {
    }

    /**
     * id and feedItems arrive as 0 and null when the payload was malformed.
     */
    public void onCommunityList(boolean success, long id, ArrayList<FeedItem> feedItems) {
    }

    /**
     * A new array is built on each call, so a caller that changes it does not affect the next
     * call.
     */
    @Override
    public int[] deliveryByManager() {
        return new int[]{2};
    }

    public void onDeleted(boolean success, long blogId) {
    }

    public void onFocusDepartments(boolean success, List<Department> departments) {
    }

    public void onFollowDepartment(boolean success, Department department, int followFlag) {
    }

    /**
     * The holder is passed on from a raw ResultHolder cast, so its list type is not checked at
     * runtime.
     */
    public void onImageUploaded(boolean success, ResultHolder<List<UploadPhoto>> resultHolder) {
    }

    public void onInformed(boolean success) {
    }

    public void onLikeAdded(boolean success, MomentEn momentEn) {
    }

    public void onLikeDeleted(boolean success, MomentEn momentEn) {
    }

    public void onLikeNotices(boolean success, ArrayList<MomentNotice> notices) {
    }

    public void onLikes(boolean success, List<MomentZanInfo> likes) {
    }

    public void onMomentList(boolean success, List<MomentEn> moments) {
    }

    public void onMomentLoaded(boolean success, MomentEn momentEn) {
    }

    public void onMomentPosted(boolean success, MomentEn momentEn, ActionResult actionResult) {
    }

    /**
     * A malformed payload arrives here as ("", 0, null).
     */
    public void onMoreBlogsLoaded(boolean success, String userId, long lastItemId, ArrayList<MomentEn> blogs) {
    }

    public void onNewestAtNotices(boolean success, ArrayList<MomentNotice> notices) {
    }

    public void onNewestCommentNotices(boolean success, ArrayList<MomentNotice> notices) {
    }

    public void onNewestComments(boolean success, long blogId, ArrayList<MomentComment> comments) {
    }

    public void onNewestLikeNotices(boolean success, ArrayList<MomentNotice> notices) {
    }

    public void onNewestLikes(boolean success, List<MomentZanInfo> likes) {
    }

    /**
     * Receives null whenever data is not an UnReadNoticeCount.
     */
    public void onUnReadNoticeCount(boolean success, UnReadNoticeCount unReadNoticeCount) {
    }

    /**
     * The resp* hooks below carry the same results under the names the home screen listens
     * with: unread count, like added (no ActionResult), like taken back, comment added, comment
     * deleted, moment reloaded, community feed page and moment deleted (its id).
     */
    public void respMomentUnread(boolean success, UnReadNoticeCount unReadNoticeCount) {
    }

    public void respMomentLike(boolean success, MomentEn momentEn, ActionResult actionResult) {
    }

    public void respMomentDelete(boolean success, MomentEn momentEn) {
    }

    public void respMomentComment(boolean success, MomentEn momentEn, ActionResult actionResult) {
    }

    public void respMomentCommentDelete(boolean success, MomentComment momentComment, MomentEn momentEn) {
    }

    public void respMomentUpdate(boolean success, MomentEn momentEn) {
    }

    public void respMomentFeedList(boolean success, long id, ArrayList<FeedItem> feedItems) {
    }

    public void respMomentRemove(boolean success, long blogId) {
    }
}
