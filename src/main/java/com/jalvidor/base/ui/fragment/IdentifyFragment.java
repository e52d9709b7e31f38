/*
 * Name-entry form: tapping the send button checks that the typed name is not empty, hands it to
 * the delegate's submitName, then hides the soft keyboard. An empty name shows a toast and submits
 * nothing.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.ToastUtil;

public class IdentifyFragment extends BaseFragment<IdentifyFragment.IdentifyDelegate> implements View.OnClickListener {

    /**
     * Both view fields are bound in bindViews while onCreateView runs, so they are null before the
     * view is created.
     */
    private EditText inputName = null;

    private Button sendButton = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.fragment_identify, container, false);
        bindViews(localView);
        return localView;
    }

    private void bindViews(View localView) {
        inputName = (EditText) localView.findViewById(R.id.input_name_edittext);
        sendButton = (Button) localView.findViewById(R.id.send_verificationname_btn);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by reference, because this fragment is the click listener only for the send
        // button.
        if (v == sendButton) {
            // The text is not trimmed, so a name of only spaces passes the check below and is
            // submitted as typed.
            String nameStr = inputName.getText().toString();
            boolean isValidated = validateName(nameStr);
            if (isValidated) {
                mDelegate.submitName(nameStr);
                // peekDecorView returns null when the window has no decor view yet; then there is
                // no window token to hide the keyboard from.
                View localView = getActivity().getWindow().peekDecorView();
                if (localView != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
                }
            }
        }
    }

    private boolean validateName(String nameStr) {
        // TextUtils.isEmpty is true only for null or zero length.
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtil.showToast(getActivity(), getString(R.string.please_input_name));
            return false;
        }
        return true;
    }

    /**
     * 实名制delegate
     */
    public interface IdentifyDelegate {
        /**
         * Receives the name exactly as the user typed it, already checked to be non-empty.
         */
        public void submitName(String name);
    }

}
