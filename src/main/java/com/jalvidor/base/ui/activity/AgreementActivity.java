/*
 * Shows the user agreement and forces a choice. Accepting stores AGREEMENT_PASS as true, returns
 * RESULT_OK to the caller and closes; declining or pressing back finishes every activity and ends
 * the process.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.PreferenceHelper;

public class AgreementActivity extends TitlebarActivity {

    private TextView positiveButton;
    private TextView negativeButton;

    /**
     * writeType becomes the request code the caller gets back in onActivityResult; the attached
     * bundle is empty.
     */
    public static void start(Activity activity,int writeType) {
        Intent intent = new Intent(activity, AgreementActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, writeType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        setTitle(R.string.agreement_title);
        positiveButton = (TextView) findViewById(R.id.dialog_positive);
        negativeButton = (TextView) findViewById(R.id.dialog_negative);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the result is set, so the caller sees it once it
                // resumes.
                PreferenceHelper.getInstance().putBoolean("AGREEMENT_PASS", true).commit();
                setResult(RESULT_OK);
                finish();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes all activities, then ends the process; the caller gets no result.
                BaseActivity.finishAll();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first; the app is then closed just as on
        // decline.
        super.onBackPressed();
        BaseActivity.finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
