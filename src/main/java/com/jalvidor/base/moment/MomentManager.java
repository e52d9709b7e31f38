/*
 * Wraps the remote feed API: posts, likes, comments, notice lists, department follows, the
 * community feed and photo uploads. Each public request method enqueues a Retrofit call from
 * momentApi. Its ApiCallback reports the outcome through notifyObserver as a success flag, a
 * string key and a payload, so callers get results by key, not by return value. Several success
 * handlers first change the entity they were given, such as like and comment counts or department
 * state, so observers receive the updated object. The one mutable collection is the
 * followed-department list: requestFocusDepartments fills it, followDepartment adjusts it, and its
 * add, remove and lookup methods take the inherited lock.
 */
package com.jalvidor.base.moment;

import android.net.Uri;

import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.BlogRef;
import com.jalvidor.base.common.entity.Department;
import com.jalvidor.base.common.entity.DepartmentListEn;
import com.jalvidor.base.common.entity.FocusRequest;
import com.jalvidor.base.common.entity.MicroBlogEntity;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.network.ApiCallback;
import com.jalvidor.base.network.ApiClient;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.entity.FeedItem;
import com.jalvidor.base.ui.entity.MomentReplyEn;
import com.jalvidor.base.ui.moment.entity.BlogAuthorInfo;
import com.jalvidor.base.ui.moment.entity.MentionUserEn;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.base.ui.moment.entity.MomentRequestEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.base.ui.moment.entity.UnReadNoticeCount;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.core.BusinessManager;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.image.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MomentManager extends BusinessManager {
    /**
     * Built once from AppConfig.baseUrl. Besides creating momentApi, it is reused in the failure
     * handlers of commentMoment and postMoment to convert an error body into an ActionResult.
     */
    private Retrofit retrofit =  ApiClient.createService(AppConfig.baseUrl);
    private MomentApi momentApi = retrofit.create(MomentApi.class);
    /**
     * Followed departments, unique by id. addFocusDepartment, removeFocusDepartment,
     * replaceFocusDepartments and hasFocusDepartment read or change it while holding the inherited
     * lock.
     */
    private LinkedList<Department> focusDepartments = new LinkedList<>();

    public MomentManager(ElnRuntime mElnRuntime) {
    }

    /**
     * Swaps the whole set for the given list. A null or empty list returns before clearing, so the
     * previous set stays. The lock is held across the clear and the re-adds so no other locked
     * caller sees a half-built list. The nested lock() calls in addFocusDepartment and
     * hasFocusDepartment need lock to be reentrant.
     */
    public void replaceFocusDepartments(List<Department> departments) {
        if (departments == null || departments.size() == 0) return;
        lock.lock();
        try {
            focusDepartments.clear();
            addFocusDepartments(departments);
        } finally {
            lock.unlock();
        }
    }

    public void addFocusDepartment(Department department) {
        if (department == null) return;
        lock.lock();
        try {
            // Duplicates are judged by id, not by object. Adding a second Department with id 7
            // when one with id 7 is stored does nothing, and the stored object is kept.
            if (hasFocusDepartment(department.id))
                return;
            focusDepartments.add(department);
        } finally {
            lock.unlock();
        }
    }
    /**
     * Adds each element through addFocusDepartment, so nulls are skipped and ids are deduplicated,
     * including duplicates within the list itself.
     */
    public void addFocusDepartments(List<Department> departments) {
        if (departments == null || departments.size() == 0) return;
        for (Department department :
                departments) {
            addFocusDepartment(department);
        }
    }
    public void removeFocusDepartment(Department department) {
        if (department == null) return;
        lock.lock();
        try {
            // The stored entry is looked up by id because the argument may be a different object
            // than the one in the list.
            Department deleteDepartment = null;
            for (Department de :
                    focusDepartments) {
                if (de.id == department.id) {
                    deleteDepartment = de;
                    break;
                }
            }
            // If no id matched, deleteDepartment stays null. Null is never added to the list, so
            // LinkedList.remove(null) finds nothing and the list is unchanged.
            focusDepartments.remove(deleteDepartment);
        } finally {
            lock.unlock();
        }
    }
    /**
     * Linear scan by id under the lock; an empty list gives false.
     */
    public boolean hasFocusDepartment(int departmentId) {
        lock.lock();
        try {
            for (Department de :
                    focusDepartments) {
                if (de.id == departmentId)
                    return true;
            }
            return false;
        } finally {
            lock.unlock();
        }
    }
    public int getFocusDepartmentCount() {
        return focusDepartments.size();
    }
    /**
     * Returns a new LinkedList holding the same Department objects. Callers can reorder or trim
     * the returned list without touching the managed one, but the Department objects themselves
     * are shared.
     */
    public List<Department> getFocusDepartments() {
        LinkedList<Department> focus = new LinkedList<>();
        if (focusDepartments != null && focusDepartments.size() > 0)
            focus.addAll(focusDepartments);
        return focus;
    }

    @Override
    public void onDestroy() {
        focusDepartments.clear();
    }

    /**
     * Reports the server's unread-notice counts under "microblog/notices/hasUnRead".
     * refreshNoticesCache is only handed to ApiCallback's constructor.
     */
    public void requestUnreadNotices(boolean refreshNoticesCache) {
        momentApi.hasUnReadNotices().enqueue(new ApiCallback<UnReadNoticeCount>(refreshNoticesCache) {
            @Override
            public void handleSuccess(Call<UnReadNoticeCount> call, Response<UnReadNoticeCount> response, int requestId) {
                UnReadNoticeCount unReadNoticeCount = response.body();
                notifyObserver(true, "microblog/notices/hasUnRead", unReadNoticeCount);
            }

            @Override
            public void handleFailure(Call<UnReadNoticeCount> call, Throwable t, Response<UnReadNoticeCount> response, int requestId) {
                notifyObserver(false, "microblog/notices/hasUnRead", NULL);
            }
        });
    }

    /**
     * Same request as requestUnreadNotices.
     */
    public void checkUnread(boolean refreshNoticesCache) {
        requestUnreadNotices(refreshNoticesCache);
    }

    public void requestFocusDepartments() {
        momentApi.getFollowDepartment().enqueue(new ApiCallback<DepartmentListEn>() {
            @Override
            public void handleSuccess(Call<DepartmentListEn> call, Response<DepartmentListEn> response, int requestId) {
                DepartmentListEn focusDepartments = response.body();
                List<Department> departments = focusDepartments.departments;
                if (departments != null)
                    for (Department de :
                            departments) {
                        // 2 marks a followed department
                        de.state = 2;
                    }
                // The manager is looked up from the application runtime by key 2 and cast, not
                // taken from this. The stored list therefore changes on whichever MomentManager
                // the runtime holds.
                ElnRuntime elnRuntime = (ElnRuntime) BaseApplication.getInstance().getAppRuntime();
                MomentManager momentManager = (MomentManager) elnRuntime.getManager(2);
                // replaceFocusDepartments ignores a null or empty list. When the server reports no
                // followed departments, the local set is not cleared, yet observers still receive
                // that null or empty list.
                momentManager.replaceFocusDepartments(departments);
                notifyObserver(true, "ACT_GET_FOCUS_DEPARTMENTS", departments);
            }

            @Override
            public void handleFailure(Call<DepartmentListEn> call, Throwable t, Response<DepartmentListEn> response, int requestId) {
                notifyObserver(false, "ACT_GET_FOCUS_DEPARTMENTS", NULL);
            }
        });
    }

    /**
     * Sends a follow request when state is 2 and an unfollow request for any other value. The
     * department is changed only in the callbacks: stateUI is reset to -1 on both outcomes, and
     * state is written only on success. The payload is {department, state} either way.
     */
    public void followDepartment(final Department department, final int state) {
        FocusRequest focusRequest = new FocusRequest();
        focusRequest.addFocus(department.id, state == 2);
        momentApi.updateFollowDepartment(focusRequest).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int requestId) {
                ElnRuntime elnRuntime = (ElnRuntime) BaseApplication.getInstance().getAppRuntime();
                MomentManager momentManager = (MomentManager) elnRuntime.getManager(2);
                // Any state other than 2 or 0 is stored on the department and reported, but leaves
                // focusDepartments as it is.
                department.state = state;
                department.stateUI = -1;
                // 2: followed, 0: not followed
                if (state == 2)
                    momentManager.addFocusDepartment(department);
                else if (state == 0)
                    momentManager.removeFocusDepartment(department);
                notifyObserver(true, "microblog/follow/department", new Object[] {department, state});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                department.stateUI = -1;
                notifyObserver(false, "microblog/follow/department", new Object[] {department, state});
            }
        });
    }

    /**
     * Builds the query from shareType. 5 gives dept_id=5, 0 gives sync_scope=0, -1 gives
     * sync_scope=1, and -2 or lower adds neither key, leaving only last_item_id and page_size.
     */
    public void requestMomentList(long lastItemId, int shareType /* >0表示显示某一部门的微博，小于等于0可以表示scope */) {
        HashMap<String, String> query = new HashMap<>();
        if (shareType > 0)
            query.put("dept_id", Integer.toString(shareType));
        else if (shareType == 0)
            query.put("sync_scope", Integer.toString(0));
        else if (shareType == -1)
            query.put("sync_scope", Integer.toString(1));
        query.put("last_item_id", Long.toString(lastItemId));

        /* 默认每次获取20条 */
        query.put("page_size", Integer.toString(20));
        momentApi.getMomentList(query).enqueue(new ApiCallback<List<MomentEn>>() {
            @Override
            public void handleSuccess(Call<List<MomentEn>> call, Response<List<MomentEn>> response, int requestId) {
                List<MomentEn> momentEnList = response.body();

                // A successful HTTP reply whose body is null is reported as a failure with NULL
                // payload.
                if (momentEnList != null)
                    notifyObserver(true, "microblog/list", momentEnList);
                else
                    notifyObserver(false, "microblog/list", NULL);
            }

            @Override
            public void handleFailure(Call<List<MomentEn>> call, Throwable t, Response<List<MomentEn>> response, int requestId) {
                notifyObserver(false, "microblog/list", NULL);
            }
        });
    }

    /**
     * Fetches the first 20 likes of a post with no cursor. requestLikes pages after a given id.
     * The two report under different keys, so observers can tell a fresh list from a further page.
     */
    public void requestNewestLikes(long blogId) {
        momentApi.getNewestLikes(blogId, 20).enqueue(new ApiCallback<List<MomentZanInfo>>() {
            @Override
            public void handleSuccess(Call<List<MomentZanInfo>> call, Response<List<MomentZanInfo>> response, int requestId) {
                List<MomentZanInfo> momentZanList = response.body();
                notifyObserver(true, "microblog/like/list/newest", momentZanList);
            }

            @Override
            public void handleFailure(Call<List<MomentZanInfo>> call, Throwable t, Response<List<MomentZanInfo>> response, int requestId) {
                notifyObserver(false, "microblog/like/list/newest", NULL);
            }
        });
    }

    /**
     * lastItemId is the paging cursor: up to 20 likes after it are requested.
     */
    public void requestLikes(long blogId, long lastItemId) {
        momentApi.getLikes(blogId, lastItemId, 20).enqueue(new ApiCallback<List<MomentZanInfo>>() {
            @Override
            public void handleSuccess(Call<List<MomentZanInfo>> call, Response<List<MomentZanInfo>> response, int requestId) {
                List<MomentZanInfo> momentZanList = response.body();
                notifyObserver(true, "microblog/like/list", momentZanList);
            }

            @Override
            public void handleFailure(Call<List<MomentZanInfo>> call, Throwable t, Response<List<MomentZanInfo>> response, int requestId) {
                notifyObserver(false, "microblog/like/list", NULL);
            }
        });
    }

    public void requestMoment(long blogId) {
        momentApi.getMoment(blogId).enqueue(new ApiCallback<MicroBlogEntity>() {
            @Override
            public void handleSuccess(Call<MicroBlogEntity> call, Response<MicroBlogEntity> response, int requestId) {
                MicroBlogEntity entity = response.body();
                // Only the momentEntity inside the response wrapper is passed to observers, not
                // the wrapper.
                notifyObserver(true, "microblog/get", entity.momentEntity);
            }

            @Override
            public void handleFailure(Call<MicroBlogEntity> call, Throwable t, Response<MicroBlogEntity> response, int requestId) {
                notifyObserver(true, "microblog/get", NULL);
            }
        });
    }

    public void unlikeMoment(final MomentEn momentEn) {
        momentApi.deleteLike(momentEn.getBlogId(), momentEn.getAuthorId()).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int requestId) {
                // The count is lowered but clamped at zero: 3 becomes 2, and 0 stays 0. momentEn
                // is changed in place and passed back, so observers holding the same object see
                // the new state.
                int zanNum = momentEn.getLikeCount();
                momentEn.setIsLiked(false);
                momentEn.setLikeCount(zanNum - 1 < 0 ? 0 : zanNum - 1);
                notifyObserver(true, "microblog/like/delete", momentEn);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "microblog/like/delete", NULL);
            }
        });
    }

    public void likeMoment(final MomentEn momentEn) {
        // Blog id and author id go in a BlogAuthorInfo body here, whereas deleteLike takes them as
        // separate arguments. On success the flag is set and the count raised by one on the same
        // object.
        momentApi.addLike(new BlogAuthorInfo(momentEn.getBlogId(), momentEn.getAuthorId())).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int requestId) {
                int zanNum = momentEn.getLikeCount();
                momentEn.setIsLiked(true);
                momentEn.setLikeCount(zanNum + 1);
                notifyObserver(true, "microblog/like/add", momentEn);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "microblog/like/add", NULL);
            }
        });
    }

    public void deleteMoment(final long momentId) {
        momentApi.deleteMoment(momentId).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int requestId) {
                // The call returns no body, so the payload is the momentId that was passed in.
                notifyObserver(true, "microblog/delete", momentId);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {

            }
        });
    }

    public void informMoment(long blogId) {
        momentApi.informMoment(blogId).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int requestId) {
                // Success is reported with a NULL payload, since the call returns no body.
                notifyObserver(true, "microblog/inform", NULL);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {

            }
        });
    }
    public void commentMoment(MomentReplyEn momentReply, final MomentEn moment) {
        momentApi.addComment(momentReply).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int requestId) {
                // moment may be null. The count is raised only when it is given, and observers
                // receive it, or null, on success.
                if (moment != null)
                    moment.setCommentCount(moment.getCommentCount() + 1);
                notifyObserver(true, "microblog/comment/add", moment);
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                // With an error body, the body is parsed by the Retrofit converter into an
                // ActionResult and reported. If conversion throws IOException, ar stays null and
                // the failure is still reported with null. Without an error body the payload is
                // NULL.
                if (response != null && response.errorBody() != null) {
                    ActionResult ar = null;
                    if (response != null) {
                        try {
                            ar = (ActionResult) retrofit.responseBodyConverter(ActionResult.class, ActionResult.class.getAnnotations()).convert(response.errorBody());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    notifyObserver(false, "microblog/comment/add", ar);
                } else {
                    notifyObserver(false, "microblog/comment/add", NULL);
                }
            }
        });
    }
    /**
     * The three notice pairs below share one pattern: the Newest variant asks for 20 with no
     * cursor, the other pages after noticeId, and each reports the raw list, or NULL on failure,
     * under its own key.
     */
    public void requestNewestLikeNotices() {
        momentApi.getNewestLikeNotices(20).enqueue(new ApiCallback<List<MomentNotice>>() {
            @Override
            public void handleSuccess(Call<List<MomentNotice>> call, Response<List<MomentNotice>> response, int requestId) {
                List<MomentNotice> momentNotices = response.body();
                notifyObserver(true, "microblog/notices/like/list/newest", momentNotices);
            }

            @Override
            public void handleFailure(Call<List<MomentNotice>> call, Throwable t, Response<List<MomentNotice>> response, int requestId) {
                notifyObserver(false, "microblog/notices/like/list/newest", NULL);
            }
        });
    }
    public void requestLikeNotices(long noticeId) {
        momentApi.getLikeNotices(noticeId, 20).enqueue(new ApiCallback<List<MomentNotice>>() {
            @Override
            public void handleSuccess(Call<List<MomentNotice>> call, Response<List<MomentNotice>> response, int requestId) {
                List<MomentNotice> momentNotices = response.body();
                notifyObserver(true, "microblog/notices/like/list", momentNotices);
            }

            @Override
            public void handleFailure(Call<List<MomentNotice>> call, Throwable t, Response<List<MomentNotice>> response, int requestId) {
                notifyObserver(false, "microblog/notices/like/list", NULL);
            }
        });
    }

    /**
     * The first page of mention notices; requestAtNotices continues after a notice id.
     */
    public void requestNewestAtNotices() {
        momentApi.getNewestAtNotices(20).enqueue(new ApiCallback<List<MomentNotice>>() {
            @Override
            public void handleSuccess(Call<List<MomentNotice>> call, Response<List<MomentNotice>> response, int requestId) {
                List<MomentNotice> momentNotices = response.body();
                notifyObserver(true, "microblog/notices/at/list/newest", momentNotices);
            }

            @Override
            public void handleFailure(Call<List<MomentNotice>> call, Throwable t, Response<List<MomentNotice>> response, int requestId) {
                notifyObserver(false, "microblog/notices/at/list/newest", NULL);
            }
        });
    }

    public void requestAtNotices(long noticeId) {
        momentApi.getAtNotices(noticeId, 20).enqueue(new ApiCallback<List<MomentNotice>>() {
            @Override
            public void handleSuccess(Call<List<MomentNotice>> call, Response<List<MomentNotice>> response, int requestId) {
                List<MomentNotice> momentNotices = response.body();
                notifyObserver(true, "microblog/notices/at/list", momentNotices);
            }

            @Override
            public void handleFailure(Call<List<MomentNotice>> call, Throwable t, Response<List<MomentNotice>> response, int requestId) {
                notifyObserver(false, "microblog/notices/at/list", NULL);
            }
        });
    }

    /**
     * The first page of comment notices; requestCommentNotices continues after a notice id.
     */
    public void requestNewestCommentNotices() {
        momentApi.getNewestCommentNotices(20).enqueue(new ApiCallback<List<MomentNotice>>() {
            @Override
            public void handleSuccess(Call<List<MomentNotice>> call, Response<List<MomentNotice>> response, int requestId) {
                List<MomentNotice> momentNotices = response.body();
                notifyObserver(true, "microblog/notices/comment/list/newest", momentNotices);
            }

            @Override
            public void handleFailure(Call<List<MomentNotice>> call, Throwable t, Response<List<MomentNotice>> response, int requestId) {
                notifyObserver(false, "microblog/notices/comment/list/newest", NULL);
            }
        });
    }

    public void requestCommentNotices(long noticeId) {
        momentApi.getCommentNotices(noticeId, 20).enqueue(new ApiCallback<List<MomentNotice>>() {
            @Override
            public void handleSuccess(Call<List<MomentNotice>> call, Response<List<MomentNotice>> response, int requestId) {
                List<MomentNotice> momentNotices = response.body();
                notifyObserver(true, "microblog/notices/comment/list", momentNotices);
            }

            @Override
            public void handleFailure(Call<List<MomentNotice>> call, Throwable t, Response<List<MomentNotice>> response, int requestId) {
                notifyObserver(false, "microblog/notices/comment/list", NULL);
            }
        });
    }

    /**
     * Posts the request, then builds a MomentEn locally from the request, the current user's
     * UserInfo2 and the server's new blog id, so the post can be shown without fetching it.
     * Success sends {momentEn, NULL}. Failure with an error body sends {NULL, ActionResult or
     * null}, and other failures send a bare NULL, so observers must handle both shapes.
     */
    public void postMoment(final MomentRequestEn momentRequest, final HashMap<String, MentionUserEn> mMentionedUserEnMap) {
        momentApi.postMoment(momentRequest).enqueue(new ApiCallback<BlogRef>() {
            @Override
            public void handleSuccess(Call<BlogRef> call, Response<BlogRef> response, int requestId) {
                BlogRef blogRef = response.body();
                long momentId = blogRef.blog_id;
                UserInfo2 userInfo2 = UserInfo2.getInstance(ElnApplication.getInstance());

                MomentEn momentEn = new MomentEn();
                momentEn.setBlogId(momentId);
                momentEn.setAuthor_department(userInfo2.dept_name);
                // getPersonId must be a decimal string, or Long.parseLong throws
                // NumberFormatException.
                momentEn.setAuthorId(Long.parseLong(userInfo2.getPersonId()));
                momentEn.setAuthorName(userInfo2.getPersonName());
                momentEn.setAttachments(momentRequest.getAttachmentsPath());
                momentEn.setPosition(momentRequest.getPosition());
                momentEn.setLatitude(momentRequest.getLatitude());
                momentEn.setLongitude(momentRequest.getLongitude());
                ArrayList<MentionUserEn> mentionUserEnList = new ArrayList<>();
                List<String> notifyPersonList= momentRequest.getNotifyPersonList();
                if (notifyPersonList != null) {
                    int size = notifyPersonList.size();
                    for (int i = 0; i < size; i++) {
                        String notifyMemberId = notifyPersonList.get(i);
                        // Each notified id is looked up in mMentionedUserEnMap. Ids not in the map
                        // are skipped and the request's order is kept: ids a, b, c with only a and
                        // c mapped give the users for a and c.
                        MentionUserEn mentionUserEn = mMentionedUserEnMap.get(notifyMemberId);
                        if (mentionUserEn != null)
                            mentionUserEnList.add(mentionUserEn);
                    }
                }

                momentEn.setNotifyList(mentionUserEnList);
                momentEn.setContent(momentRequest.getContent());
                momentEn.setHeaderUrl(userInfo2.getHeaderUrl());

                notifyObserver(true, "microblog/post", new Object[] {momentEn, NULL});
                FLog.d("PushWeibo", "micro blog post done.");
            }

            @Override
            public void handleFailure(Call<BlogRef> call, Throwable t, Response<BlogRef> response, int requestId) {
                if (response != null && response.errorBody() != null) {
                    ActionResult ar = null;
                    if (response != null) {
                        try {
                            ar = (ActionResult) retrofit.responseBodyConverter(ActionResult.class, ActionResult.class.getAnnotations()).convert(response.errorBody());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    notifyObserver(false, "microblog/post", new Object[] {NULL, ar});
                } else
                    notifyObserver(false, "microblog/post", NULL);
            }
        });
    }

    /**
     * Requests the author's home page data with a page size of 20. authorId is echoed in both
     * payloads so a reply can be matched to the author it was asked for.
     */
    public void requestBlogHomePage(final String authorId) {
        momentApi.getBlogHomePage(20, authorId).enqueue(new ApiCallback<MomentOwnerEn>() {
            @Override
            public void handleSuccess(Call<MomentOwnerEn> call, Response<MomentOwnerEn> response, int requestId) {
                MomentOwnerEn bean = response.body();
                notifyObserver(true, "microblog/getBlogHomePageInfo",
                        new Object[]{authorId, bean});
            }

            @Override
            public void handleFailure(Call<MomentOwnerEn> call, Throwable t, Response<MomentOwnerEn> response, int requestId) {
                notifyObserver(false, "microblog/getBlogHomePageInfo",
                        new Object[]{authorId, NULL});
            }
        });
    }

    /**
     * The payload carries authorId and lastItemId alongside the list so a reply can be matched to
     * its request when several are in flight.
     */
    public void requestMoreBlogsByAuthor(final String authorId, final long lastItemId) {
        momentApi.getMoreBlogsByAuthor(lastItemId, 20, authorId).enqueue(new ApiCallback<List<MomentEn>>() {
            @Override
            public void handleSuccess(Call<List<MomentEn>> call, Response<List<MomentEn>> response, int requestId) {
                List<MomentEn> moments = response.body();
                notifyObserver(true, "microblog/listMoreBlogsByAuthor", new Object[]{authorId, lastItemId, moments });
            }

            @Override
            public void handleFailure(Call<List<MomentEn>> call, Throwable t, Response<List<MomentEn>> response, int requestId) {
                notifyObserver(false, "microblog/listMoreBlogsByAuthor", new Object[]{authorId, lastItemId, NULL });
            }
        });
    }

    /**
     * A lastItemId of 0 or less asks for the first page without last_item_id. The body is taken as
     * a raw ResponseBody so the exact JSON text can also be cached.
     */
    public void requestCommunityList(final long lastItemId) {
        FLog.d("Colleague", "reqGetCommunityList lastId=" + lastItemId);
        HashMap<String, String> query = new HashMap<>();
        query.put("page_size", Integer.toString(20));
        if (lastItemId > 0)
            query.put("last_item_id",  Long.toString(lastItemId));

        momentApi.getCommunityList(query).enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void handleSuccess(Call<ResponseBody> call, Response<ResponseBody> response, int requestId) {
                ResponseBody responseBody = response.body();
                List<FeedItem> feedItems = new ArrayList<FeedItem>();
                String jsonString = "";
                try {
                    // Reading the body can throw IOException. That path reports failure and
                    // returns before the cache step.
                    jsonString = responseBody.string();
                    feedItems = GsonUtil.fromJson2List(jsonString, FeedItem.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    notifyObserver(false, "community/list", new Object[]{ lastItemId, NULL });
                    return;
                }

                notifyObserver(true, "community/list", new Object[] { lastItemId, feedItems});
                // the first page is cached whenever it changes
                if(lastItemId == 0 && !jsonString.equals(PreferenceHelper.getInstance().getString("community_cache"))){
                    PreferenceHelper.getInstance().putString("community_cache", jsonString).commit();
                }
            }

            @Override
            public void handleFailure(Call<ResponseBody> call, Throwable t, Response<ResponseBody> response, int requestId) {
                notifyObserver(false, "community/list", new Object[]{ lastItemId, NULL });
            }
        });
    }

    public void deleteComment(final MomentComment comment, final MomentEn momentEn) {
        // The delete is keyed by blog id, the comment author's id and comment id. On success the
        // post's comment count is lowered by one in place and {comment, momentEn} is reported; on
        // failure both slots are NULL.
        momentApi.deleteCommentByUser(comment.getBlogId(), comment.author_id, comment.getCommentId()).enqueue(new ApiCallback<Void>() {
            @Override
            public void handleSuccess(Call<Void> call, Response<Void> response, int requestId) {
                int commentCount = momentEn.getCommentCount();
                momentEn.setCommentCount(commentCount - 1);
                notifyObserver(true, "microblog/comment/deleteByCommentUser",
                        new Object[]{comment, momentEn});
            }

            @Override
            public void handleFailure(Call<Void> call, Throwable t, Response<Void> response, int requestId) {
                notifyObserver(false, "microblog/comment/deleteByCommentUser", new Object[]{NULL, NULL});
            }
        });
    }

    /**
     * Newest comments use no cursor, while requestComments pages after lastItemId. Both echo
     * blogId in the payload alongside the list or NULL.
     */
    public void requestNewestComments(final long blogId) {
        momentApi.getNewestComments(blogId, 20).enqueue(new ApiCallback<List<MomentComment>>() {
            @Override
            public void handleSuccess(Call<List<MomentComment>> call, Response<List<MomentComment>> response, int requestId) {
                List<MomentComment> momentComments = response.body();
                notifyObserver(true, "microblog/comment/list/newest",
                        new Object[]{blogId, momentComments});
            }

            @Override
            public void handleFailure(Call<List<MomentComment>> call, Throwable t, Response<List<MomentComment>> response, int requestId) {
                notifyObserver(false, "microblog/comment/list/newest",
                        new Object[]{blogId, NULL});
            }
        });
    }
    public void requestComments(final long blogId, long lastItemId) {
        momentApi.getComments(blogId, lastItemId, 20).enqueue(new ApiCallback<List<MomentComment>>() {
            @Override
            public void handleSuccess(Call<List<MomentComment>> call, Response<List<MomentComment>> response, int requestId) {
                List<MomentComment> momentComments = response.body();
                notifyObserver(true, "microblog/comment/list",
                        new Object[]{blogId, momentComments});
            }

            @Override
            public void handleFailure(Call<List<MomentComment>> call, Throwable t, Response<List<MomentComment>> response, int requestId) {
                notifyObserver(false, "microblog/comment/list",
                        new Object[]{blogId, NULL});
            }
        });
    }

    // Uploads the photos one after another; the result is reported once every uri has been tried
    private void uploadNextPhoto(Set<Uri> photos,Uri[] uriList, final int index, final ResultHolder<List<UploadPhoto>> holder) {
        // photos supplies only the expected count. A null set reports failure at once with the
        // holder as payload.
        if(photos == null) {
            notifyObserver(false,"microblog/uploadImage", holder);
            return;
        }
        // Once index passes the end, success is reported only if every uri produced an
        // UploadPhoto. With 3 uris and the second upload failing, holder.data holds 2, and 2 is
        // not 3, so the failure report still carries the 2 uploaded photos. An empty set succeeds
        // at index 0 with an empty list.
        if (uriList.length <= index) {
            if(holder.data.size() == photos.size()) {
                notifyObserver(true, "microblog/uploadImage", holder);
            }else{
                notifyObserver(false, "microblog/uploadImage", holder);
            }
            return;
        }
        Uri uri = uriList[index];
        final File media = new File(uri.getPath());
        // The image is scaled into a new file under the app image directory, named with a fresh
        // UUID followed by the original name, so repeated names do not clash. That scaled copy,
        // not the original, is uploaded and then deleted.
        final File path = ImageUtil.scaleFileForUploadImage(media,AppConfig.AppPath.imageDir + UUIDCoderUtil.getUUID() + media.getName());
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), path);
        // Sent as multipart form field "file" with the original file name and an image/jpeg type.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", media.getName(), requestBody);
        momentApi.uploadImage(body).enqueue(new ApiCallback<UploadPhoto>() {

            @Override
            public void handleSuccess(Call<UploadPhoto> call, Response<UploadPhoto> response, int requestId) {
                UploadPhoto bean = response.body();
                holder.data.add(bean);
                path.delete();
                // The next upload starts only from this callback, so uploads run strictly one
                // after another and two calls never add to the holder at once.
                uploadNextPhoto(photos,uriList, index + 1, holder);
            }

            @Override
            public void handleFailure(Call<UploadPhoto> call, Throwable t, Response<UploadPhoto> response, int requestId) {
                path.delete();
                // A failed upload is skipped rather than ending the chain; it shows up only as a
                // size mismatch at the end.
                uploadNextPhoto(photos,uriList, index + 1, holder);
            }
        });
    }

    /**
     * Copies the set into an array so uploads can be addressed by index; their order is the set's
     * iteration order. photos.size() is read here, so the set must not be null.
     */
    public void uploadPhotos(Set<Uri> photos) {
        ResultHolder<List<UploadPhoto>> resultData = new ResultHolder<>();
        resultData.data = new ArrayList<>();
        Uri[] uriList = new Uri[photos.size()];
        int i=0;
        for(Uri uri:photos){
            uriList[i++]=uri;
        }
        uploadNextPhoto(photos,uriList, 0, resultData);
    }
}
