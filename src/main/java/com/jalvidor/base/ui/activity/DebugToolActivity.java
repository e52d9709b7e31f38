package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.JPushMessageProtocol;
import com.jalvidor.lib.core.BusinessObserver;

import java.io.File;

/**
 * 调试工具: the push messages received since start (the log JPushMessageProtocol keeps while the
 * tool is on) and the switch for verbose output ("is_verbose", read by the push receiver and the
 * file logger).
 */
public class DebugToolActivity extends TitlebarActivity {

    /**
     * The tool is on when a file named "debug" stands in the app's root folder on the card.
     */
    public static boolean isDebugToolEnabled() {
        // Checked on every call, so creating or deleting the file takes effect without a restart.
        // Only the file's existence counts, not its content.
        return new File(AppConfig.AppPath.ROOT_DIR, "debug").exists();
    }

    private TextView logText;

    /**
     * JPushMessageProtocol (manager 6) notifies each custom message it has logged.
     */
    private BusinessObserver messageObserver = new BusinessObserver() {
        @Override
        public void onResponse(boolean isSuccess, String action, Object obj) {
            // Other actions from this manager are ignored.
            if ("MESSAGE_RECEIVED".equals(action)) {
                showLog();
            }
        }

        @Override
        public int[] deliveryByManager() {
            // Ties the observer to manager 6, the same manager showLog reads.
            return new int[]{6};
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_tool);
        setTitle(R.string.debug_tool);

        TextView userText = (TextView) findViewById(R.id.tv_debug_user);
        // Shows the signed-in user's id, for matching against the server side.
        userText.setText(getString(R.string.debug_current_user, UserInfo2.getInstance(this).user_id));

        CompoundButton verboseSwitch = (CompoundButton) findViewById(R.id.cb_verbose);
        verboseSwitch.setChecked(PreferenceHelper.getInstance().getBoolean("is_verbose", false));
        verboseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on every change, so the switch holds across restarts.
                PreferenceHelper.getInstance().putBoolean("is_verbose", isChecked).commit();
            }
        });

        logText = (TextView) findViewById(R.id.tv_debug_log);
        // Shows what was logged before this screen opened. Messages logged later arrive through
        // the observer.
        showLog();
        appRuntime.addObserver(messageObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(messageObserver);
    }

    private void showLog() {
        JPushMessageProtocol protocol = (JPushMessageProtocol) appRuntime.getManager(6);
        CharSequence log = protocol.getLog();
        // An empty log shows a placeholder text instead of a blank view.
        logText.setText(log.length() == 0 ? getString(R.string.debug_no_message) : log);
    }
}
