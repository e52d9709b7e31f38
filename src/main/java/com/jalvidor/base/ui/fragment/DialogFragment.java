package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.lib.base.BaseApplication;

/**
 * Base for fragments shown as a dialog, with the host delegate of BaseFragment: T is the interface
 * the host activity implements, cast unchecked on attach.
 * <p>
 * dismissed, shownByMe and viewDestroyed follow the dialog's show/dismiss cycle for subclasses
 * that show and hide an attached dialog themselves instead of dismissing it.
 */
public class DialogFragment<T> extends android.support.v4.app.DialogFragment {

    protected BaseActivity mActivity;
    public T mDelegate;
    protected ElnRuntime appRuntime;

    protected boolean dismissed;
    protected boolean shownByMe;
    protected boolean viewDestroyed;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked before the casts, so a wrong host fails here with a named message.
        if (!(context instanceof BaseActivity)) {
            throw new ClassCastException("activity must extends BaseActivity of " + getClass().toString());
        }
        mActivity = (BaseActivity) context;
        // Unchecked because T is erased: a host that does not implement T only fails where
        // mDelegate is first used as T.
        mDelegate = (T) context;
        appRuntime = (ElnRuntime) ((BaseApplication) mActivity.getApplication()).getAppRuntime();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Cleared on every show so hideDialog can close the dialog again after an earlier dismiss.
        dismissed = false;
        shownByMe = true;
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        dismissed = true;
        shownByMe = false;
        super.dismiss();
    }

    @Override
    public void onStart() {
        // A dialog started again after its view was destroyed counts as having a view once more.
        viewDestroyed = false;
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    /**
     * Closes the dialog; subclasses that keep it attached hide it instead.
     */
    public void hideDialog() {
        // dismiss() sets dismissed and show() clears it, so a second call does nothing.
        if (!dismissed) {
            dismiss();
        }
    }

    /**
     * Returns true when the dialog has taken the back press; by default the host handles it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
