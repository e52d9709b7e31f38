/*
 * Implements the FLog backend that appends timestamped lines to an hourly log file on external
 * storage and drives the packing, cleanup and upload of older logs. The public log calls format a
 * line as time|thread|tag|message and post it to a dedicated "tLog" HandlerThread, which writes
 * and flushes it. A WTF call with writeNow writes on the caller's thread instead. getLogFilePath
 * decides when the hour has rolled over and schedules a pack pass, and openLogFile switches the
 * writer when the path changes, starting with a device header each time a writer is opened. The
 * same handler refreshes the upload switch from the server every hour and starts LogUploadTask
 * when that switch turns on.
 */
package com.jalvidor.base.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Response;

import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.ElnApi;
import com.jalvidor.base.network.ApiCallback;
import com.jalvidor.base.network.ApiClient;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.log.FLogInterface;
import com.jalvidor.lib.thread.ThreadPool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class FileLogger implements FLogInterface {

	/**
	 * Appending writer for the file at currentLogPath. It is null until openLogFile succeeds and
	 * is reset to null while the file is being switched; writeToFile drops the line whenever it is
	 * null.
	 */
	private BufferedWriter writer;

	/**
	 * Path the writer is open on. getLogFilePath clears it at each hour rollover so that a new
	 * name is built, and otherwise returns it unchanged.
	 */
	private String currentLogPath;

	private static final long log_write_period = 1 * 1000;
	private static final long log_config_period = 60 * 60000;// 一小时获取一次日志配置信息

	private static final int LEVEL_DEBUG = 0;
	private static final int LEVEL_FILE = 1;
	private static final int LEVEL_ERROR = 2;
	private static final int LEVEL_WTF = 3;

	/**
	 * Handler on logThread. Every queued write, config refresh, upload trigger and pack trigger
	 * runs on that one thread in posting order, so queued lines are written in the order they were
	 * logged.
	 */
	private Handler handler;
	private HandlerThread logThread;

	/**
	 * Dispatches four message codes: 1 writes a line, 2 refreshes the config, 3 starts an upload
	 * and 4 starts a pack pass.
	 */
	private Handler.Callback messageCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// write a log line
					if (msg.obj instanceof String) {
						final String mesWrite = (String) msg.obj;
						writeToFile(mesWrite);
						// arg1 carries the level, and 3 equals LEVEL_WTF, so only WTF lines that
						// were queued without writeNow reach onFatalLog here.
						if (msg.arg1 == 3) {
							onFatalLog(mesWrite);
						}
					}
					break;
				case 2:// refresh the log config periodically
					requestLogConfig();
					// Removing any pending code 2 before re-posting keeps exactly one refresh
					// scheduled, one hour ahead.
					handler.removeMessages(2);
					handler.sendEmptyMessageDelayed(2, log_config_period);
					break;
				case 3:// upload packed logs
					// The running checks stop a second upload or pack task from being posted while
					// one is still active; a message that arrives meanwhile is dropped, not
					// deferred.
					if (!LogUploadTask.isRunning()) {
						FLog.d("FLog", "MSG DO UPLOAD");
						ThreadPool.post(new LogUploadTask("LogUpload", 10));
					}
					break;
				case 4:// pack finished log files
					if (!LogZipTask.isRunning()) {
						FLog.d("FLog", "MSG ZIP LOG FILE");
						ThreadPool.post(new LogZipTask("LogZip", 5));
					}
					break;
				default:
					break;
			}
			return false;
		}
	};

	/**
	 * The thread is started first because getLooper blocks until its looper exists. The first
	 * config request is posted five seconds later and then repeats hourly through code 2.
	 */
	public FileLogger() {

		logThread = new HandlerThread("tLog");
		logThread.start();
		Looper tLooper = logThread.getLooper();
		handler = new Handler(tLooper, messageCallback);
		handler.sendEmptyMessageDelayed(2, log_write_period * 5);
	}

	@Override
	public void d(String tag, String msg) {
		// Lines with a null or empty tag or message are dropped. Unlike e and wtf, d and f do not
		// echo to logcat.
		if (tag == null || tag.length() <= 0 || msg == null || msg.length() <= 0) {
			return;
		}
		if (!isLogEnabled()) {// debug status off.
			return;
		}

		final String st = Thread.currentThread().getName();
		String time = DateUtil2.formatLogTime(System.currentTimeMillis());

		// Line layout shared by every level: time|thread name|tag|message. The thread name is read
		// on the caller's thread before the hand-off.
		final String message = time + "|" + st + "|" + tag + "|" + msg;

		Message msgWrite = Message.obtain();
		msgWrite.what = 1;
		msgWrite.obj = message;
		msgWrite.arg1 = LEVEL_DEBUG;
		handler.sendMessage(msgWrite);
	}

	@Override
	public void f(String tag, String msg) {
		if (tag == null || tag.length() <= 0 || msg == null || msg.length() <= 0) {
			return;
		}

		final String st = Thread.currentThread().getName();
		String time = DateUtil2.formatLogTime(System.currentTimeMillis());

		final String message = time + "|" + st + "|" + tag + "|" + msg;

		Message msgWrite = Message.obtain();
		msgWrite.what = 1;
		msgWrite.obj = message;
		msgWrite.arg1 = LEVEL_FILE;
		handler.sendMessage(msgWrite);
	}

	@Override
	public void e(String tag, String msg) {
		writeLog(tag, msg, LEVEL_ERROR, false);
	}

	@Override
	public void e(String tag, Throwable ex, String arg) {
		writeLogWithThrowable(tag, ex, arg, LEVEL_ERROR, false);
	}

	@Override
	public void wtf(String tag, String msg) {
		writeLog(tag, msg, LEVEL_WTF, false);
	}

	@Override
	public void wtf(String tag, Throwable ex, String arg) {
		writeLogWithThrowable(tag, ex, arg, LEVEL_WTF, false);
	}

	@Override
	public void wtf(String tag, String msg, boolean writeNow) {
		writeLog(tag, msg, LEVEL_WTF, writeNow);
	}

	@Override
	public void wtf(String tag, Throwable ex, String arg, boolean writeNow) {
		writeLogWithThrowable(tag, ex, arg, LEVEL_WTF, writeNow);
	}

	private static void onFatalLog(String s) {
	}

	/**
	 * @param tag
	 * @param msg
	 * @param level
	 * @param writeNow be effect while level = WTF
	 */
	private void writeLog(String tag, String msg, int level, boolean writeNow) {

		// Both tag and message must be non-empty. The line is echoed to logcat at error level for
		// every level, and the file line uses the same layout as d.
		if (tag == null || tag.length() <= 0 || msg == null || msg.length() <= 0) {
			return;
		}

		final String st = Thread.currentThread().getName();

		Log.e(tag, st + "|" + msg);

		String time = DateUtil2.formatLogTime(System.currentTimeMillis());

		final String message = time + "|" + st + "|" + tag + "|" + msg;

		// Only WTF with writeNow bypasses the queue, writing and flushing on the calling thread so
		// the line is on disk when the call returns; every other case is queued behind earlier
		// lines.
		if (level == LEVEL_WTF && writeNow) {
			writeToFile(message);// quickly.
			onFatalLog(message);
		} else {
			Message msgWrite = Message.obtain();
			msgWrite.what = 1;
			msgWrite.obj = message;
			msgWrite.arg1 = level;
			handler.sendMessage(msgWrite);
		}
	}

	private void writeLogWithThrowable(String tag, Throwable ex, String arg, int level, boolean writeNow) {
		// Here only the tag is required. arg and the throwable are each optional, so a call with
		// both empty still writes time|thread|tag.
		if (tag == null || tag.length() <= 0) {
			return;
		}

		final String st = Thread.currentThread().getName();

		if (arg != null && arg.length() > 0) {
		}
		String exstr = null;
		// The stack trace also goes to standard error. Its text is appended after a CR LF so that
		// the trace starts on its own line.
		if (ex != null) {
			ex.printStackTrace();
			exstr = Log.getStackTraceString(ex);
		}
		String time = DateUtil2.formatLogTime(System.currentTimeMillis());

		String message = time + "|" + st + "|" + tag;
		if (arg != null && arg.length() > 0) {
			message += "|" + arg;
		}
		if (exstr != null && exstr.length() > 0) {
			message += "\r\n" + exstr;
		}

		if (level == LEVEL_WTF && writeNow) {
			writeToFile(message);// quickly for wtf only.
			onFatalLog(message);
		} else {
			Message msgWrite = Message.obtain();
			msgWrite.what = 1;
			msgWrite.obj = message;
			msgWrite.arg1 = level;
			handler.sendMessage(msgWrite);
		}
	}

	/**
	 * Drops the line silently when external storage is not mounted or no writer could be opened.
	 * Each line ends with CR LF and is flushed at once.
	 */
	private void writeToFile(String msg) {
		String status = Environment.getExternalStorageState();

		if (!Environment.MEDIA_MOUNTED.equals(status)) {
			return;
		}
		openLogFile();

		if (writer == null) {
			return;
		}
		try {
			writer.write(msg);
			writer.write(13);
			writer.write(10);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean headerWritten = false;

	/**
	 * Synchronized because it can run on both the log thread and a writeNow caller. With no
	 * writer, it creates the directory and file and opens them in append mode; with a writer, it
	 * reopens only when the file is gone or the path has changed.
	 */
	private synchronized void openLogFile() {
		String newFPath = getLogFilePath();

		File file = new File(newFPath);

		if (writer == null) {
			boolean ov = true;
			// The upload switch is reloaded from the "is_verbose" preference each time a writer is
			// opened, replacing the in-memory value.
			logUploadEnabled = PreferenceHelper.getInstance().getBoolean("is_verbose", false);

			File parent = file.getParentFile();
			if (!parent.exists() || !parent.isDirectory()) {
				parent.mkdirs();
			}
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				currentLogPath = newFPath;
				// ov doubles as the append flag. On any failure it becomes false and the method
				// returns with writer still null, so the caller drops its line.
				writer = new BufferedWriter(new FileWriter(file, ov), 1024);
			} catch (Throwable e) {
				ov = false;
				e.printStackTrace();
			}
			if (!ov) {
				return;
			}
			// The header goes through writeToFile. By then writer is set and getLogFilePath
			// returns the same path, so the nested openLogFile call takes the else branch and
			// changes nothing.
			String infos = buildDeviceInfo();
			writeToFile(infos);

			headerWritten = true;
		} else {
			// Example: at 10:00:01, getLogFilePath has just cleared currentLogPath and built the
			// 10:00 name, which does not equal the now-null path, so the 09:00 writer is closed
			// here.
			if (!file.exists() || (newFPath != null && !newFPath.equals(currentLogPath))) { // if
																							// file
																							// has
																							// deleted
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Zeroing lastRotateDay makes the nested getLogFilePath call treat this as a
				// rollover again. It rebuilds the name and re-posts the pack message, which is
				// first removed so that only one stays pending.
				lastRotateDay = 0;
				writer = null;
				openLogFile();
			}
		}
	}

	/**
	 * Builds the pipe-separated header line: time, OS and API level, device id, flavor, CPU ABIs,
	 * user id, channel, app version name and code, build time, fixed job and placeholder fields,
	 * then product, device, display and fingerprint. It starts with CR LF so that it stands apart
	 * from lines already in an appended file.
	 */
	public String buildDeviceInfo() {
		String timenow = DateUtil2.formatLogTime(System.currentTimeMillis());

		SimpleDateFormat format = new SimpleDateFormat("");
		String buildTime = format.format(new java.util.Date(1533007733205L));

		String flavor = "";
		if (!(flavor.length() > 0)) {
			flavor = "base";
		}
		String channel = AppConfig.getChannel();

		PackageInfo moduleInfo = null;
		try {
			moduleInfo = BaseApplication.getInstance().getPackageManager()
					.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String modulVerName = moduleInfo != null ? moduleInfo.versionName : "none";
		String modulVerCode = moduleInfo != null ? Integer.toString(moduleInfo.versionCode) : "none";

		int apiv = Build.VERSION.SDK_INT;
		String osver = "Android";
		osver += " api:" + apiv + "";
		String sysReleaseVer = Build.VERSION.RELEASE;

		osver += sysReleaseVer;

		TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = "none";
		try {
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			// the id stays "none" when the system refuses it to an app without the phone-state permission
			e.printStackTrace();
		}

		String getFirstUid = ElnRuntime.getUserId();
		return new StringBuffer().append("\r\n").append(timenow).append("|").append(osver).append("|").append(imei)
				.append("|").append(flavor).append("|").append(Build.CPU_ABI).append("(").append(Build.CPU_ABI2)
				.append(")").append("|").append("firstUid:").append(getFirstUid).append("|").append(channel).append("|")
				.append(modulVerName).append("|")
				.append(modulVerCode).append("|").append(buildTime).append("|").append("job:").append("OUTGOING").append("#").append(0)
				.append("|").append("").append("none").append("(").append("none").append(")").append("|")
				.append(Build.PRODUCT).append(" ").append(Build.DEVICE).append(" ").append(Build.DISPLAY).append(" ")
				.append(Build.FINGERPRINT).toString();

	}

	/**
	 * Start of the hour the current file covers, in epoch milliseconds. The value -1 makes the
	 * first getLogFilePath call count as a rollover.
	 */
	private long lastRotateDay = -1;

	private boolean logUploadEnabled = false;

	/**
	 * Rolls over when the clock reaches one hour past the stored hour start, or moves back before
	 * it. Example: with an hour start of 09:00, a call at 10:00:01 stores 10:00, clears the path
	 * and builds a new name, while a call at 09:59 reuses the current path.
	 */
	private String getLogFilePath() {
		long curMsec = System.currentTimeMillis();

		if (curMsec >= lastRotateDay + 60 * 60 * 1000 || curMsec < lastRotateDay) {
			lastRotateDay = DateUtil2.getHourStart(curMsec);// 按每小时为单元
			currentLogPath = null;

			// Each rollover re-arms a single pack pass five seconds later.
			handler.removeMessages(4);
			handler.sendEmptyMessageDelayed(4, log_write_period * 5);// wait 5s.
		}

		if (currentLogPath != null && currentLogPath.length() != 0) {
			return currentLogPath;
		}
		String modeString = "";
		String flavor = "";

		if (flavor.length() > 0) {
			modeString = "";
		} else {
			modeString = "base";
		}
		// The name ends with the time from DateUtil2.formatFileTime followed by ".log", the suffix
		// LogZipTask selects.
		String strFmt = AppConfig.AppPath.logDir + modeString + "." + DateUtil2.formatFileTime(curMsec) + ".log";
		return strFmt;
	}

	@Override
	public String getCurrentLogPath() {
		return currentLogPath;
	}

	@Override
	public void setLogUpload(boolean enabled) {
		// Only a change of value acts, and only a switch to on posts code 3 to start an upload.
		// The call is logged either way.
		if (logUploadEnabled != enabled) {
			logUploadEnabled = enabled;
			if (logUploadEnabled) {
				handler.sendEmptyMessage(3);
			}
		}
		d("FLog", "set isLogNeedUpload=" + enabled);
	}

	@Override
	public boolean isLogNeedUpload() {
		// Before the first header is written, it returns the flag alone. After that, it first runs
		// openLogFile, so a due hourly rollover and its pack pass happen even when no line is
		// being written.
		if (headerWritten) {
			openLogFile();
		}
		return logUploadEnabled;

	}

	private boolean isLogEnabled() {
		return true;
	}

	@Override
	public void requestLogConfig() {
		d("FLog", "requestLogConfig...");

		// Skipped while offline. Code 2 still re-arms itself, so the next attempt comes an hour
		// later.
		if (!ElnRuntime.isOnline()) {
			d("FLog", "requestLogConfig break! isLogin is false.");
			return;
		}
		ApiClient.createService(AppConfig.baseUrl).create(ElnApi.class).getLogLockParams().enqueue(new ApiCallback<java.util.Map<String, Boolean>>(false) {
			@Override
			public void handleSuccess(Call<Map<String, Boolean>> call,
					Response<Map<String, Boolean>> response, int retry) {
				// The boolean under "data" in the response body becomes the upload switch. On
				// failure, the switch stays as it is.
				boolean isOpAlive = response.body().get("data");
				setLogUpload(isOpAlive);
			}

			@Override
			public void handleFailure(Call<Map<String, Boolean>> call, Throwable t,
					Response<Map<String, Boolean>> response, int retry) {
				d("FLog", "requestLogConfig error.");
			}
		});

	}
}
