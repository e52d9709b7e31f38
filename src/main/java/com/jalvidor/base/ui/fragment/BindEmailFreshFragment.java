package com.jalvidor.base.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * Shows the address the mail went to, with a tappable resend link.
 */
public class BindEmailFreshFragment extends BaseFragment<BindEmailFreshFragment.BindEmailFreshCallback> {

    public interface BindEmailFreshCallback {
        public void resendEmail();
        public String getEmail();
    }

    private TextView infoText = null;
    private TextView freshText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bind_email_fresh, container, false);
        initViews(root);

        return root;
    }

    private void initViews(View root) {
        infoText = (TextView) root.findViewById(R.id.tv_bind_email_info);
        freshText = (TextView) root.findViewById(R.id.tv_bind_email_fresh);

        SpannableString spanString = new SpannableString(getResources().getString(R.string.bind_email_fresh));
        // Characters 3 to 5 (end exclusive, so two characters) of bind_email_fresh become the
        // link. Any change to that string must keep the link text at those positions.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getActivity().getResources().getColor(R.color.color_f));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                mDelegate.resendEmail();
            }
        };
        // use clickableSpan
        spanString.setSpan(clickableSpan, 3, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The transparent highlight removes the press background, and LinkMovementMethod is
        // required for the span to get clicks.
        freshText.setHighlightColor(Color.TRANSPARENT);
        freshText.setText(spanString);
        freshText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();

        // 设置email地址
        String emailInfoStr = String.format(getResources().getString(R.string.bind_email_info),
                mDelegate.getEmail());
        // Set on every resume, so the shown address follows the current getEmail().
        infoText.setText(emailInfoStr);
    }
}
