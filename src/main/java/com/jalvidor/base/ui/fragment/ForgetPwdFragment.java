/*
 * Two buttons drive this form, and the input fields are validated before each request. Send code
 * checks the company ID and the phone, asks manager 0 for a code of kind 3, disables itself and
 * starts a one-second countdown on the UI handler. Next also checks that the code is six digits,
 * disables itself and calls findPasswordByMobile. Each answer comes back through onRequestFailed
 * or onVerifySuccess, and both reset the countdown and enable the next button again. onDetach
 * stops any tick still pending.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.LoginProtocol;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.RegexValidateUtil;
import com.jalvidor.lib.util.ToastUtil;

/**
 * 忘记密码第一步: the company ID and the bound phone number get a verification code, and the code
 * proves the phone (findPwdByMobile). ForgetPwdActivity hears the answers and moves on to the new
 * password, or calls onRequestFailed.
 */
public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {

    private EditText tenantEdit = null;
    private EditText phoneEdit = null;
    private EditText codeEdit = null;
    private Button sendCodeButton = null;
    private Button nextButton = null;

    /**
     * The count starts at 59 and ticks every second; resetCountdown puts it back to 59.
     */
    private int countdownSeconds = 59;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_forget_pwd, container, false);
        tenantEdit = (EditText) v.findViewById(R.id.tenant_edittext);
        phoneEdit = (EditText) v.findViewById(R.id.phone_num_edittext);
        codeEdit = (EditText) v.findViewById(R.id.dynamic_code_edittext);
        sendCodeButton = (Button) v.findViewById(R.id.send_dynamic_code_btn);
        nextButton = (Button) v.findViewById(R.id.btn_next);
        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Fills in the company ID saved under "SHARE_Tenant" and puts the cursor at its end; an
        // empty value leaves the field blank.
        String tenantCode = PreferenceHelper.getInstance().getString("SHARE_Tenant");
        if (!TextUtils.isEmpty(tenantCode)) {
            tenantEdit.setText(tenantCode);
            tenantEdit.setSelection(tenantCode.length());
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        // Both values are read before the branch because both buttons validate them.
        String tenantCode = tenantEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (v == sendCodeButton) {
            if (checkPhoneInput(tenantCode, phone)) {
                ((LoginProtocol) appRuntime.getManager(0)).requestDynamicCode(3, tenantCode, phone);
                // The button stays off until the countdown ends or a failure resets it.
                sendCodeButton.setEnabled(false);
                // The first tick runs one second after the tap, so the label reads "59s" at that
                // moment, not at once.
                ThreadPool.getUIHandler().postDelayed(countdownRunnable, 1000);
            }
        } else if (v == nextButton) {
            String code = codeEdit.getText().toString().trim();
            if (checkPhoneInput(tenantCode, phone) && checkCode(code)) {
                // This blocks a second submit while the first is in flight; only onRequestFailed
                // or onVerifySuccess turns the button back on.
                nextButton.setEnabled(false);
                ((LoginProtocol) appRuntime.getManager(0)).findPasswordByMobile(tenantCode, phone, code);
            }
        }
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // The label is shown before the count drops. Starting at 59, the label goes from "59s"
            // down to "1s"; at that tick the count reaches 0 and resetCountdown restores the
            // button, about 60 seconds after the tap.
            sendCodeButton.setText(countdownSeconds + "s");
            countdownSeconds--;
            if (countdownSeconds == 0) {
                resetCountdown();
            } else {
                ThreadPool.getUIHandler().postDelayed(this, 1000);
            }
        }
    };

    private void resetCountdown() {
        // Removes a tick that is already queued, so a reset from a callback cannot be followed by
        // one more stale label update.
        ThreadPool.getUIHandler().removeCallbacks(countdownRunnable);
        // getString needs an attached fragment, and the view may not have been created, so the
        // button is only restored when both hold.
        if (sendCodeButton != null && isAdded()) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(getString(R.string.send_dynamic_code));
        }
        // The next send starts counting from 59 again.
        countdownSeconds = 59;
    }

    /**
     * Sending the code or checking it failed: both buttons can be used again.
     */
    public void onRequestFailed() {
        resetCountdown();
        if (nextButton != null) {
            nextButton.setEnabled(true);
        }
        if (isAdded()) {
            ToastUtil.showToast(getActivity(), R.string.forget_pwd_request_failed);
        }
    }

    /**
     * The phone has been proved; the page goes, and comes back fresh if the user steps back.
     */
    public void onVerifySuccess() {
        resetCountdown();
        if (nextButton != null) {
            nextButton.setEnabled(true);
        }
        if (codeEdit != null) {
            codeEdit.setText("");
        }
    }

    private boolean checkPhoneInput(String tenantCode, String phone) {
        if (TextUtils.isEmpty(tenantCode)) {
            ToastUtil.showToast(getActivity(), R.string.please_input_tenant_id);
            tenantEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getActivity(), R.string.input_phone_number_info);
            phoneEdit.requestFocus();
            return false;
        }
        if (!RegexValidateUtil.checkMobileNumber(phone)) {
            ToastUtil.showToast(getActivity(), R.string.phone_number_error_retry);
            phoneEdit.requestFocus();
            return false;
        }
        return true;
    }

    private boolean checkCode(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(getActivity(), R.string.input_dynamic_code);
            codeEdit.requestFocus();
            return false;
        }
        // matches() tests the whole string, so exactly six ASCII digits pass; "12345", "1234567"
        // and "12a456" are each rejected.
        if (!code.matches("[0-9]{6}")) {
            ToastUtil.showToast(getActivity(), R.string.dynamic_error_retry);
            codeEdit.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown so it does not keep posting once the page has left.
        ThreadPool.getUIHandler().removeCallbacks(countdownRunnable);
        // Resetting the count here means that a later attach starts counting from 59, not from
        // where an interrupted countdown stopped.
        countdownSeconds = 59;
    }
}
