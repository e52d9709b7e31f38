package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * 邀请/分享: shows a text to pass on to colleagues and hands it to the apps that can send text.
 * Opened from the settings it invites to the app; opened from a course page it shares that page.
 */
public class InviteRegisterActivity extends TitlebarActivity implements View.OnClickListener {

    private String shareTitle;
    private String shareContent;

    /**
     * Opens the invite with no extras, so the screen falls back to the app name and the intro
     * text.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, InviteRegisterActivity.class));
    }

    /**
     * A null or empty title or content is replaced by the app's own invite text in onCreate, so
     * either may be left out.
     */
    public static void launch(Context context, String title, String content) {
        Intent intent = new Intent(context, InviteRegisterActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_register);
        setTitle(R.string.invite_share);

        shareTitle = getIntent().getStringExtra("title");
        shareContent = getIntent().getStringExtra("content");
        // Without a text of its own, the screen invites to the app.
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle = getString(R.string.app_name);
        }
        if (TextUtils.isEmpty(shareContent)) {
            shareContent = getString(R.string.about_software_production_intro_detail);
        }

        ((TextView) findViewById(R.id.tv_invite_title)).setText(shareTitle);
        ((TextView) findViewById(R.id.tv_invite_content)).setText(shareContent);
        findViewById(R.id.btn_invite_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_invite_share) {
            // Any app that accepts plain text can receive it. The chooser is always shown, titled
            // with the same string as the screen.
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
            send.putExtra(Intent.EXTRA_TEXT, shareContent);
            startActivity(Intent.createChooser(send, getString(R.string.invite_share)));
        }
    }
}
