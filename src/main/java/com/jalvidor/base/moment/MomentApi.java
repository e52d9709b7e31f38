/*
 * Declares the Retrofit endpoints for moments, their comments and likes, notice lists, followed
 * departments and image upload, each resolved against the base URL of the Retrofit instance that
 * builds it. Each method returns an unexecuted Call, so nothing reaches the network until the
 * caller runs execute or enqueue. Paged lists pass last_item_id and page_count as query
 * parameters, while the matching newest variants pass only page_count. Call<Void> endpoints
 * discard the response body, so callers see only the status.
 */
package com.jalvidor.base.moment;

import com.jalvidor.base.common.entity.BlogRef;
import com.jalvidor.base.common.entity.DepartmentListEn;
import com.jalvidor.base.common.entity.FollowDepartmentRequest;
import com.jalvidor.base.common.entity.MicroBlogEntity;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.ui.entity.MomentReplyEn;
import com.jalvidor.base.ui.moment.entity.BlogAuthorInfo;
import com.jalvidor.base.ui.moment.entity.MomentComment;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentNotice;
import com.jalvidor.base.ui.moment.entity.MomentOwnerEn;
import com.jalvidor.base.ui.moment.entity.MomentRequestEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.jalvidor.base.ui.moment.entity.UnReadNoticeCount;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MomentApi {
    /**
     * Both values go out as query parameters; a null userId makes Retrofit leave out the user_id
     * parameter.
     */
    @GET("microblog/getBlogHomePageInfo")
    Call<MomentOwnerEn> getBlogHomePage(@Query("page_count") int pageCount, @Query("user_id") String userId);

    /**
     * The body object is serialized by the converter configured on the Retrofit instance.
     */
    @POST("microblog/comment/add")
    Call<Void> addComment(@Body MomentReplyEn momentReplyEn);

    @POST("microblog/like/add")
    Call<Void> addLike(@Body BlogAuthorInfo blogAuthorInfo);

    /**
     * Same path as getFollowDepartment; only the HTTP method, PUT here and GET there, tells the
     * update from the read.
     */
    @PUT("microblog/follow/department")
    Call<Void> updateFollowDepartment(@Body FollowDepartmentRequest followDepartmentRequest);

    /**
     * blogId, lastItemId and pageCount are primitives, so all three are always sent.
     */
    @GET("microblog/comment/list")
    Call<List<MomentComment>> getComments(@Query("blog_id") long blogId, @Query("last_item_id") long lastItemId,
            @Query("page_count") int pageCount);

    @GET("microblog/notices/like/list")
    Call<List<MomentNotice>> getLikeNotices(@Query("last_item_id") long lastItemId, @Query("page_count") int pageCount);

    @GET("microblog/notices/like/list/newest")
    Call<List<MomentNotice>> getNewestLikeNotices(@Query("page_count") int pageCount);

    @GET("microblog/inform")
    Call<Void> informMoment(@Query("blog_id") long blogId);

    /**
     * This deletion goes over GET with its ids in the query string, so every id appears in the
     * request URL.
     */
    @GET("microblog/comment/deleteByCommentUser")
    Call<Void> deleteCommentByUser(@Query("blog_id") long blogId, @Query("blog_author_id") String blogAuthorId, @Query("comment_id") long commentId);

    @GET("microblog/get")
    Call<MicroBlogEntity> getMoment(@Query("blog_id") long blogId);

    @POST("microblog/post")
    Call<BlogRef> postMoment(@Body MomentRequestEn post);

    @GET("microblog/listMoreBlogsByAuthor")
    Call<List<MomentEn>> getMoreBlogsByAuthor(@Query("last_item_id") long lastItemId, @Query("page_count") int pageCount,
            @Query("user_id") String userId);

    @GET("microblog/notices/at/list/newest")
    Call<List<MomentNotice>> getNewestAtNotices(@Query("page_count") int pageCount);

    /**
     * Takes no parameters; the reply is parsed into UnReadNoticeCount.
     */
    @GET("microblog/notices/hasUnRead")
    Call<UnReadNoticeCount> hasUnReadNotices();

    @GET("microblog/comment/list/newest")
    Call<List<MomentComment>> getNewestComments(@Query("blog_id") long blogId, @Query("page_count") int pageCount);

    @GET("microblog/notices/comment/list/newest")
    Call<List<MomentNotice>> getNewestCommentNotices(@Query("page_count") int pageCount);

    @GET("microblog/like/list/newest")
    Call<List<MomentZanInfo>> getNewestLikes(@Query("blog_id") long blogId, @Query("page_count") int pageCount);

    @GET("microblog/delete")
    Call<Void> deleteMoment(@Query("blog_id") long blogId);

    @GET("microblog/notices/at/list")
    Call<List<MomentNotice>> getAtNotices(@Query("last_item_id") long lastItemId, @Query("page_count") int pageCount);

    @GET("microblog/notices/comment/list")
    Call<List<MomentNotice>> getCommentNotices(@Query("last_item_id") long lastItemId, @Query("page_count") int pageCount);

    /**
     * encoded = true sends map keys and values as given, without further URL-encoding, so callers
     * must encode them. The raw ResponseBody is returned unparsed and must be closed by whoever
     * reads it.
     */
    @GET("community/list")
    Call<ResponseBody> getCommunityList(@QueryMap(encoded = true) Map<String, String> params);

    @GET("microblog/like/delete")
    Call<Void> deleteLike(@Query("blog_id") long blogId, @Query("blog_author_id") String blogAuthorId);

    /**
     * A multipart POST that carries the single part the caller builds, including its form name and
     * content.
     */
    @Multipart
    @POST("microblog/uploadImage")
    Call<UploadPhoto> uploadImage(@Part MultipartBody.Part part);

    @GET("microblog/like/list")
    Call<List<MomentZanInfo>> getLikes(@Query("blog_id") long blogId, @Query("last_item_id") long lastItemId,
            @Query("page_count") int pageCount);

    /**
     * As with getCommunityList, the query map is sent pre-encoded, but here the reply is parsed
     * into MomentEn objects.
     */
    @GET("microblog/list")
    Call<List<MomentEn>> getMomentList(@QueryMap(encoded = true) Map<String, String> params);

    @GET("microblog/follow/department")
    Call<DepartmentListEn> getFollowDepartment();
}
