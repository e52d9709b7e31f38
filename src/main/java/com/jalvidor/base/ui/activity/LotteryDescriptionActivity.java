/*
 * Shows a lottery activity's description and its start and end times. launch passes these as three
 * string extras, and onCreate reads them back under the same keys.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.StringUtils;

public class LotteryDescriptionActivity extends TitlebarActivity {

	private TextView timeView;
	private TextView infoView;

	/**
	 * The extra keys written here must match the keys that onCreate reads.
	 */
	public static void launch(Context context, String description, String beginDate, String endDate) {
		Intent i = new Intent(context, LotteryDescriptionActivity.class);
		i.putExtra("description", description);
		i.putExtra("begin_date", beginDate);
		i.putExtra("end_date", endDate);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_description);
		setTitle(R.string.activity_desc);

		String decription = getIntent().getStringExtra("description");
		String beginDate = getIntent().getStringExtra("begin_date");
		String endDate = getIntent().getStringExtra("end_date");
		timeView = (TextView) findViewById(R.id.tv_activity_time);
		infoView = (TextView) findViewById(R.id.tv_activity_info);

		// The time view is filled only when both dates are non-empty. Each date is cut at its last
		// colon, so a value ending in 12:30:45 ends in 12:30 on screen. Each date must therefore
		// contain a colon.
		if (!StringUtils.isEmpty(beginDate) && !StringUtils.isEmpty(endDate)) {
			String start = beginDate.substring(0, beginDate.lastIndexOf(":"));
			String end = endDate.substring(0, endDate.lastIndexOf(":"));
			timeView.setText(String.format("%s  至  %s", start, end));
		}
		// When the description is missing or empty, a string resource is shown instead.
		infoView.setText(StringUtils.isEmpty(decription) ? getString(R.string.no_activity_info) : decription);
	}
}
