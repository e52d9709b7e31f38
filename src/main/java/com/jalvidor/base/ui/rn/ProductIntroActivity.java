/*
 * Opens the React screen with type "product"; start does nothing when the context is null.
 */
package com.jalvidor.base.ui.rn;

import android.content.Context;
import android.content.Intent;

public class ProductIntroActivity extends ElnReactBaseActivity {
    public static void start(Context context) {
        if(context != null) {
            Intent intent = new Intent(context, ProductIntroActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected String getModuleType() {
        return "product";
    }
}
