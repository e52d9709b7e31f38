/*
 * Displays the string passed to start() under the "text" extra in a single TextView; a missing
 * extra yields null, which leaves the view empty.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.base.R;

public class ScanTextViewActivity extends BaseActivity {

	public static void start(Context context, String value) {
		Intent intent = new Intent(context, ScanTextViewActivity.class);
		intent.putExtra("text", value);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_textview);
     	TextView tv=(TextView)findViewById(R.id.tv);
     	tv.setText(getIntent().getStringExtra("text"));
	}
   
}
