/*
 * Shows a pull-to-refresh list of personal Q&A messages for one show type, paged by message id.
 * newInstance stores the show type in the fragment arguments, and onCreateView reads it back.
 * initView then wires up the XListView, the adapter and the empty-state container, and requests
 * the first page. Requests go out through ApiDataManager.getPersonalMessages, and onResult merges
 * each batch into the shared messages list and picks the empty-state style. The inner adapter
 * binds each message by its type: clicks on the avatar, name or department open HomePageActivity,
 * and clicks on the body open QaDetailActivity.
 */
package com.jalvidor.base.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.LinkSpans;
import com.jalvidor.base.common.util.LinkTextFormatter;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.PersonalMessageEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class QaMessageFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Backing list shared with the adapter. onResult changes it in place and then notifies the
     * adapter, so it should be mutated rather than reassigned.
     */
    private ArrayList<PersonalMessageEn> messages = new ArrayList<>();
    private XListView listView;
    private QaMessageAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Passed unchanged to every getPersonalMessages request. It is -1 when the arguments carry no
     * EXTRA_SHOW_TYPE.
     */
    private int showType;

    public static QaMessageFragment newInstance(int showType) {
        Bundle bundle = new Bundle();
        QaMessageFragment fragment = new QaMessageFragment();
        bundle.putInt("EXTRA_SHOW_TYPE", showType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_qa_message, container, false);
        // Read before initView because initView ends by loading the first page, and that request
        // needs showType.
        showType = getArguments().getInt("EXTRA_SHOW_TYPE", -1);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {
        listView = (XListView) contentView.findViewById(R.id.msg_list);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        adapter = new QaMessageAdapter(messages);
        listView.setAdapter(adapter);

        emptyContainer = (EmptyEmbeddedContainer) contentView.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
        // The loading style stays until onResult resets it to normal. onResult may then switch it
        // to no-data or retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        loadFirstPage();
    }

    /**
     * Merges one batch: minMsgId 0 marks a first-page result that replaces the list, and any other
     * value appends. Example: a first page of 20 clears the list, fills it with 20 and reports 20
     * < 20, which is false. A later batch of 7 with a non-zero minMsgId appends to make 27 and
     * reports true.
     */
    public void onResult(boolean success, long minMsgId, List<PersonalMessageEn> personalMessages) {
        // Reset first so that each branch below only needs to set a non-normal style where one
        // applies.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        if (success) {
            if (personalMessages != null) {
                if (minMsgId == 0) {
                    messages.clear();
                }
                messages.addAll(personalMessages);
                adapter.notifyDataSetChanged();

                // The list is empty only after a first-page result with no items, which shows the
                // no-data view rather than retry.
                if (messages.size() == 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                // a page of fewer than 20 items means there is nothing more to load
                listView.onLoadComplete(personalMessages.size() < 20);
            } else {
                // A successful call with no list is handled like a failure. The held items stay,
                // and the flag comes from the total held, so 45 loaded messages give false.
                listView.onLoadComplete(messages.size() < 20);
                if (messages.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            }
        } else {
            listView.onLoadComplete(messages.size() < 20);
            // Retry is offered only when nothing is on screen. With items already shown, a failed
            // load leaves them in place.
            if (messages.isEmpty()) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    /**
     * Passes 0 as the message id, which matches the minMsgId == 0 branch in onResult that replaces
     * the list.
     */
    private void loadFirstPage() {
        ApiDataManager ldm = (ApiDataManager) appRuntime.getManager(3);
        ldm.getPersonalMessages(showType, 0L);
    }

    private void loadNextPage() {
        ApiDataManager ldm = (ApiDataManager) appRuntime.getManager(3);
        // Uses the id of the last message held as the cursor for the next batch. This requires
        // messages to be non-empty.
        ldm.getPersonalMessages(showType, messages.get(messages.size()-1).getId());
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    @Override
    public void onRefreshStart() {

    }

    /**
     * Binds PersonalMessageEn rows into qa_message_list_item. It is also the click listener for
     * the clickable views in each row and the link listener for formatted text. Each clickable
     * view carries its message as its tag so that onClick can recover it.
     */
    class QaMessageAdapter extends BaseListAdapter<PersonalMessageEn> implements View.OnClickListener, LinkSpans.LinkClickListener {

        public QaMessageAdapter(List<PersonalMessageEn> l) {
            super(l);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.qa_message_list_item;

        }

        @Override
        protected void bindItem(ViewHolder holder, PersonalMessageEn messageEn, int position) {
            SimpleDraweeView avatarView = (SimpleDraweeView) holder.getView(R.id.iv_author_header);
            // An empty URL clears the image so that a reused row does not keep another message's
            // avatar.
            if(!TextUtils.isEmpty(messageEn.getStaff_header_url())) {
                avatarView.setImageURI(Uri.parse(messageEn.getStaff_header_url()));
            } else {
                avatarView.setImageURI((Uri) null);
            }

            String staffName = messageEn.getStaff_name();
            // When more than one account is behind a message, "..." plus the et_al string is
            // appended to the name.
            if (messageEn.getAccount_num() > 1) {
                staffName += "..."  + getString(R.string.et_al);
            }
            holder.getTextView(R.id.txt_author_name).setText(staffName);
            holder.getTextView(R.id.txt_department).setText(messageEn.getStaff_org());

            avatarView.setOnClickListener(this);
            avatarView.setTag(messageEn);
            TextView tv = holder.getTextView(R.id.txt_author_name);
            tv.setOnClickListener(this);
            tv.setTag(messageEn);
            tv = holder.getTextView(R.id.txt_department);
            tv.setOnClickListener(this);
            tv.setTag(messageEn);


            tv = holder.getTextView(R.id.txt_time);
            tv.setText(DateUtils.formatTime(messageEn.getCreate_time()));

            tv = holder.getTextView(R.id.msg_content);
            // Reset to the normal colour on every bind, because a deleted-answer row switches it
            // to color_c and the view may be reused.
            tv.setTextColor(tv.getResources().getColor(R.color.color_a));
            final int type = messageEn.getType();

            // Text depends on type: 2 shows the answer, 1 and 4 show the question. For 3 and 5, a
            // deleted answer shows a hint; otherwise 3 shows the answer and 5 the formatted
            // comment. Topic links in formatted text call back onLinkClick.
            if (type == 2) {
                tv.setText(LinkTextFormatter.format(messageEn.getAnswer_content(), this));
            } else if (type == 1 || type == 4) {
                tv.setText(LinkTextFormatter.format(messageEn.getQuestion_content(), this));
            } else if (type == 3 || type == 5) {
                if (messageEn.isDelete()) {
                    tv.setTextColor(tv.getResources().getColor(R.color.color_c));
                    tv.setText(R.string.hint_answer_delete);
                } else {
                    if (type == 3) {
                        tv.setText(LinkTextFormatter.format(messageEn.getAnswer_content(), this));
                    } else {
                        // the formatted comment text is built lazily on first display
                        if (TextUtils.isEmpty(messageEn.getAnswerCommentFormatContent())) {
                            ContentFormatter.formatAnswerComment(tv.getContext(), messageEn);
                        }
                        tv.setText(messageEn.getAnswerCommentFormatContent());
                    }
                }
            }

            // The row, the body text and the body's parent all route to onClick. The row case is
            // resolved through the row's tag.
            holder.getConvertView().setOnClickListener(this);
            tv = holder.getTextView(R.id.msg_content);
            tv.setTag(messageEn);
            tv.setOnClickListener(this);
            ((View)(tv.getParent())).setOnClickListener(this);

            tv = holder.getTextView(R.id.txt_tag);
            bindActionTag(tv, messageEn.getAccount_num(), type);
        }

        @Override
        public void onLinkClick(String topic) {
            QaTopicActivity.start(getActivity(), topic, "qa");
        }

        /**
         * Sets the action label from the type using the same grouping as the body text. Types
         * outside 1 to 5 set no text.
         */
        private void bindActionTag(TextView tag, int accountNum, int type) {
            switch (type) {
                case 2:
                    tag.setText("" + getString(R.string.zan_your_answer));
                    break;
                case 1:
                    tag.setText("" + getString(R.string.answer_the_question));
                    break;
                case 4:
                    tag.setText("" + getString(R.string.invite_you_answer_question));
                    break;
                case 3:
                case 5:
                    tag.setText("" + getString(R.string.comment_your_answer));
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A row click expects the row's tag to be its ViewHolder and is handled as a click
                // on that row's body text.
                case R.id.qa_msg_list_item:
                    ViewHolder holder = (ViewHolder) v.getTag();
                    onClick(holder.getTextView(R.id.msg_content));
                    break;
                case R.id.msg_content:
                    // Builds an LGProblemEn with only the question id and content, then opens the
                    // detail screen with it.
                    PersonalMessageEn item = (PersonalMessageEn) v.getTag();
                    LGProblemEn problem = new LGProblemEn();
                    problem.setId(item.getQuestion_id());
                    problem.setContent(item.getQuestion_content());
                    QaDetailActivity.start(getActivity(), problem);
                    break;
                case R.id.iv_author_header:
                case R.id.txt_author_name:
                case R.id.txt_department:
                    item = (PersonalMessageEn) v.getTag();
                    // Opens the home page of the notifier account, passing the staff name and
                    // avatar URL along.
                    HomePageActivity.start(getActivity(), Integer.toString(item.getNotifier_account_id()), item.getStaff_name(), item.getStaff_header_url());
                    break;
            }
        }
    }
}
