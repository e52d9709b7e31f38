/*
 * Runs the phone binding flow by swapping one fragment at a time into the bind_content container,
 * according to a BindStep value. The fragments call back into the activity through the callback
 * interfaces it implements. The activity forwards each request to the UserBusinessManager from
 * appRuntime, tagged with this instance's tag. Results come back through an observer that is
 * registered in onCreate and removed in onDestroy. Each handler drops results carrying another
 * tag, stores the new number in the shared user info, and moves to the next step.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.fragment.BindPhoneFailFragment;
import com.jalvidor.base.ui.fragment.BindPhoneNumberFragment;
import com.jalvidor.base.ui.fragment.BindPhoneNumberSucFragment;
import com.jalvidor.base.ui.fragment.IdentifyFragment;
import com.jalvidor.base.ui.fragment.UnbindPhoneNumberFragment;
import com.jalvidor.lib.util.ToastUtil;

public class BindPhoneNumberActivity extends TitlebarActivity implements
        BindPhoneNumberFragment.BindPhoneNumberCallback, BindPhoneNumberSucFragment.BindPhoneNumberSucCallback,
        IdentifyFragment.IdentifyDelegate, UnbindPhoneNumberFragment.Delegate {
    /**
     * Bound number: it comes from the start intent, then savePhoneNumber replaces it after a bind
     * or unbind; null means nothing is bound.
     */
    private String phoneNumber = null;
    /**
     * Set only by bindPhone and read only by submitName, which sends nothing unless both this and
     * verifyCode are non-empty.
     */
    private String verifyAccount = null;
    private String verifyCode = null;
    private boolean showIgnore; // 显示跳过按钮
    /**
     * Each step fragment is created on the first showStep that needs it and reused after that, so
     * a fragment keeps its own state between visits.
     */
    private BindPhoneNumberFragment bindFragment = null;
    private UnbindPhoneNumberFragment unbindFragment = null;
    private BindPhoneNumberSucFragment successFragment = null;
    private IdentifyFragment identifyFragment = null;
    private BindPhoneFailFragment failFragment = null;

    /**
     * Failure codes matched in onBindPhone: 10001 goes to the identify step and 10002 to the fail
     * screen; any other failure code leaves the current step showing.
     */
    private final int verificationCode = 10001;
    private final int failedCode = 10002;
    /**
     * Set to toString() in onCreate and sent with every manager request, so isSameTag can drop
     * results meant for another instance.
     */
    private String activityTag;

    /**
     * Every handler returns at once when the tag is not this activity's, because the observer
     * receives results for requests from any instance.
     */
    private ActivityInfoListener bindListener=new ActivityInfoListener(){
        @Override
        public void onUnbindPhone(boolean result, String tag) {
            if (!isSameTag(tag))
                return;
            if (result) {
                // A successful unbind clears the stored number, both here and in the saved user
                // info, and returns to the bind form.
                savePhoneNumber(null);
                showStep(BindStep.BIND);
            }
        }

        @Override
        public void onSendVerifyCode(boolean result, String tag) {
            if (!isSameTag(tag))
                return;
            if (result) {
                ToastUtil.showToast(BindPhoneNumberActivity.this, getString(R.string.dynamic_send_wait_receive));
            } else {
                // A failed send resets the bind fragment's countdown; a successful one only shows
                // a toast.
                if (bindFragment != null) {
                    bindFragment.resetCountdown();
                }
            }
        }

        @Override
        public void onBindPhone(boolean result, String tag, String phoneNumber, int code) {
            if (!isSameTag(tag))
                return;
            if (result) {
                savePhoneNumber(phoneNumber);
                showStep(BindStep.SUC);
                if (bindFragment != null) {
                    bindFragment.clearInputs();
                }
            } else {
                switch (code) {
                    case verificationCode:
                        if (bindFragment != null) {
                            bindFragment.clearInputs();
                        }
                        showStep(BindStep.VERIFICATION);
                        break;
                    case failedCode:
                        if (bindFragment != null) {
                            bindFragment.clearInputs();
                        }
                        showStep(BindStep.FAILED);
                        break;
                }
            }
        }

        @Override
        public void onBindAfterIdentify(boolean result, String phoneNumber, String tag) {
            if (!isSameTag(tag))
                return;
            if (result) {
                savePhoneNumber(phoneNumber);
                showStep(BindStep.SUC);
                if (bindFragment != null) {
                    bindFragment.clearInputs();
                }
            }
        }
    };

    /**
     * Starts the activity with request code 1001 only when the context is an Activity; with any
     * other context nothing starts. A null number adds no extra, so onCreate opens the bind step.
     */
    public static void start(Context context, String bindPhoneNumber, boolean showIgnore) {
        if (context == null)
            return;
        Intent intent = new Intent(context, BindPhoneNumberActivity.class);
        if (bindPhoneNumber != null) {
            intent.putExtra("bind_phone_number", bindPhoneNumber);
        }
        intent.putExtra("show_ignore", showIgnore);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 1001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_number);
        phoneNumber = getIntent().getStringExtra("bind_phone_number");
        showIgnore = getIntent().getBooleanExtra("show_ignore", false);
        activityTag = toString();
        appRuntime.addObserver(bindListener);
        // A null or empty number opens the bind form; any other value opens the unbind screen for
        // that number.
        BindStep initStep = phoneNumber == null || TextUtils.isEmpty(phoneNumber) ? BindStep.BIND : BindStep.UNBIND;
        showStep(initStep);
    }

    private void showStep(BindStep step) {
        // commitAllowingStateLoss lets a step change commit even when a result arrives after the
        // activity state was saved, at the cost of that change being lost if the state is
        // restored.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        switch (step) {
            case BIND:
                if (bindFragment == null) {
                    bindFragment = BindPhoneNumberFragment.newInstance(showIgnore);
                }
                ft.replace(R.id.bind_content, bindFragment).commitAllowingStateLoss();
                setTitle(R.string.bind_phone_number);
                break;
            case SUC:
                if (successFragment == null) {
                    successFragment = new BindPhoneNumberSucFragment();
                }
                ft.replace(R.id.bind_content, successFragment).commitAllowingStateLoss();
                setTitle(getResources().getString(R.string.bind_success));
                // The success step opens HomeActivity after 1000 ms on the main looper, whether or
                // not the user is still on this screen.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goHome();
                    }
                }, 1000);
                break;
            case VERIFICATION:
                if (identifyFragment == null) {
                    identifyFragment = new IdentifyFragment();
                }
                ft.replace(R.id.bind_content, identifyFragment).commitAllowingStateLoss();
                setTitle(getResources().getString(R.string.identify_verification));
                break;
            case FAILED:
                if (failFragment == null) {
                    failFragment = new BindPhoneFailFragment();
                }
                ft.replace(R.id.bind_content, failFragment).commitAllowingStateLoss();
                setTitle(getResources().getString(R.string.bind_phone_fail));
                break;
            case UNBIND:
                if (unbindFragment == null) {
                    unbindFragment = new UnbindPhoneNumberFragment();
                }
                ft.replace(R.id.bind_content, unbindFragment).commitAllowingStateLoss();
                setTitle(getResources().getString(R.string.bind_phone_number));
                break;
        }
    }

    // 保存手机号
    private void savePhoneNumber(String number) {
        phoneNumber = number;
        // The number is written into the shared UserInfo2 instance and then persisted through
        // updateUserBean, so other screens see the change.
        UserInfo2 user = UserInfo2.getInstance(this);
        user.setBinded_mobile_phone(phoneNumber);
        UserInfo2.updateUserBean(user);
    }

    private void storeVerifyInfo(String account, String code) {
        this.verifyAccount = account;
        this.verifyCode = code;
    }

    @Override
    public void bindPhone(String account, String verifyCode) {
        // The account and code are kept so that submitName can send them again with the
        // identify code.
        storeVerifyInfo(account, verifyCode);
        ((UserBusinessManager) appRuntime.getManager(1)).bindPhone(account, verifyCode, activityTag);
    }

    /**
     * The result comes back in onUnbindPhone, which returns to the bind step on success.
     */
    @Override
    public void unbindPhone(String number) {
        ((UserBusinessManager) appRuntime.getManager(1)).unbindPhone(number, activityTag);
    }

    @Override
    public String getPhone() {
        // Never returns null; with no bound number the caller gets an empty string.
        return phoneNumber == null ? "" : phoneNumber;
    }

    @Override
    public void sendVerificationCode(String number) {
        ((UserBusinessManager) appRuntime.getManager(1)).sendVerifyCode(number, activityTag);
    }

    /**
     * Shows the unbind screen, which reads the current number through getPhone.
     */
    @Override
    public void navigateNext() {
        showStep(BindStep.UNBIND);
    }

    @Override
    public void submitName(String identifyCode) {
        // Re-sends the account and code kept by bindPhone together with the identify code; the
        // result arrives in onBindAfterIdentify.
        if (!TextUtils.isEmpty(verifyAccount) && !TextUtils.isEmpty(verifyCode)) {
            ((UserBusinessManager) appRuntime.getManager(1)).bindPhoneAfterIdentify(verifyAccount, verifyCode, identifyCode, activityTag);
        }
    }

    private boolean isSameTag(String tag) {
        // activityTag is set in onCreate, so this must not run before it.
        return activityTag.equals(tag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops results from reaching a destroyed activity.
        appRuntime.removeObserver(bindListener);
    }

    private enum BindStep {
        BIND, SUC, UNBIND, VERIFICATION, FAILED
    }

    /**
     * Opens HomeActivity through the inherited context field; this activity is not finished here.
     */
    public void goHome() {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When the skip option is on, Back leads home instead of closing this screen.
        if (showIgnore) {
            goHome();
        } else {
            super.onBackPressed();
        }
    }

}
