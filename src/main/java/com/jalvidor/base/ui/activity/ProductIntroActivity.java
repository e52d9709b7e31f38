/*
 * Deprecated screen with two rows, each opening OperationAndQuestionActivity: the manual row
 * passes "operation" and the FAQ row passes "question".
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.rn.OperationAndQuestionActivity;

@Deprecated
public class ProductIntroActivity extends TitlebarActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_intro);
        setTitle(R.string.product_intro);
        findViewById(R.id.rl_product_manual).setOnClickListener(this);
        findViewById(R.id.rl_product_faq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, and a click on any other view does nothing.
        if (v.getId() == R.id.rl_product_manual) {
            OperationAndQuestionActivity.start(thisActivity, "operation");
        } else if (v.getId() == R.id.rl_product_faq) {
            OperationAndQuestionActivity.start(thisActivity, "question");
        }
    }
}
