/*
 * Shows one topic group: a header with cover, icon, counts, description and admin names, above a
 * pull-to-refresh list of the group's topics. The group id comes from the launch intent or saved
 * state, and onRefresh asks ApiDataManager for both the group detail and the first topic page.
 * Results come back later through topicCallback, which is registered for the activity's lifetime.
 * The detail and list handlers drop responses whose startTime is another group's id. The post,
 * pin, like, delete, comment and shield handlers patch topicList in place before the adapter
 * redraws. Admin checks decide whether filtering, posting and liking are enabled.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.image.ImagePostprocessor;
import com.jalvidor.base.image.MaskPostprocessor;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroupDetail;
import com.jalvidor.base.common.entity.CurrentUserInfo;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.adapter.TopicListAdapter;
import com.jalvidor.base.ui.moment.UserNameSpan;
import com.jalvidor.base.ui.rn.PushTopicActivity;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.StickyListHeadView.XListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Acts as its own click, layout-change and XListView listener, so button clicks, list callbacks
 * and the header resize are all handled in this class.
 */
public class TopicGroupDetailActivity extends TitlebarActivity implements View.OnClickListener, View.OnLayoutChangeListener, XListView.IXListViewListener {

    /**
     * Id of the group shown, 0 when none was passed or saved; responses are matched against it
     * through their startTime.
     */
    private long topicGroupId;
    private XListView listView;
    private TopicListAdapter topicAdapter;
    /**
     * Backing list shared with topicAdapter; the callbacks change it directly and then tell the
     * adapter to redraw.
     */
    private List<TopicEn> topicList = new ArrayList<>();
    private SimpleDraweeView headerBgView, authorAvatarView;
    private View authorBorderView;
    private TextView authorNameView, readCountView, topicCountView, titleView, contentView, pushTopicButton;
    /**
     * Set true when any admin's user id text equals the current user's id; no shown code sets it
     * back to false, so a later rebind keeps it true.
     */
    private boolean isAdmin = false;

    /**
     * Puts the group id under the "id" extra, the key onResolveIntent reads back.
     */
    public static void start(Context context, long id) {
        Intent intent = new Intent(context, TopicGroupDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_group_detail);
        setTitle(getString(R.string.title_topic_group_detail));
        // Registered before initView, because initView starts the first requests and their
        // responses arrive through this observer.
        appRuntime.addObserver(topicCallback);
        initView();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Falls back to 0 when the extra is missing.
        topicGroupId = intent.getLongExtra("id", 0);

    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        topicGroupId = savedInstanceState.getLong("id", 0);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // Saves the id under the same key that onRestoreData reads.
        outState.putLong("id", topicGroupId);
    }

    @Override
    protected void onDestroy() {
        // Unregistered so that later responses no longer reach this activity's views.
        appRuntime.removeObserver(topicCallback);
        super.onDestroy();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.listview);
        pushTopicButton = (TextView) findViewById(R.id.tv_push_topic);
        topicAdapter = new TopicListAdapter(this, topicList);
        listView.setAdapter(topicAdapter);
        // Pull-to-refresh is on from the start, and loading more is off here; later state goes
        // through onLoadComplete after each page.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // The header is inflated with no parent and added through addHeaderView, so it scrolls
        // with the topics and sits ahead of them in list positions.
        View header = View.inflate(this, R.layout.activity_topic_group_detail_header, null);
        bindHeaderViews(header);
        listView.addHeaderView(header);
        findViewById(R.id.btn_push_topic).setOnClickListener(this);
        // The progress shown here is dismissed when a topic-list response arrives.
        showProgress();
        onRefresh();
    }

    private void bindHeaderViews(View header) {
        // onLayoutChange resizes this image to its RelativeLayout parent, so the listener is added
        // to the parent and not to the image.
        headerBgView = (SimpleDraweeView) header.findViewById(R.id.iv_header_bg);
        ((RelativeLayout) headerBgView.getParent()).addOnLayoutChangeListener(this);
        authorAvatarView = (SimpleDraweeView) header.findViewById(R.id.iv_author_header);
        authorBorderView = header.findViewById(R.id.iv_author_header_border);
        authorNameView = (TextView) header.findViewById(R.id.txt_author_name);
        // 开启tv点击事件
        authorNameView.setMovementMethod(LinkMovementMethod.getInstance());
        readCountView = (TextView) header.findViewById(R.id.txt_read_count);
        topicCountView = (TextView) header.findViewById(R.id.txt_topic_count);
        titleView = (TextView) header.findViewById(R.id.txt_topic_title);
        contentView = (TextView) header.findViewById(R.id.txt_topic_content);
    }

    /**
     * Both images load in two stages: the remote URL first and, on failure, a bundled drawable
     * through the same postprocessor. Each new controller is built from the view's current one.
     */
    private void bindTopicGroup(final TopicGroupDetail group) {
        // The default background in onFailure uses the same ImagePostprocessor, so the cover and
        // the fallback are processed alike.
        ImageRequest bitmapRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(group.getTopicGroupCoverUrl()))
                .setPostprocessor(new ImagePostprocessor(this, 2))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(headerBgView.getController())
                .setImageRequest(bitmapRequest)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // 加载失败，显示默认背景
                        ImageRequest bitmapRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.icon_default_topic_bg)
                                .setPostprocessor(new ImagePostprocessor(TopicGroupDetailActivity.this, 2))
                                .build();
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setOldController(headerBgView.getController())
                                .setImageRequest(bitmapRequest)
                                .setControllerListener(new BaseControllerListener() {
                                    @Override
                                    public void onFinalImageSet(
                                            String id,
                                            @Nullable Object imageInfo,
                                            @Nullable Animatable anim) {
                                        super.onFinalImageSet(id, (ImageInfo) imageInfo, anim);
                                    }
                                })
                                .build();
                        headerBgView.setController(controller);
                    }
                })
                .build();
        headerBgView.setController(controller);

        // The group icon goes into the avatar view, processed through the header mask drawable.
        bitmapRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(group.getTopicGroupIconUrl()))
                .setPostprocessor(new MaskPostprocessor(this, R.drawable.icon_header_mask))
                .build();
        controller = Fresco.newDraweeControllerBuilder()
                .setOldController(authorAvatarView.getController())
                .setImageRequest(bitmapRequest)
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable Object imageInfo,
                            @Nullable Animatable anim) {
                        super.onFinalImageSet(id, (ImageInfo) imageInfo, anim);
                        // The border becomes visible only once an image is set, so while the icon
                        // and its fallback are loading it stays hidden.
                        authorBorderView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // 加载失败，显示默认头像
                        ImageRequest bitmapRequest = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.icon_default_topic_avator)
                                .setPostprocessor(new MaskPostprocessor(TopicGroupDetailActivity.this, R.drawable.icon_header_mask))
                                .build();
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setOldController(authorAvatarView.getController())
                                .setImageRequest(bitmapRequest)
                                .setControllerListener(new BaseControllerListener() {
                                    @Override
                                    public void onFinalImageSet(
                                            String id,
                                            @Nullable Object imageInfo,
                                            @Nullable Animatable anim) {
                                        super.onFinalImageSet(id, (ImageInfo) imageInfo, anim);
                                        authorBorderView.setVisibility(View.VISIBLE);
                                    }
                                })
                                .build();
                        authorAvatarView.setController(controller);
                    }
                })
                .build();

        authorAvatarView.setController(controller);

        // Counts fill placeholders in string resources; for example, a view count of 120 is
        // formatted into read_count.
        readCountView.setText(getResources().getString(R.string.read_count, group.getViewCount()));
        topicCountView.setText(getResources().getString(R.string.topic_group_count, group.getTopicCount()));
        contentView.setText(group.getTopicGroupDesc());
        titleView.setText(group.getTopicGroupName());
        // setText puts back the plain label before the admin names are appended, so a second bind
        // starts again from the label.
        authorNameView.setText(getResources().getString(R.string.topic_group_manager));

        String currentUserId = CurrentUserInfo.getInstance(this).user_id;
        List<TopicGroupDetail.TopicAdmin> useridList = group.getAdminList();
        if (useridList != null) {
            final int size = useridList.size();
            for (int i = 0; i < size; i++) {
                TopicGroupDetail.TopicAdmin admin = useridList.get(i);
                final String name = admin.name;
                // Ids are compared as text here: an admin userId of 1024 matches a current user_id
                // of "1024".
                final String userid = String.valueOf(admin.userId);
                if (userid.equals(currentUserId)) {
                    isAdmin = true;
                }
                // Each name gets its own span over its full length, drawn in white; touches reach
                // it through the movement method set in bindHeaderViews.
                UserNameSpan clickSpan = new UserNameSpan(name, userid) {
                    @Override
                    protected int getTextColor() {
                        return ElnApplication.getInstance().getResources().getColor(R.color.white);
                    }
                };
                SpannableString span = new SpannableString(name);
                span.setSpan(clickSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                authorNameView.append(span);
                // A separator goes between names and not after the last one, so admins A, B, C
                // give "A、B、C".
                if (i != size - 1) {
                    authorNameView.append("、");
                }
            }
        }
        // Filtering follows the isAdmin field set in the loop above, that is, membership in the
        // admin list.
        topicAdapter.setTopicFilterEnabled(isAdmin);
        // A local isAdmin hides the field from here on, so posting and liking follow
        // isCurrentUserAdmin. That method also returns true for every user when the group is not
        // admin-only.
        boolean isAdmin = isCurrentUserAdmin(group);
        pushTopicButton.setEnabled(isAdmin);
        topicAdapter.setLikeEnabled(isAdmin);
    }

    /**
     * Returns true unless operatorAuth is "admin". In that case only a user whose numeric id is in
     * the admin list gets true, and a null admin list gives false.
     */
    private boolean isCurrentUserAdmin(TopicGroupDetail group) {
        // 仅限管理员操作时，只有管理员列表中的用户才有权限
        long currentUserId = Long.parseLong(CurrentUserInfo.getInstance(getApplicationContext()).user_id);
        boolean isAdmin = true;
        if (group.getOperatorAuth().equals("admin")) {
            isAdmin = false;
            if (group.getAdminList() != null) {
                for (TopicGroupDetail.TopicAdmin gadmin : group.getAdminList()) {
                    if (gadmin.userId == currentUserId) {
                        isAdmin = true;
                        break;
                    }
                }
            }
        }
        return isAdmin;
    }

    /**
     * The result comes back through respGetTopicGroupDetail.
     */
    private void loadTopicGroup() {
        ((ApiDataManager) appRuntime.getManager(3)).getTopicGroup(topicGroupId);
    }

    /**
     * maxid is the paging cursor: onRefresh passes 0 and onLoadMore passes the last topic's id.
     * The result arrives in respGetTopicList.
     */
    private void loadTopics(long maxid) {
        ((ApiDataManager) appRuntime.getManager(3)).getTopicInfoByPage(topicGroupId, maxid);
    }

    @Override
    public void onRefresh() {
        loadTopicGroup();
        loadTopics(0);
    }

    @Override
    public void onLoadMore() {
        // Needs at least one topic in the list, since the last topic's id becomes the cursor for
        // the next page.
        int size = topicList.size();
        loadTopics(topicList.get(size - 1).getTopicId());
    }

    @Override
    public void onStartPullDown() {
        listView.calculateTime();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_push_topic) {
            // 跳转到发帖页面
            PushTopicActivity.start(this, topicGroupId);
        }
    }

    /**
     * One observer for all topic responses; each handler reads the group or topic id it concerns
     * from ret.startTime.
     */
    private ApiResponseDispatcher topicCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetTopicGroupDetail(boolean isFromRemote, ResultHolder<TopicGroupDetail> ret) {
            // Cached responses are skipped, so the header only shows server data. As with the topic
            // list, another group's detail (startTime is its id) is dropped.
            if (isFromRemote && ret.data != null && ret.startTime == topicGroupId) {
                bindTopicGroup(ret.data);
            }
        }

        @Override
        public void respGetTopicList(boolean isFromRemote, ResultHolder<List<TopicEn>> ret) {
            // Progress is dismissed before the group check, so even a response for another group
            // hides it.
            dismissProgress();
            if (ret.startTime != topicGroupId) return;

            List<TopicEn> list = ret.data;
            if (list != null) {
                // A zero endTime clears the list, so the page replaces what was shown; any other
                // value appends to it.
                if (ret.endTime == 0) {
                    topicList.clear();
                }
                topicList.addAll(list);
                topicAdapter.showEmptyView(topicList.isEmpty());
                // A page size of 20 is assumed here: a page of 12 topics passes true, a page of 20
                // passes false.
                listView.onLoadComplete(list.size() < 20);
            } else {
                // With no data, an empty list shows the empty view and passes false; a filled list
                // is kept as it is and passes true.
                if (topicList.isEmpty()) {
                    topicAdapter.showEmptyView(true);
                    listView.onLoadComplete(false);
                } else {
                    listView.onLoadComplete(true);
                }
            }
        }

        @Override
        public void respPostTopic(boolean isFromRemote, Object ret) {
            if (isFromRemote) {
                // After a new post from the server, the topics reload from cursor 0 so the post
                // shows up.
                loadTopics(0);
            }
        }

        @Override
        public void respPostTopicTop(boolean isFromRemote, ResultHolder<Boolean> ret) {
            if (isFromRemote) {
                // Pinning changes the order, so the topics also reload from cursor 0.
                loadTopics(0);
            }
        }

        @Override
        public void respPostTopicDelete(boolean isFromRemote, ResultHolder<Void> ret) {
            if (isFromRemote) {
                // startTime carries the id of the deleted topic.
                long topicId = ret.startTime;
                for (TopicEn topic : topicList) {
                    if (topicId == topic.getTopicId()) {
                        // The break right after remove is required, because going on with the
                        // for-each after changing the ArrayList would throw
                        // ConcurrentModificationException.
                        topicList.remove(topic);
                        topicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicLike(boolean isFromRemote, ResultHolder<Boolean> ret) {
            if (isFromRemote) {
                long topicId = ret.startTime;
                // data is the topic's new like state.
                boolean flag = ret.data;
                int size = topicList.size();
                for (int i = 0; i < size; i++) {
                    TopicEn topic = topicList.get(i);
                    if (topicId == topic.getTopicId()) {
                        topic.setLikeFlag(flag);
                        topic.getLikeCount();
                        // While resumed, only the topic's row view is refreshed; otherwise the
                        // whole adapter is notified.
                        if (isResume()) {
                            int first = listView.getFirstVisiblePosition();
                            // Topic i is taken to be at list position i + 2, and getChildAt counts
                            // from the first visible position; for example, topic 5 with first
                            // visible 3 gives child 4.
                            View view = listView.getChildAt(i + 2 - first);
                            topicAdapter.refreshLikeState(view, i);
                        } else {
                            topicAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicComment(boolean isFromRemote, ResultHolder<Void> ret) {
            if (isFromRemote) {
                long topicId = ret.startTime;
                for (TopicEn topic : topicList) {
                    if (topicId == topic.getTopicId()) {
                        // One new comment adds one to the count.
                        topic.setCommentCount(topic.getCommentCount() + 1);
                        topicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicCommentDelete(boolean isFromRemote, ResultHolder<Void> ret) {
            if (isFromRemote) {
                long topicId = ret.startTime;
                for (TopicEn topic : topicList) {
                    if (topicId == topic.getTopicId()) {
                        topic.setCommentCount(topic.getCommentCount() - 1);
                        topicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicCommentShield(boolean isFromRemote, ResultHolder<Void> ret) {
            if (isFromRemote) {
                long topicId = ret.startTime;
                for (TopicEn topic : topicList) {
                    if (topicId == topic.getTopicId()) {
                        // A shielded comment is taken off the count, just as a deleted one is.
                        topic.setCommentCount(topic.getCommentCount() - 1);
                        topicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

        @Override
        public void respPostTopicShield(boolean isFromRemote, ResultHolder<Void> ret) {
            if (isFromRemote) {
                long topicId = ret.startTime;
                for (TopicEn topic : topicList) {
                    if (topicId == topic.getTopicId()) {
                        // A shielded topic leaves the list just as a deleted one does, with the
                        // break after remove needed for the same reason.
                        topicList.remove(topic);
                        topicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only the background's parent is handled; changes from any other view are ignored.
        if (v != headerBgView.getParent()) return;
        int height = bottom - top;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerBgView.getLayoutParams();
        // setLayoutParams asks for a new layout, which calls this listener again, so params are
        // set only when the height differs. For example, a parent from 0 to 540 sets 540 once, and
        // the next pass already sees 540.
        if (params.height != height) {
            params.height = height;
            headerBgView.setLayoutParams(params);
        }
        FLog.d("Test", "onLayoutChange height=" + height);
    }
}
