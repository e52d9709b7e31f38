/*
 * Hosts the SDK vote view in a full-screen, non-cancelable dialog that is created once and
 * afterwards shown and hidden rather than recreated. Constructing it adds it to the given
 * FragmentManager at once, and onStart hides the dialog, so it stays out of sight until
 * showDialog. The vote view is bound to the delegate's player when the view is inflated. Its
 * callbacks toggle the delegate's progress indicator or open a survey page.
 */
package com.jalvidor.base.ui.fragment.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.fragment.DialogFragment;
import com.gensee.view.GSImplVoteView;
import com.gensee.wrap.IPlayer;

/**
 * 网络课程（直播）：功能/投票Fragment
 */

@SuppressLint("ValidFragment")
public class LiveVoteFragment extends DialogFragment<LiveBaseFragment.LiveDelegate> implements GSImplVoteView.OnVoteViewListener {

    private FragmentManager fragmentManager;

    /**
     * Because the add happens in the constructor, a new instance is committed to the manager as
     * soon as it is built, so the manager must accept transactions at that point.
     */
    public LiveVoteFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        attachFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.custom_dlg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Neither an outside touch nor back cancels the dialog; it goes away only through
        // hideDialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutRes(), container, false);
        bindVoteView(root);
        return root;
    }

    public void bindVoteView(View root) {
        IPlayer player = mDelegate.getPlayer();
        GSImplVoteView voteView = (GSImplVoteView)root.findViewById(R.id.gsVoteView);
        voteView.setOnVoteViewListener(this);
        player.setGSVoteView(voteView);
    }

    private void attachFragment() {
        FragmentTransaction trasaction = fragmentManager.beginTransaction();
        trasaction.add(this, "LiveVoteFragment");
        trasaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so each time the fragment starts the dialog is resized to full
        // screen and hidden again; showDialog brings it back.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().hide();
    }

    /**
     * If the fragment is already added, this clears the inherited dismissed and shownByMe flags
     * and unhides the fragment; otherwise the parent's show adds it.
     */
    public void showDialog() {
        if (isAdded()) {
            dismissed = false;
            shownByMe = true;
            fragmentManager.beginTransaction().show(LiveVoteFragment.this).commit();
        } else {
            super.show(fragmentManager, "LiveVoteFragment");
        }
        getDialog().show();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void hideDialog() {
        // Calls after the first are ignored until showDialog clears dismissed. The dialog is
        // hidden, not dismissed, so the fragment and its vote-view binding remain for the next
        // showDialog.
        if (dismissed) {
            return;
        }
        dismissed = true;
        shownByMe = false;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
        viewDestroyed = true;
        getFragmentManager().beginTransaction().hide(LiveVoteFragment.this).commit();
    }

    @Override
    public void onReceiveVote() {
        mDelegate.setProgressVisible(true);
    }

    @Override
    public void onVotePostUrl(String url) {
        if (isAdded()) {
            // Runs only while attached, since getActivity() and getString need a host.
            Survey2WebActivity.launchByUrl(getActivity(), url, getString(R.string.survey));
        }
    }

    @Override
    public void onVoteClose() {
        mDelegate.setProgressVisible(false);
    }

    public int getLayoutRes() {
        return R.layout.fragment_live_vote;
    }
}
