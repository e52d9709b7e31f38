/*
 * Opens the React screen whose type comes from the "type" extra. start puts it in the intent,
 * onResolveIntent copies it into this class's own field, and getModuleType hands it to the base
 * launch props.
 */
package com.jalvidor.base.ui.rn;

import android.content.Context;
import android.content.Intent;

public class OperationAndQuestionActivity extends ElnReactBaseActivity {
    private String moduleType = null;
    public static void start(Context context, String type) {
        context.startActivity(new Intent(context, OperationAndQuestionActivity.class).putExtra("type", type));
    }

    @Override
    public String getModuleType() {
        return moduleType;
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        moduleType = intent.getStringExtra("type");
    }
}
