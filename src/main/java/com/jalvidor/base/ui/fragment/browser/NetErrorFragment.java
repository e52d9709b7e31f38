/*
 * Shows a network-error screen in the browser and hands recovery back to a delegate reached
 * through mDelegate. The delegate supplies the title text and performs the retry. Retry runs when
 * the retry button is tapped, and also in onResume whenever a connection is present, so coming
 * back from the system settings screen reloads without a tap. The settings button opens a dialog
 * that can launch the wireless settings, and the back button passes to the hosting activity's back
 * handling.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.lib.util.network.NetworkUtil;

public class NetErrorFragment extends BaseFragment<NetErrorFragment.NetErrorDelegate> implements View.OnClickListener {
    private View rootView;
    private TextView retryView;
    private TextView setNetView;
    private TextView titleView; // 标题
    private RelativeLayout leftButton;

    /**
     * Implemented by the host: retry reloads the failed content, and getErrorTitle supplies the
     * text for the title bar.
     */
    public interface NetErrorDelegate {
        void retry();
        String getErrorTitle();
    }

    /**
     * Does nothing until onCreateView has bound titleView, so the host can call it at any time to
     * re-read the delegate's title.
     */
    public void refreshTitle() {
        if (titleView != null) {
            titleView.setText(mDelegate.getErrorTitle());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.browser_net_error_layout, container, false);
        bindViews();
        setListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the settings screen opened by
        // showNetSettingDialog, so a restored connection retries at once.
        if (NetworkUtil.isNetworkConnected(mActivity)) {
            mDelegate.retry();
        }
    }

    private void bindViews() {
        retryView = (TextView) rootView.findViewById(R.id.tv_error_retry);
        setNetView = (TextView) rootView.findViewById(R.id.tv_error_set_net);
        titleView = (TextView) rootView.findViewById(R.id.title);
        leftButton = (RelativeLayout) rootView.findViewById(R.id.left_btn);
    }

    private void setListeners() {
        retryView.setOnClickListener(this);
        setNetView.setOnClickListener(this);
        // Sets the title once at inflation; refreshTitle updates it later. mDelegate must already
        // be set here, or this call throws.
        titleView.setText(mDelegate.getErrorTitle());
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_error_retry:
                mDelegate.retry();
                break;
            case R.id.tv_error_set_net:
                showNetSettingDialog(mActivity);
                break;
            case R.id.left_btn:
                mActivity.onBackPressed();
                break;
        }
    }

    /**
     * Static and needs only a Context, so it does not depend on this fragment's views. The
     * positive button starts the system wireless settings screen from that context; the negative
     * button only dismisses the dialog.
     */
    public static void showNetSettingDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.net_setting_info));
        builder.setMessage(context.getString(R.string.net_unuse_try_set));
        builder.setPositiveButton(context.getString(R.string.setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

}
