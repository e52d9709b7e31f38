/*
 * Uploads packed log files. It lists the .pkg files in the log directory and hands each one to the
 * user business manager's uploadLog, checking the network before every file and stopping at the
 * first check that finds none. The running flag is cleared on each exit path, which lets
 * FileLogger skip starting a second upload while one runs.
 */
package com.jalvidor.base.log;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.io.File;
import java.io.FileFilter;

public class LogUploadTask extends com.jalvidor.lib.thread.Runnable implements FileFilter {

	public static boolean running = false;

	public LogUploadTask(String n, int priority) {
		super(n, priority);
	}

	@Override
	public void run() {
		running = true;
		File dirFile = new File(AppConfig.AppPath.logDir);
		if (!dirFile.exists()) {
			running = false;
			return;
		}
		if (dirFile.isFile()) {
			running = false;
			return;
		}

		File[] pkgFiles = dirFile.listFiles(this);
		if (pkgFiles == null || pkgFiles.length == 0) {
			FLog.d("LogUpload", "listFiles.length = 0, upload end..");
			running = false;
			return;
		}

		// Walks the listing from its end. listFiles guarantees no order, so this is not a date
		// order.
		for (int i = pkgFiles.length - 1; i >= 0; i--) {
			File file = pkgFiles[i];
			boolean canupload = NetworkUtil.isNetworkConnected(BaseApplication.getInstance());
			if (canupload) {
				uploadFile(file);
			} else {
				FLog.d("LogUpload", "selectUpload return. NO network.");
				break;
			}

		}
		running = false;

	}

	private void uploadFile(File logFileZip) {
		UserBusinessManager uBMgr = (UserBusinessManager) BaseApplication.getInstance()
				.getAppRuntime().getManager(1);
		uBMgr.uploadLog(logFileZip);

	}

	public static boolean isRunning() {
		return running;
	}

	@Override
	public boolean accept(File file) {
		if (file == null || file.isDirectory()) {
			return false;
		}
		String fileName = file.getName();
		if (fileName == null || fileName.length() <= 0) {
			return false;
		}
		if (fileName.endsWith(".pkg")) {
			return true;
		}
		return false;
	}

}
