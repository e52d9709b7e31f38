/*
 * Packs finished hourly logs and then starts a cleanup. Each .log file in the log directory other
 * than the current one is zipped into a sibling file whose name swaps ".log" for ".pkg", the form
 * LogUploadTask uploads. The source is deleted only when the zip reports a size above zero. After
 * the pass, a LogCleanTask is posted unless one is already running.
 */
package com.jalvidor.base.log;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.util.ZipUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

public class LogZipTask extends com.jalvidor.lib.thread.Runnable implements FileFilter, Comparator {

	private static boolean running = false;

	public LogZipTask(String n, int priority) {
		super(n, priority);
	}

	@Override
	public void run() {
		running = true;
		packageLogs();

		if (!LogCleanTask.isRunning()) {
			ThreadPool.post(new LogCleanTask("LogClean", 5));
		}
		running = false;
	}

	private void packageLogs() {
		File dirFile = new File(AppConfig.AppPath.logDir);
		if (!dirFile.exists()) {
			return;
		}
		if (dirFile.isFile()) {
			return;
		}

		File[] logFs = dirFile.listFiles(this);

		if (logFs == null || logFs.length == 0) {
			FLog.d("LogPkg", "listFiles.length = 0, pkg end..");
			return;
		}

		for (int i = 0; i < logFs.length; i++) {
			File f = logFs[i];
			String fPaPath = f.getAbsolutePath().replace(".log", ".pkg");

			File zlFile = new File(fPaPath);
			long retsize = ZipUtil.createFileToZip(f, zlFile);
			// A result of zero or less leaves the .log file in place, so the next pass tries it
			// again.
			if (retsize > 0) {
				f.delete();
			}
			FLog.d("LogPkg", String.format("pkg %s done", zlFile.getAbsolutePath()));

		}
	}

	public static boolean isRunning() {
		return running;
	}

	@Override
	public boolean accept(File file) {
		if (file == null || file.isDirectory()) {
			return false;
		}
		String fp = file.getAbsolutePath();
		// Skips the path that FLog reports as current, along with directories and any file whose
		// path does not end in .log.
		if (fp == null || fp.equals(FLog.getCurrentLogPath())) {
			return false;
		}
		if (fp.endsWith(".log")) {
			return true;
		}
		return false;

	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByLastModified((File) o1, (File) o2);
	}

	public int compareByLastModified(File file1, File file2) {
		long m1 = 0, m2 = 0;
		if (file1 != null) {
			m1 = file1.lastModified();
		}
		if (file2 != null) {
			m2 = file2.lastModified();
		}

		if (file1 != null && file2 != null && m1 < m2) {
			return 1;
		} else {
			return -1;
		}
	}

}
