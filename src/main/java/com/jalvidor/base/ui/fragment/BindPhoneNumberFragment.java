package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.activity.BindPhoneNumberActivity;
import com.jalvidor.lib.util.RegexValidateUtil;
import com.jalvidor.lib.util.ToastUtil;

/**
 * Phone binding form. It sends an SMS code with a resend countdown, validates input, and passes it
 * to the callback. The ignore link casts the activity to BindPhoneNumberActivity, so it works only
 * inside that activity.
 */
public class BindPhoneNumberFragment extends BaseFragment<BindPhoneNumberFragment.BindPhoneNumberCallback> implements View.OnClickListener {

    public interface BindPhoneNumberCallback {
        void sendVerificationCode(String phoneNum);             // 发送验证码
        void bindPhone(String phoneNum, String verifiCode);     // 绑定手机号
    }

    private EditText mobileInput = null;
    private EditText codeInput = null;

    private Button sendCodeButton = null;
    private Button bindButton = null;
    private TextView ignoreText;

    private boolean showIgnore;

    /**
     * The first tick runs 1s after sending and shows "59s", then "58s" down to "1s". After that
     * tick the count reaches 0, and resetCountdown re-enables the button about 59s after sending.
     */
    private int countdown = 59;                    // 倒计时秒数
    private CountdownHandler countdownHandler = null;

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The label is set before decrementing, so it shows the value for this second.
            sendCodeButton.setText(countdown + "s");

            countdown--;

            if(countdown == 0) {                    // 倒计时完成
                resetCountdown();
            } else {
                countdownHandler.postDelayed(this, 1000);      // 1s后执行下次倒计时
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments, so the fragment must be created through newInstance.
        showIgnore = getArguments().getBoolean("show_ignore");
        countdownHandler = new CountdownHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bind_phone_number, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        mobileInput = (EditText) root.findViewById(R.id.input_mobilenum_edittext);
        codeInput = (EditText) root.findViewById(R.id.input_verificationcode_edittext);

        sendCodeButton = (Button) root.findViewById(R.id.send_verificationcode_btn);
        bindButton = (Button) root.findViewById(R.id.bind_unbind_btn);
        ignoreText = (TextView) root.findViewById(R.id.tvIgnore);

        sendCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        ignoreText.setOnClickListener(this);

        ignoreText.setVisibility(showIgnore ? View.VISIBLE : View.GONE);
    }

    public void resetCountdown() {
        if(countdownHandler != null) {
            // Drops any pending tick, and the next send starts again from 59.
            countdownHandler.removeCallbacks(countdownTask);
        }

        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getActivity().getResources().getString(R.string.send_identify_code));
        countdown = 59;                // 重置倒计时
    }

    public void clearInputs() {
        codeInput.setText("");
        mobileInput.setText("");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Stops the countdown so no tick runs after detach.
        resetCountdown();
    }

    @Override
    public void onClick(View v) {
        if(v == sendCodeButton) {
            String phoneNum = mobileInput.getText().toString();
            if(checkMobile(phoneNum)) {
                mDelegate.sendVerificationCode(phoneNum);
                // Stays disabled until the countdown ends in resetCountdown.
                sendCodeButton.setEnabled(false);       // 禁用发送按钮

                countdownHandler.postDelayed(countdownTask, 1000);      // 1s
            }
        } else if (v == bindButton) {
            String phoneNum = mobileInput.getText().toString();
            String verifyCode = codeInput.getText().toString();
            if(validateBindInput(phoneNum, verifyCode)) {
                mDelegate.bindPhone(phoneNum, verifyCode);

                View view = getActivity().getWindow().peekDecorView();
                if(view != null) {
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } else if(v == ignoreText) {
            ((BindPhoneNumberActivity) getActivity()).goHome();
        }
    }

    private boolean checkMobile(String phoneNum) {
        if(TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.please_input_phone));
            mobileInput.requestFocus();
            return false;
        }

        if(TextUtils.isEmpty(phoneNum) || !RegexValidateUtil.checkMobileNumber(phoneNum)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.phone_number_error_retry));
            mobileInput.requestFocus();
            return false;
        }

        return true;
    }

    private boolean validateBindInput(String phoneNum, String verifiCode) {
        if(TextUtils.isEmpty(phoneNum)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.please_input_phone));
            mobileInput.requestFocus();
            return false;
        }

        if(!RegexValidateUtil.checkMobileNumber(phoneNum)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.phone_number_error_retry));
            mobileInput.requestFocus();
            return false;
        }

        if(TextUtils.isEmpty(verifiCode)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.please_input_dynamic_code));
            codeInput.requestFocus();
            return false;
        }

        // matches() needs the whole string to be exactly six digits. The code is not trimmed, so
        // surrounding spaces fail.
        if(!verifiCode.matches("[0-9]{6}")) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.error_code));
            codeInput.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Stores the "show_ignore" flag that onCreate reads back.
     */
    public static BindPhoneNumberFragment newInstance(boolean showIgnore) {
        BindPhoneNumberFragment fragment = new BindPhoneNumberFragment();
        Bundle args = new Bundle();
        args.putBoolean("show_ignore", showIgnore);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bound to the looper of the thread that runs onCreate. It is used only to post countdown
     * ticks and handles no messages of its own.
     */
    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
