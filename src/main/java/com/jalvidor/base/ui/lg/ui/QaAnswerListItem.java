/*
 * Shows one answer in a question-and-answer list and handles taps on it. setTag receives an
 * LGAnswerEn and fills in the author, time, link-formatted text, like count and state, an image
 * grid, and a preview of the first comments. onClick sends each tap to its action. Author views
 * open a home page, and the more-comments text asks ApiDataManager for comments. The agree area
 * changes the like locally and sends a like or unlike request. Any other tap opens a reply screen,
 * or offers deletion when the answer is the user's own. The commentBusy flag is shared by the
 * comment load and the delete confirmation, and is cleared only when setTag runs again.
 */
package com.jalvidor.base.ui.lg.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.BaseLinearLayout;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.LinkSpans;
import com.jalvidor.base.common.util.LinkTextFormatter;
import com.jalvidor.base.common.util.TextMovementHelper;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.LinearLayoutForListView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaReplyActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.adapter.AnswerAdapter;
import com.jalvidor.base.ui.adapter.CommentAdapter;
import com.jalvidor.base.ui.lg.entity.AnswerCommentEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class QaAnswerListItem extends BaseLinearLayout implements View.OnClickListener, LinkSpans.LinkClickListener {
    
    private SimpleDraweeView authorHeader;
    
    private TextView authorName;

    private TextView department;
    
    private TextView problemContent;
    
    private TextView agreeText;
    
    private ImageView agreeImage;
    
    /**
     * The bound answer, which stays null until setTag gets an LGAnswerEn, so onClick ignores taps
     * before then. setTag and onClick both change it in place: cached formatted text, clamped like
     * count, and like flag.
     */
    private LGAnswerEn answer;
    
    private TextView commentCountText;
    
    private TextView commentMoreText;
    
    private LinearLayoutForListView commentListView;
    
    private CommentAdapter commentAdapter;
    
    /**
     * Backs commentAdapter. setTag clears and refills this same instance, so the adapter never
     * needs a new list.
     */
    private List<LGCommentEn> comments = new ArrayList<LGCommentEn>();
    
    private NineGridlayout problemImages;
    
    /**
     * Reused on every bind and cleared at the start of image handling in setTag, so the paths of a
     * recycled item do not carry over.
     */
    private List<String> imagePaths = new ArrayList<String>();
    
    TextView timeText;
    
    /**
     * Set when a comment load or answer deletion is requested; only setTag clears it again.
     */
    private boolean commentBusy = false;

    private Context context;
    
    /**
     * Null for the two XML constructors, and in that case the like toggle in onClick changes
     * neither the flag nor the count.
     */
    private AnswerAdapter callback;
    
    public QaAnswerListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public QaAnswerListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * initViews runs before callback is assigned; it does not read callback, so this order has no
     * effect on the views.
     */
    public QaAnswerListItem(Context context, AnswerAdapter callback){
        super(context);
        initViews();
        this.callback = callback;
    }

    /**
     * Inflates the layout into this view, caches child views and attaches this as click listener.
     * The content view gets a movement method so that link spans in the formatted text respond to
     * taps.
     */
    private void initViews(){
        context = getContext();
        inflate(getContext(), R.layout.qa_answer_list_item, this);
        findViewById(R.id.layout_list_item).setOnClickListener(this);
        timeText = (TextView)findViewById(R.id.txt_time);
        authorHeader = (SimpleDraweeView) findViewById(R.id.iv_author_header);
        authorName = (TextView) findViewById(R.id.txt_author_name);
        department = (TextView) findViewById(R.id.txt_department);
        authorHeader.setOnClickListener(this);
        authorName.setOnClickListener(this);
        department.setOnClickListener(this);
        findViewById(R.id.layout_agree).setOnClickListener(this);
        agreeText = (TextView)findViewById(R.id.txtAgree);
        agreeImage = (ImageView)findViewById(R.id.imgAgree);
        problemContent = (TextView)findViewById(R.id.txt_problem_content);
        problemImages = (NineGridlayout) findViewById(R.id.txt_problem_images);
        problemContent.setMovementMethod(TextMovementHelper.create());
        commentCountText = (TextView)findViewById(R.id.txt_comment_count);
        commentMoreText = (TextView)findViewById(R.id.txt_comment_more);
        commentMoreText.setOnClickListener(this);
        commentListView = (LinearLayoutForListView)findViewById(R.id.layout_list_comment);
        commentAdapter = new CommentAdapter(comments);
        commentListView.setAdapter(commentAdapter);
    }
    
    /**
     * Binding goes through setTag, and super.setTag is not called, so getTag does not return the
     * answer. A non-answer or null argument leaves the previous content on screen, but the busy
     * flag is still reset.
     */
    @Override
    public void setTag(Object obj) {
        commentBusy = false;
        if(null==obj || !(obj instanceof LGAnswerEn)){
            return;
        }
        answer = (LGAnswerEn)obj;
        authorName.setText(answer.getPostAuthorName());
        department.setText(answer.getAnswerAuthorOrg());
        authorHeader.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(answer.getHeaderUrl())));
        timeText.setText(DateUtils.formatTime(answer.getPostTime()));
        // The formatted text is cached on the entity, so rebinding the same answer reuses it.
        // Passing this makes link taps arrive in onLinkClick.
        if(TextUtils.isEmpty(answer.getAnswerFormatContent())) {
            answer.setAnswerFormatContent(LinkTextFormatter.format(answer.getPostMessage(), this));
        }
        problemContent.setText(answer.getAnswerFormatContent());
        int agreeCount = answer.getUser_like();
        // A negative count is written back as 0, so a later like or unlike adjusts from 0 rather
        // than from the bad value.
        if(agreeCount<0){
            agreeCount = 0;
            answer.setUser_like(agreeCount);
        } 
        setAgreeCount(agreeCount);
        setLikeState(answer.isLike());
        imagePaths.clear();
        //图片
        if(answer.getPostAttachments()!=null && !answer.getPostAttachments().isEmpty()){
            for(UploadPhoto photo: answer.getPostAttachments()){
                // Attachments with an empty path are skipped. The grid is hidden when no usable
                // path remains, even if the attachment list was non-empty.
                if(TextUtils.isEmpty(photo.filepath)){
                    continue;
                }
                imagePaths.add(photo.filepath);
            }
        }
        if(imagePaths.isEmpty()){
            problemImages.setVisibility(View.GONE);
        }else{
            problemImages.setVisibility(View.VISIBLE);
            problemImages.setResourceList(imagePaths);
        }
        AnswerCommentEn _comment = answer.getComment();
        // Without comment data, or with a total of zero, all three comment views are hidden.
        if(_comment!=null && _comment.getTotal_count()>0){
            commentCountText.setVisibility(View.VISIBLE);
            int totalCount = _comment.getTotal_count();
            commentCountText.setText(getResources().getQuantityString(R.plurals.comment_count, totalCount, totalCount));
            List<LGCommentEn> _comments = _comment.getCommentList();
            if(_comments!=null && _comments.size()>0){
                commentListView.setVisibility(View.VISIBLE);
                comments.clear();
                comments.addAll(_comments);
                commentAdapter.setQuestionId(answer.getQuestion_id());
                commentAdapter.notifyDataSetChanged();
                int currentSize =comments.size();
                // Example: total 5 with 2 comments loaded shows "3 more", and the last loaded
                // comment is stored as the view's tag. currentSize is at least 1 here because the
                // list was checked to be non-empty.
                if(totalCount > currentSize){
                    commentMoreText.setVisibility(View.VISIBLE);
                    commentMoreText.setText(getResources().getString(R.string.look_more_comment, totalCount-currentSize));
                    commentMoreText.setTag(comments.get(currentSize-1));
                }else{
                    commentMoreText.setVisibility(View.GONE);
                }
            }else{
                commentMoreText.setVisibility(View.GONE);
                commentListView.setVisibility(View.GONE);
            }
        }else{
            commentCountText.setVisibility(View.GONE);
            commentMoreText.setVisibility(View.GONE);
            commentListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLinkClick(String topic) {
        // Called by the link spans built in setTag when a topic in the answer text is tapped. It
        // opens the topic screen with the "qa" source.
        QaTopicActivity.start(getContext(), topic, "qa");  
    }
    
    @Override
    public void onClick(View v) {
        if(answer==null)
            return;
        switch (v.getId()) {
        case R.id.iv_author_header:
        case R.id.txt_author_name:
        case R.id.txt_department:
            HomePageActivity.start(getContext(),answer.getPostAuthorID(), answer.getPostAuthorName(), answer.getHeaderUrl());
            break;
        case R.id.txt_comment_more:
            if(commentBusy)
                break;
            // The last comment is read from the answer's own list, not from the tag stored on the
            // view; getComment must be non-null here.
            List<LGCommentEn> _comments = answer.getComment().getCommentList();
            LGCommentEn lastComment = _comments.get(_comments.size()-1);
            if(lastComment!=null) {
                // The comment's answer_id and comment_id become the question_id and pid arguments
                // of the request.
                removeComment(lastComment.answer_id, lastComment.comment_id);
            }
            break;
        case R.id.layout_agree:
            //点赞
        	if (answer.getPostAuthorID().equals(UserInfo2.getInstance(context).getPersonId())) {//点赞自己的回答
				// Tapping like on one's own answer only shows a toast. The return skips the
				// analytics event and any request.
				ToastUtil.showToast(context, context.getString(R.string.not_zan_own_answer));
				return;
			}else{
				MobclickAgent.onEvent(context, "50012");
			}
            ApiDataManager apiDataManager = (ApiDataManager) ((ElnRuntime) BaseApplication.getInstance().getAppRuntime()).getManager(3);
            // Optimistic update: the flag and count change before any server reply. Example: liked
            // with 4 becomes unliked with 3 and an unlike request is sent. Nothing is rolled back
            // here if the request fails.
            if(answer.isLike()){
                if(callback!=null){
                    answer.setLike(false);
                    apiDataManager.unlikeAnswer(answer.getQuestion_id(), answer.getPid());
                    answer.setUser_like(answer.getUser_like()-1);
                    setAgreeCount(answer.getUser_like());
                }
            }else{
                if(callback!=null){
                    answer.setLike(true);
                    apiDataManager.likeAnswer(answer.getQuestion_id(), answer.getPid());
                    answer.setUser_like(answer.getUser_like()+1);
                    setAgreeCount(answer.getUser_like());
                    // The animation plays only on a new like, not on an unlike.
                    agreeImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.like_done));
                }
            }
            // Runs even when callback is null; the icon then just shows the unchanged state again.
            setLikeState(answer.isLike());
            break;
        default:
            // Covers the whole-item layout and any other registered view not matched above.
            // Others' answers open the reply screen with 0L as its fourth argument, and own
            // answers ask for deletion instead.
            if(!answer.getPostAuthorID().equals(UserInfo2.getInstance(context).getPersonId())){
                QaReplyActivity.start(getContext(), answer.getQuestion_id(), answer.getPid(), 0L, answer.getPostAuthorID(), answer.getPostAuthorName());
            }else{
                //对自己的回复,弹出对话框删除
                confirmDeleteAnswer();
            }
            break;
        }
    }
    
    /**
     * 加载更多评论
     */
    private void removeComment(final long question_id,final long pid){
        // Sets the busy flag before the request; this method never resets it.
        commentBusy = true;
        ((ApiDataManager)ElnApplication.getInstance().getAppRuntime().getManager(3)).getAnswerComments(question_id, pid);
    }
    
    /**
     * 确认删除回答
     */
    private void confirmDeleteAnswer(){
        // The delete action is ignored while busy, and otherwise sets busy before requesting
        // deletion with the answer's comment count. Cancel has no listener.
        ConfirmDialog.show(getContext(), getResources().getString(R.string.dlg_title), getContext().getString(R.string.delete_comment),
                getResources().getString(R.string.delete), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog confirmdialog, View clickview) {
                        if(commentBusy)
                            return;
                        commentBusy = true;
                        ApiDataManager apiDataManager = (ApiDataManager)ElnApplication.getInstance().getAppRuntime().getManager(3);
                        apiDataManager.deleteAnswer(answer.getQuestion_id(), answer.getPid(),answer.getCommentCount());
                    }
                }, getResources().getString(R.string.cancel),
                null).show();
    }
    
    /**
     * 点赞数
     * @param agreeCount
     */
    private void setAgreeCount(int agreeCount){
        // NumberUtils.format turns the raw count into the displayed text.
        agreeText.setText(NumberUtils.format(agreeCount));
    }
    
    /**
     * 点赞状态
     * @param state
     */
    private void setLikeState(boolean state){
        // Liked uses the done icon and one text color, unliked the normal icon and another. The
        // count is set separately by setAgreeCount.
        if(state){
            agreeText.setTextColor(getResources().getColor(R.color.color_f));
            agreeImage.setImageResource(R.drawable.icon_like_done);
        }else{
            agreeText.setTextColor(getResources().getColor(R.color.color_b));
            agreeImage.setImageResource(R.drawable.icon_like_normal);
        }
    }
    
}
