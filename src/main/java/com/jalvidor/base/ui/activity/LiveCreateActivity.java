/*
 * Shows the live-creation screen, where tapping the review row opens the evaluation-template
 * picker through LiveEvaluateActivity.start.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;

public class LiveCreateActivity extends BaseActivity {

    private RelativeLayout reviewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_create);

        initViews();
    }

    private void initViews() {
        reviewLayout = (RelativeLayout) findViewById(R.id.rl_live_review);
        // The review row is the only interactive view this screen wires up, and it launches
        // template selection with no extras.
        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveEvaluateActivity.start(LiveCreateActivity.this);
            }
        });
    }

}
