package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.lib.thread.ThreadPool;

/**
 * Success screen that calls finishPage two seconds after each resume.
 */
public class BindEmailSucFragment extends BaseFragment<BindEmailSucFragment.BindEmailSucCallback> {

    public interface BindEmailSucCallback {
        public void finishPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bind_suc, container, false);
        initViews(root);

        return root;
    }

    private void initViews(View root) {
        ImageView image = (ImageView) root.findViewById(R.id.iv_bind_suc);
        image.setImageResource(R.drawable.tied_to_the_mail);
    }

    @Override
    public void onResume() {
        super.onResume();

        ThreadPool.getUIHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The delayed task is not cancelled, so it checks whether the activity is still
                // alive before calling back.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                mDelegate.finishPage();
            }
        }, 2 * 1000);        // 2s
    }
}
