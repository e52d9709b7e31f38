/*
 * Trims the log directory to a ten-megabyte budget, keeping the newest files. It lists every
 * non-directory file except the current log, sorts them newest first and walks them with a running
 * size total. Files within the budget are still deleted once they are seven days old. Once the
 * total reaches the budget, that file and every older one are deleted. LogZipTask posts this task
 * after each pack pass.
 */
package com.jalvidor.base.log;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class LogCleanTask extends com.jalvidor.lib.thread.Runnable implements FileFilter, Comparator {

	/* logs total size:10M */
	private final static long maxSize = 10 * 1024 * 1024;

	/**
	 * Set for the duration of run, so that LogZipTask posts no second cleaner meanwhile.
	 */
	public static boolean running = false;

	public static boolean isRunning() {
		return running;
	}

	public LogCleanTask(String n, int pt) {
		super(n, pt);
	}

	@Override
	public void run() {
		running = true;
		clearHistoryLogs();
		running = false;
	}

	@Override
	public boolean accept(File file) {
		if (file == null || file.isDirectory()) {
			return false;
		}
		if (file.getAbsolutePath().equals(FLog.getCurrentLogPath())) {
			return false;
		}

		return true;
	}

	private void clearHistoryLogs() {
		long now = 0L;
		File dirFile = new File(AppConfig.AppPath.logDir);
		if (!dirFile.exists()) {
			return;
		}
		if (dirFile.isFile()) {
			return;
		}
		FLog.d("CleanTask", "startClearHistoryLog() start..");
		File[] files = dirFile.listFiles(this);
		LinkedList<File> fileList = new LinkedList<File>();
		if (files != null && files.length > 0) {
			for (File f : files) {
				fileList.add(f);
			}
		}

		if (fileList.size() == 0) {
			FLog.d("CleanTask", "startClearHistoryLog() return. size=0");
			return;
		}
		Collections.sort(fileList, this);

		now = System.currentTimeMillis();
		long totalSize = 0L;
		int outOfMaxSize = 0;
		for (File file : fileList) {
			long fSize = file.length();
			totalSize += fSize;
			// Example: newest files of 4, 4 and 3 MB give totals of 4, 8 and 11 MB, so the third
			// file and all older ones go. Deleting an expired file subtracts its size, so it does
			// not count toward the budget.
			if (totalSize < LogCleanTask.maxSize) {
				if ((now - file.lastModified()) >= 7 * 24 * 60 * 60 * 1000L) {
					totalSize -= fSize;
					file.delete();
					FLog.d("CleanTask", "" + file.getName() + " size=" + fSize);
				}
				continue;
			} else {
				FLog.d("CleanTask", "outOfMaxSize delete " + file.getName() + " size=" + fSize);
				FileUtil.deleteFile(file);
				outOfMaxSize++;
				continue;
			}
		}
		FLog.d("CleanTask", "startClearHistoryLog() end. count=" + outOfMaxSize);

	}

	@Override
	public int compare(Object o1, Object o2) {

		return compareByLastModified((File) o1, (File) o2);
	}

	/**
	 * Returns 1 when f1 is older, so sorting puts the newest file first.
	 */
	public int compareByLastModified(File f1, File f2) {
		long f1mills = f1.lastModified();
		long f2mills = f2.lastModified();
		if (f1mills < f2mills) {
			return 1;
		} else if (f1mills > f2mills) {
			return -1;
		} else {
			return 0;
		}
	}
}
