/*
 * Exports hourly log files for a chosen range of hours as one zip and offers it through the system
 * share chooser. The click handler on the main thread validates both hour fields and collects the
 * existing non-empty log files. It then posts LOG_EXPORT to a handler on a background
 * HandlerThread, which builds the zip and posts ER_COMPRESSED back to a main-thread handler that
 * starts the share intent. Both handlers use this activity as their callback, so handleMessage
 * serves both threads and picks its work from msg.what.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.lib.util.ZipUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class LogExportActivity extends TitlebarActivity implements
		Handler.Callback, View.OnClickListener {

	/**
	 * Started in onCreate before workHandler is built on its looper, since getLooper needs a
	 * started thread.
	 */
	private HandlerThread exportThread = new HandlerThread("logExport");
	private Handler workHandler;
	
	private static final int LOG_EXPORT = 1;
	private static final int ER_COMPRESSED = 2;
	
	private EditText startHourInput, endHourInput;
	
	private SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd_HH");
	
	private Handler uiHandler;
	
	public static void start (Context context) {
		Intent intent = new Intent(context, LogExportActivity.class);
			context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exportThread.start();
		workHandler = new Handler(exportThread.getLooper(), this);
		// Bound to the main looper, so ER_COMPRESSED is handled where the progress dialog and
		// toasts can be touched.
		uiHandler = new Handler(this);
		setContentView(R.layout.log_export_activity);
		setTitle("日志导出(仅非外发版本可见)");
		leftBtn.setFocusable(true);
		leftBtn.setFocusableInTouchMode(true);
		leftBtn.requestFocus();
		((TextView)findViewById(R.id.start_export)).setOnClickListener(this);
		
		startHourInput = (EditText) findViewById(R.id.editStartHour);
		endHourInput = (EditText) findViewById(R.id.editEndHour);
		
		// Both fields start at the current hour, which exports just that hour's log.
		String nowTime = DateUtil2.formatHour(System.currentTimeMillis());
		startHourInput.setText(nowTime);
		endHourInput.setText(nowTime);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.start_export) {
			String startString = startHourInput.getText().toString();
			// Typing "crash" into the start field deliberately throws, to test crash handling.
			if ("crash".equalsIgnoreCase(startString)) {
				throw new AndroidRuntimeException("Crash for Test");
			}
			
			long start = parseStartHour(startString);
			// 0 is the failure value from parseStartHour, which has already shown the format
			// toast.
			if (start == 0) return;
			
			long end = parseStartHour(endHourInput.getText().toString());
			if (end == 0) return;
			
			if (start > end) {
				Toast.makeText(this, "起始时间不能比终止时间大。", 1).show();
				startHourInput.append("ⓧ");
				return;
			}
			
			String state = Environment.getExternalStorageState() ;
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				Toast.makeText(this, "当前SDCard不可用。", 1).show();
				return;
			}
			
			// Blocking file checks run here on the main thread; only the zipping moves to the
			// worker.
			LinkedList<File> files = collectLogFiles(start, end);
			
			if (files == null || files.size() == 0) {
				Toast.makeText(this, "找不到日志文件。", 1).show();
				return;
			}
			showProgress("正在创建压缩文件...");
			Message message = Message.obtain();
			message.what = LOG_EXPORT;
			message.obj = files;
			workHandler.sendMessage(message);
		}
	}
	
	private LinkedList<File> collectLogFiles (long start, long end) {
		// Walks hour by hour from start to end inclusive. For 10:00 to 12:00 it checks the 10, 11
		// and 12 files. Only regular files with non-empty content are kept.
		if (start > end) return null;
		LinkedList<File> fileList = new LinkedList<File>();
		long now = start;
		// 租户代码为空时使用 base
		String prefix = !"demo".isEmpty() ? "demo" : "base";
		do {
			String time = DateUtil2.formatHour(now);
			String path = AppConfig.AppPath.LOG_DIR + prefix + "." + time + ".log";
			File file = new File(path);
			if (file.isFile() && file.exists() && file.length() > 0) {
				fileList.add(file);
			}
			now += 3600 * 1000; // move to next hour.
		} while (now <= end);
		return fileList;
	}

	private long parseStartHour(String hourString) {
		if (hourString == null) return 0;
		long time = parseTimestamp(hourString);
		if (time == 0) {
			startHourInput.append("ⓧ");
			Toast.makeText(this, "请按 2016-01-01_01 的格式输入正确的时间。", 1).show();
		}
		return time;
	}
	
	/**
	 * Parses with hourFormat and then accepts the time only if DateUtil2.formatHour gives back
	 * exactly the input string. A parse error or any mismatch returns 0.
	 */
	private long parseTimestamp (String fileName) {
		long time = 0;
		try {
			time = hourFormat.parse(fileName).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (DateUtil2.formatHour(time).equals(fileName)) {
			return time;
		}
		return 0;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LOG_EXPORT:
			// Only a LinkedList payload is zipped; anything else is ignored.
			if (!(msg.obj instanceof LinkedList<?>)) return false;
			LinkedList<File> inputFiles = (LinkedList<File>) msg.obj;
			String startStr = startHourInput.getText().toString();
			String endStr = endHourInput.getText().toString();
			// Name pattern: app name, tenant code, account code, start field, end field, each
			// separated by dots, ending in .zip, written into LOG_DIR.
			String zipName = AppConfig.getAppName() + "." + PreferenceHelper.getInstance().getString("tenantCode")
					+ "." + ElnRuntime.getAccountCode()
					+ "." + startStr + "." + endStr + ".zip";
			File zipFile = ZipUtil.createZipFile(inputFiles, AppConfig.AppPath.LOG_DIR + zipName);
			Message message = Message.obtain();
			message.what = ER_COMPRESSED;
			// On failure obj is left null, which the ER_COMPRESSED branch treats as a failed zip.
			if (zipFile != null) message.obj = zipFile;
			uiHandler.sendMessage(message);
			break;
		case ER_COMPRESSED:
			dismissProgress();
			File outputZip = msg.obj instanceof File ? (File) msg.obj : null;
			if (outputZip == null) {
				Toast.makeText(this, "压缩文件创建失败。", 1).show();
				return false;
			}
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("*/*");
			// A file Uri of the zip is attached as EXTRA_STREAM, and the chooser uses the activity
			// title.
			Uri uri = Uri.fromFile(outputZip);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(shareIntent, getTitle()));
			break;
		}
		return false;
	}

}
