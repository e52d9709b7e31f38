package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.lib.thread.ThreadPool;

/**
 * Success screen that calls navigateNext two seconds after each resume.
 */
public class BindPhoneNumberSucFragment extends BaseFragment<BindPhoneNumberSucFragment.BindPhoneNumberSucCallback> {

    public interface  BindPhoneNumberSucCallback {
        void navigateNext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bind_suc, container, false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        ThreadPool.getUIHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The delayed task is never cancelled, so it skips the callback once the fragment
                // is detached.
                if (!isAdded()) {
                    return;
                }
                mDelegate.navigateNext();
            }
        }, 2 * 1000);        // 2s
    }
}
