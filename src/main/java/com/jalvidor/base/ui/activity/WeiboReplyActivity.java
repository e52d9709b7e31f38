/*
 * Collects the text of a comment or reply and sends it by one of two paths. When the launching
 * intent carries a MomentEn parcel, it builds a MomentReplyEn for MomentManager and allows 140
 * characters; otherwise it builds a TopicCommentEn for ApiDataManager and allows 1000. The static
 * start helpers pack the target ids into extras and onResolveIntent reads them back, while
 * onCreate registers two response observers before initViews and initData wire up the title bar,
 * editor and contact picker. Responses arrive later on those observers, which close the screen
 * with RESULT_OK on success, and onDestroy unregisters them. Picking contacts through
 * InvitePersonActivity fills receivers and inserts or strips @name mentions in the editor.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.ContactListEn;
import com.jalvidor.base.common.entity.TopicCommentEn;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.entity.MomentReplyEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MentionUserEn;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WeiboReplyActivity extends TitlebarActivity implements View.OnClickListener {

    private EditText replyEdit;

    private Context context;

    /**
     * Cleared in onDestroy; no code in this class reads it.
     */
    public boolean alive = true;
    ArrayList<ContactEn> selectedContacts;

    /**
     * initViews sets this to 140 for moment comments or 1000 for topic comments, and both the send
     * check and the live counter compare the trimmed text length against it.
     */
    private int maxLength; // 默认是1000

    /**
     * Zero means a top-level comment on the post; any other value makes the send handler attach it
     * as the comment being answered.
     */
    long replyCommentId;
    String replyToUserId, blogAuthorId;
    long blogId;
    /**
     * User ids of the contacts picked in the contact screen, rebuilt on each pick result and sent
     * only with moment comments.
     */
    ArrayList<String> receivers;
    private ImageView chooseContactView;
    private String replyToName;
    /**
     * Raised just before a moment comment is sent and cleared when either response observer fires;
     * while it is true the send button only shows a wait toast.
     */
    boolean committing = false;

    /**
     * On success it hides the keyboard, reports RESULT_OK and closes. On failure with a list of
     * rejected words it masks each one in the editor so the user can edit and resend. A generic
     * failure toast appears only when the result has neither words nor a message.
     */
    private MomentResponseObserver momentReplyListener = new MomentResponseObserver() {

        @Override
        public void onCommentAdded(boolean success, MomentEn moment, ActionResult result) {
            committing = false;
            if (success) {
                hideSoftKeyboard(context, replyEdit);
                setResult(RESULT_OK);
                ToastUtil.showToast(WeiboReplyActivity.this, R.string.commit_success);
                finish();
            } else {
                if (result != null) {
                    if (result.data != null && result.data.size() > 0) {
                        // mask the rejected words with asterisks
                        String content = replyEdit.getText().toString();
                        // For example, the rejected word "abc" in "say abc now" becomes a run of
                        // three stars, giving "say *** now"; String.replace swaps every
                        // occurrence, not just the first.
                        int listLen = result.data.size();
                        for (int i = 0; i < listLen; i++) {
                            String word = result.data.get(i);
                            int wordLen = word.length();
                            String starStr = "";
                            for (int j = 0; j < wordLen; j++) {
                                starStr += "*";
                            }
                            content = content.replace(word, starStr);
                        }
                        replyEdit.setText(content);
                    } else {
                        if (TextUtils.isEmpty(result.message)) {
                            ToastUtil.showToast(context, R.string.commit_fail);
                        }
                    }

                }
            }
        }
    };

    /**
     * Handles the topic-path response and acts only on success, with the same hide-keyboard,
     * RESULT_OK and finish sequence as the moment path.
     */
    private ApiResponseDispatcher topicCommentListener = new ApiResponseDispatcher() {
        @Override
        public void respPostTopicComment(boolean isSuccess, ResultHolder<Void> dataOrExcpetion) {
            committing = false;
            if (isSuccess) {
                hideSoftKeyboard(context, replyEdit);
                setResult(RESULT_OK);
                ToastUtil.showToast(WeiboReplyActivity.this, R.string.commit_success);
                finish();
            }
        }
    };

    /**
     * Takes the same extras as start plus the MomentEn parcel, whose presence selects the moment
     * path and the 140-character limit. The reply comment id travels under EXTRA_DATA_AUTHORNAME
     * and the replied-to user id under EXTRA_ISREPLY, and onResolveIntent reads them from those
     * same keys, so renaming a key means changing both sides.
     */
    public static void startForMoment(Activity activity, long blogId, String blogAuthorId, long replyCommentId, String replyToUserId,
                                      String replyToName, MomentEn moment, int requestCode) {
        Intent intent = new Intent(activity, WeiboReplyActivity.class);
        Bundle b = new Bundle();
        b.putLong("EXTRA_DATA_BLOGID", blogId);
        b.putString("EXTRA_DATA_AUTHORID", blogAuthorId);
        b.putLong("EXTRA_DATA_AUTHORNAME", replyCommentId);
        b.putString("EXTRA_ISREPLY", replyToUserId);
        b.putString("EXTRA_COMMENT_USER_NAME", replyToName);
        b.putParcelable("EXTRA_MICROBLOG_DATA", moment);
        intent.putExtras(b);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches without a MomentEn, so the screen posts a topic comment and hides the contact
     * picker.
     */
    public static void start(Activity activity, long blogId, String blogAuthorId, long replyCommentId, String replyToUserId, String replyToName,
                             int requestCode) {
        Intent intent = new Intent(activity, WeiboReplyActivity.class);
        Bundle b = new Bundle();
        b.putLong("EXTRA_DATA_BLOGID", blogId);
        b.putString("EXTRA_DATA_AUTHORID", blogAuthorId);
        b.putLong("EXTRA_DATA_AUTHORNAME", replyCommentId);
        b.putString("EXTRA_ISREPLY", replyToUserId);
        b.putString("EXTRA_COMMENT_USER_NAME", replyToName);
        intent.putExtras(b);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_reply);
        // Both observers are registered before any send can happen, and onDestroy removes these
        // same two instances.
        appRuntime.addObserver(momentReplyListener);
        appRuntime.addObserver(topicCommentListener);
        // Must be set before initViews, because the listeners created there use it for toasts.
        context = WeiboReplyActivity.this;
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the keyboard on the editor each time the screen comes back to the front.
        PushWeiboActivity.showKeyboard(replyEdit);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        alive = false;
        appRuntime.removeObserver(momentReplyListener);
        appRuntime.removeObserver(topicCommentListener);
        super.onDestroy();
    }

    /**
     * Requires the intent to carry extras, which both start helpers supply.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        Bundle b = intent.getExtras();
        blogId = b.getLong("EXTRA_DATA_BLOGID");
        blogAuthorId = b.getString("EXTRA_DATA_AUTHORID");
        replyCommentId = b.getLong("EXTRA_DATA_AUTHORNAME");
        replyToUserId = b.getString("EXTRA_ISREPLY");
        replyToName = b.getString("EXTRA_COMMENT_USER_NAME");
    }

    /**
     * The MomentEn extra is read here, again in the send handler and again at the end, and each
     * read decides moment versus topic behaviour.
     */
    private void initViews() {
        MomentEn moment = getIntent().getParcelableExtra("EXTRA_MICROBLOG_DATA");
        if (moment != null) {
            maxLength = 140;
        } else {
            maxLength = 1000;
        }
        setTitle(R.string.comment);
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(1, R.string.back);
        setTitlebarText(2, R.string.send);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarClickListener(2, new TitlebarClickListener() {

            @Override
            public boolean onTitlebarClick(View view) {
                // Blocks a second send while a moment comment is in flight.
                if (committing) {
                    ToastUtil.showToast(context, R.string.committing_wait);
                    return true;
                }
                String tmp = replyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(tmp)) {
                    ToastUtil.showToast(context, R.string.content_not_empty);
                    return true;
                }
                // The check uses the trimmed text, so leading and trailing spaces do not count
                // toward the limit.
                if (tmp.length() > maxLength) {
                    ToastUtil.showLongToast(context, getString(R.string.hint_weibo_content_limit, maxLength));
                    return true;
                }

                MomentEn moment = getIntent().getParcelableExtra("EXTRA_MICROBLOG_DATA");
                if (moment != null) {
                    MomentReplyEn reply = new MomentReplyEn();
                    reply.blog_id = blogId;
                    reply.receivers = receivers;
                    reply.blog_author_id = blogAuthorId;
                    // With a reply comment id the reply targets that comment's author; otherwise
                    // it is addressed to the post's author.
                    if (replyCommentId != 0) {
                        reply.reply_comment_id = replyCommentId;
                        reply.reply_to_user_id = replyToUserId;
                    } else {
                        reply.reply_to_user_id = blogAuthorId;
                    }

                    reply.content = tmp;


                    // Raised only after every check has passed, so an early return never leaves
                    // the button locked.
                    committing = true;
                    MomentManager momentManager = (MomentManager) appRuntime.getManager(2);
                    momentManager.commentMoment(reply, moment);
                } else {
                    TopicCommentEn comment = new TopicCommentEn();
                    comment.setTopicId(blogId);
                    // Topic comments carry only the topic id, an optional reply id and the text;
                    // receivers and mentions are not sent on this path.
                    if (replyCommentId != 0) {
                        comment.setReplyId(replyCommentId);
                    }
                    comment.setContent(tmp);
                    ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
                    manager.publishTopicComment(comment);
                }

                return true;
            }
        });

        TextView charsLimitText = (TextView) findViewById(R.id.chars_limit_text);
        // Shows the full allowance before anything is typed, for example 140 for a moment comment.
        charsLimitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, maxLength, maxLength));

        replyEdit = (EditText) findViewById(R.id.reply_edt);
        replyEdit.addTextChangedListener(new TextWatcher() {

            // Set when a single edit inserts more than 10 characters, such as a paste, so
            // afterTextChanged asks the editor to re-measure.
            private boolean needsLayout = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after > 10) {
                    needsLayout = true;
                } else {
                    needsLayout = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tmp = s.toString().trim();
                // leftCount can go negative: 150 trimmed characters against a 140 limit gives -10,
                // which turns the counter red and shows -10 until the text is shortened.
                int leftCount = maxLength - tmp.length();
                if (leftCount < 0) {
                    charsLimitText.setTextColor(0xffff0000);
                } else {
                    charsLimitText.setTextColor(getResources().getColor(R.color.z_3_c));
                }
                charsLimitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, leftCount, leftCount));
                if (needsLayout) {
                    replyEdit.requestLayout();
                }
            }

        });

        chooseContactView = (ImageView) findViewById(R.id.reply_choosecontact);

        MomentEn momentEn = getIntent().getParcelableExtra("EXTRA_MICROBLOG_DATA");

        // Mentioning contacts is offered only on the moment path, since only MomentReplyEn carries
        // receivers.
        if (momentEn == null) {
            chooseContactView.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // receivers must exist before any contact-pick result arrives, because onActivityResult
        // clears and refills it.
        receivers = new ArrayList<String>();

        // The hint names the person being answered, taken from the extras read in onResolveIntent.
        replyEdit.setHint(getString(R.string.reply_to, replyToName));
        chooseContactView.setOnClickListener(this);
        replyEdit.requestFocus();
    }

    /**
     * Does nothing when the view is null or not attached to a window, since hiding needs the
     * window token.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Maps user id strings to the users mentioned so far; onActivityResult uses it to find
     * mentions whose contact is no longer selected.
     */
    HashMap<String, MentionUserEn> mentionedUsers = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches the request code passed to InvitePersonActivity in onClick.
                case 555:
                    Bundle b = data.getExtras();
                    if (b != null) {
                        // The class loader is set before the list is unparcelled so the contact
                        // parcelables can be resolved.
                        b.setClassLoader(ContactListEn.class.getClassLoader());
                        selectedContacts = b.getParcelableArrayList("list");
                        if (selectedContacts != null) {
                            receivers.clear();
                            for (int i = 0; i < selectedContacts.size(); i++) {
                                ContactEn contact = selectedContacts.get(i);
                                if (contact != null) {
                                    // Ids are stored as strings so they compare against the
                                    // mentionedUsers keys in the cleanup loop below.
                                    receivers.add("" + contact.user_id);


                                    MentionUserEn user = new MentionUserEn();
                                    user.setUserId(Integer.toString(contact.user_id));
                                    user.setUserName(contact.staff_name);
                                    mentionedUsers.put(user.getUserId(), user);

                                    int index = replyEdit.getSelectionStart();

                                    Editable editable = replyEdit.getText();
                                    String mentionStr = "@" + contact.staff_name;

                                    // Inserts "@name " at the cursor only if "@name" is not
                                    // already in the text, so picking the same contact again adds
                                    // no duplicate; a contact named Li inserts "@Li ".
                                    if (!editable.toString().contains(mentionStr)) {

                                        editable.insert(index, mentionStr + " ");
                                    }
                                }
                            }

                            // drop mentions of users that are no longer selected
                            Iterator<Map.Entry<String, MentionUserEn>> iterator = mentionedUsers.entrySet().iterator();
                            // For each mapped user whose id is missing from the new receivers
                            // list, every "@name " is removed; the trailing space must match the
                            // text inserted above for the removal to find it.
                            while (iterator.hasNext()) {
                                Map.Entry<String, MentionUserEn> next = iterator.next();
                                if (!receivers.contains(next.getKey())) {
                                    String mentionStr = "@" + next.getValue().getUserName() + " ";
                                    String newStr = replyEdit.getText().toString().replace(mentionStr, "");
                                    replyEdit.setText(newStr);
                                }
                            }

                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_choosecontact:
                // Passes the current selection so the picker opens with those contacts already
                // marked, and its result comes back under request code 555.
                InvitePersonActivity.start(this, 555, InvitePersonActivity.INVITE_TYPE_LG_DISCUSS, selectedContacts,
                        null);
                break;

            default:
                break;
        }
    }

}
