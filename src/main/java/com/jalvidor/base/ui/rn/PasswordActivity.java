/*
 * Opens the React "modify_password" screen and listens for the password change result while the
 * activity is alive. On success it shows a toast and calls registerObserver on the LoginProtocol
 * manager; a failure does nothing here.
 */
package com.jalvidor.base.ui.rn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.LoginProtocol;
import com.jalvidor.lib.util.ToastUtil;

public class PasswordActivity extends ElnReactBaseActivity {

    /**
     * Anonymous listener held in a field so the same instance can be added and later removed.
     */
    private ActivityInfoListener passwordListener = new ActivityInfoListener() {
        @Override
        public void respModifyPassword(boolean success) {
            if (success) {
                ToastUtil.showToast(activityContext,activityContext.getString(R.string.password_modify_success_then_login));
                ((LoginProtocol) appRuntime.getManager(0)).registerObserver();
            }
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, PasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Registered after super.onCreate has started the React app, and removed in onDestroy
        // before super runs.
        appRuntime.addObserver(passwordListener);
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(passwordListener);
        super.onDestroy();
    }

    @Override
    protected String getModuleType() {
        return "modify_password";
    }
}
