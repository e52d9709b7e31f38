// Stand-in for the Gensee SDK's GSImplVoteView (com.gensee.view): the vote pane. When the room
// opens a vote the bound player shows it here (subject and options) and the listener hears
// onReceiveVote; the user picks an option and submits it through the player, and once the room
// has taken it the vote closes here and the listener hears onVoteClose.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gensee.wrap.LiveRoom;
import com.gensee.wrap.PlayerWrapper;

import java.util.List;

public class GSImplVoteView extends LinearLayout {
    private TextView subjectView;
    private RadioGroup optionsView;
    private Button submitView;
    private OnVoteViewListener listener;
    private PlayerWrapper player;
    private LiveRoom.Vote vote;

    public GSImplVoteView(Context context) {
        super(context);
        init(context);
    }

    public GSImplVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSImplVoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        subjectView = new TextView(context);
        optionsView = new RadioGroup(context);
        submitView = new Button(context);
        submitView.setText(android.R.string.ok);
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        addView(subjectView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(optionsView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(submitView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        submitView.setVisibility(GONE);
    }

    public void setOnVoteViewListener(OnVoteViewListener listener) {
        this.listener = listener;
    }

    /** Called by the player this view is bound to. */
    public void bindPlayer(PlayerWrapper player) {
        this.player = player;
    }

    /** A vote the room opened. */
    public void showVote(LiveRoom.Vote vote) {
        this.vote = vote;
        subjectView.setText(vote.getSubject());
        optionsView.removeAllViews();
        List<String> options = vote.getOptions();
        for (int i = 0; i < options.size(); i++) {
            RadioButton option = new RadioButton(getContext());
            option.setId(i + 1);
            option.setText(options.get(i));
            optionsView.addView(option);
        }
        submitView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onReceiveVote();
        }
    }

    /** The room took the user's choice in vote. */
    public void closeVote(LiveRoom.Vote vote) {
        if (this.vote != vote) {
            return;
        }
        this.vote = null;
        subjectView.setText("");
        optionsView.removeAllViews();
        submitView.setVisibility(GONE);
        if (listener != null) {
            listener.onVoteClose();
        }
    }

    private void submit() {
        int checked = optionsView.getCheckedRadioButtonId();
        if (vote != null && player != null && checked > 0) {
            player.submitVote(vote.getId(), checked - 1);
        }
    }

    /** What the vote pane tells the screen around it. */
    public interface OnVoteViewListener {
        void onReceiveVote();

        /** The vote is answered on a web page at url. */
        void onVotePostUrl(String url);

        void onVoteClose();
    }
}
