package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.FrescoUtil;
import com.jalvidor.lib.util.RegexValidateUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Email binding form with an image captcha. After submit it stays in the loading state with the
 * button disabled until the host calls reset or restoreState.
 */
public class BindEmailFragment extends BaseFragment<BindEmailFragment.BindEmailCallback> implements View.OnClickListener {

    public interface BindEmailCallback {
        public void submit(String email, String identifyCode);
    }

    private EditText email_edittext = null;
    private Button bind_email_btn = null;
    private EmptyEmbeddedContainer emptyContainer = null;

    private EditText identifyCodeInput = null;
    private SimpleDraweeView identifyCodeImage = null;
    /**
     * Always the same URL. refreshIdentifyCode evicts it from the Fresco cache so the image is
     * fetched again.
     */
    private final String identifyCodeUrl = AppConfig.HOST_URL + "common/image-code?type=0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bind_email, container, false);
        initViews(root);

        return root;
    }

    private void initViews(View root) {
        emptyContainer = (EmptyEmbeddedContainer) root.findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

        email_edittext = (EditText) root.findViewById(R.id.input_email_edittext);
        identifyCodeInput = (EditText) root.findViewById(R.id.identify_code_edittext);
        identifyCodeImage = (SimpleDraweeView) root.findViewById(R.id.iv_identify);

        bind_email_btn = (Button) root.findViewById(R.id.bind_email_btn);
        bind_email_btn.setOnClickListener(this);

        identifyCodeImage.setOnClickListener(this);

        refreshIdentifyCode();
    }

    @Override
    public void onClick(View v) {
        if(v == bind_email_btn) {
            // The email is taken untrimmed and the code trimmed, so spaces around the email fail
            // checkEmail.
            String email = email_edittext.getText().toString();
            String identifyCode = identifyCodeInput.getText().toString().trim();
            if(checkInput(email, identifyCode)) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
                // Only restoreState or reset enables the button again.
                bind_email_btn.setEnabled(false);               // 禁用按钮

                mDelegate.submit(email, identifyCode);

                // peekDecorView can return null, and the keyboard is hidden only when a decor view
                // exists.
                View view = getActivity().getWindow().peekDecorView();
                if(view != null) {
                    InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } else if( v == identifyCodeImage) {
            refreshIdentifyCode();
        }
    }

    private boolean checkInput(String email, String identifyCode) {
        if(email == null || email.equals("")) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.input_email));
            email_edittext.requestFocus();
            return false;
        }

        // The empty check runs first, so blank input gets the "input" prompt rather than the
        // format error.
        if(!RegexValidateUtil.checkEmail(email)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.error_email));
            email_edittext.requestFocus();
            return false;
        }

        if(TextUtils.isEmpty(identifyCode)) {
            ToastUtil.showToast(getActivity(), mActivity.getString(R.string.input_identify_code));
            identifyCodeInput.requestFocus();
            return false;
        }

        return true;
    }

    /*
    *
    * 1.清空输入框
    * 2.重置状态
    *
    * */
    public void reset() {
        // Clears only the email field; the captcha text stays, though a new image is loaded.
        restoreState();
        email_edittext.setText("");
    }

    /**
     * Every restore also loads a fresh captcha image.
     */
    public void restoreState() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        bind_email_btn.setEnabled(true);

        refreshIdentifyCode();
    }

    public void refreshIdentifyCode() {
        FrescoUtil.evict(identifyCodeUrl);
        identifyCodeImage.setImageURI(Uri.parse(identifyCodeUrl));
    }
}
