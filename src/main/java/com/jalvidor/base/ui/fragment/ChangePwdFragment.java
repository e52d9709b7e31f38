package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.moment.LoginProtocol;
import com.jalvidor.lib.util.ToastUtil;

/**
 * Password change form. Both entries must be non-empty and equal before LoginProtocol is called.
 */
public class ChangePwdFragment extends BaseFragment implements View.OnClickListener {

    private EditText newPwdInput = null;
    private EditText repeatPwdInput = null;
    private Button confirmButton = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_change_pwd, container, false);
        initViews(root);

        return root;
    }

    private void initViews(View root) {
        newPwdInput = (EditText) root.findViewById(R.id.et_new_pwd);
        repeatPwdInput = (EditText) root.findViewById(R.id.et_new_pwd_repeat);
        confirmButton = (Button) root.findViewById(R.id.btn_confirm_change);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(confirmButton == v) {
            String newPwd = newPwdInput.getText().toString();
            String repeatPwd = repeatPwdInput.getText().toString();

            if(checkPwd(newPwd, repeatPwd)) {
                // Assumes manager 0 is a LoginProtocol; any other type throws ClassCastException.
                LoginProtocol protocol = (LoginProtocol) appRuntime.getManager(0);
                protocol.changePassword(newPwd);
            }
        }
    }

    /**
     * Nothing is trimmed, so spaces count and are compared exactly. A mismatch shows a toast
     * without moving focus.
     */
    private boolean checkPwd(String newPwd, String repeatPwd) {
        if (newPwd == null || newPwd.equals("")) {
            ToastUtil.showToast(getActivity(), R.string.input_new_pwd);
            newPwdInput.requestFocus();
            return false;
        }
        if (repeatPwd == null || repeatPwd.equals("")) {
            ToastUtil.showToast(getActivity(), R.string.input_new_pwd_repeat);
            repeatPwdInput.requestFocus();
            return false;
        }
        if (!newPwd.equals(repeatPwd)) {
            ToastUtil.showToast(getActivity(), R.string.twice_pwd_difference);
            return false;
        }

        return true;
    }
}
