/*
 * Runs one course's zip download and reports its outcome to the DocumentManager held as manager 4.
 * run() fails at once when the path is blank, treats an existing data.zip as finished, checks free
 * space, then posts a worker to the thread pool. The worker calls ZipDownloader.download and sends
 * the status back through the handler as message 1, which calls onResult. Tasks with the same
 * courseId are equal.
 */
package com.jalvidor.base.service.download;

import android.os.Handler;
import android.os.Message;

import com.jalvidor.base.moment.DocumentManager;
import com.jalvidor.base.service.download.CourseInfo;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;

import java.io.File;

public class ZipDownloadTask extends com.jalvidor.lib.thread.Runnable
{
	private String        path;
	private final int     priority = 1;
	private String        courseId;
	private ZipDownloader downloader;
	/**
	 * Created with the no-argument constructor while the task is built, so it binds to the
	 * constructing thread's Looper, and onResult runs on that thread.
	 */
	private DownloadHandler handler = new DownloadHandler();
	private volatile CourseInfo task;

	private class DownloadHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 1 is handled; arg1 carries the download status.
			if (msg.what == 1)
			{
				int status = msg.arg1;
				onResult(status);
			}
		}
	}

	public ZipDownloadTask(CourseInfo task)
	{
		super("ZipDownload", Thread.MAX_PRIORITY);
		this.task = task;
		courseId = this.task.courseId;
		path = task.path;
	}

	@Override
	public void run()
	{
		FLog.d("ZipDown", "下载文件的路径:" + path);
		// A null or blank path fails with code -3 before touching the file system.
		if (path == null || "".equals(path.trim()))
		{
			DocumentManager mgr = (DocumentManager) BaseApplication.getInstance().getAppRuntime().getManager(4);
			mgr.onDownloadFailed(courseId, -3);
			return;
		}

		File file = new File(path + File.separator + "data" + ".zip");
		// An existing data.zip is taken as a finished download: downloaded is set to size and no
		// request is made.
		if (file.exists())
		{
			// 文件存在，可能是已经下载，更新视频状态
			this.task.downloaded = this.task.size;
			this.task.downloadState = DownloadState.FINISHED;
			DocumentManager mgr = (DocumentManager) BaseApplication.getInstance().getAppRuntime().getManager(4);
			mgr.onDownloadComplete(courseId);
			return;
		}
		else
		{
			// 下载开始，
			if (!DownloadManager.getInstance().hasEnoughSpace(this.task.size - this.task.downloaded))
			{
				// 可用空间不足。
				DocumentManager mgr = (DocumentManager) BaseApplication.getInstance().getAppRuntime().getManager(4);
				mgr.onDownloadFailed(courseId, -2); //未获满足大小的空间
				return;
			}
			final String TEMP_SUFFIX = ".bak";
			// The partial download goes to data.zip.bak beside the final file and is renamed on
			// success.
			final String tempPath = file.getAbsolutePath() + TEMP_SUFFIX;
			final File tempFile = new File(tempPath);
			// Reused across runs of this task, so the downloader's write counter carries over.
			if (downloader == null)
			{
				downloader = new ZipDownloader(task);
			}
			com.jalvidor.lib.thread.ThreadPool.post(new com.jalvidor.lib.thread.Runnable("ZipDownload", Thread.MAX_PRIORITY)
			{
				@Override
				public void run()
				{
					// 下载线程开始下载
					FLog.d("ZipDown", "run() download start name=" + ZipDownloadTask.this.task.courseName + " id=" + ZipDownloadTask.this.task.courseId);
					int status = downloader.download(tempFile, file, ZipDownloadTask.this.task.url);
					FLog.d("ZipDown", "run() download done. name=" + ZipDownloadTask.this.task.courseName + " id=" + ZipDownloadTask.this.task.courseId + " status=" + status);
					
					// The status is handed to the handler so that onResult runs on the handler's
					// thread, not the pool thread.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = status;
			    	handler.sendMessage(msg);
				}

				@Override
				public void stopRun()
				{
					super.stopRun();
					// A stop marks the course STOPPED unless it already reached FINISHED.
					if (task != null && task.downloadState != DownloadState.FINISHED)
					{
						task.downloadState = DownloadState.STOPPED;
						FLog.d("ZipDown", "stopRun() name=" + task.courseName + " id=" + task.courseId);
					}
				}

			});
		}
	}
	
	public void onResult (int status)
	{
		// 0 reports completion, 1 (stopped) reports nothing, and any other code, such as -1, is
		// passed on as a failure.
		if (status == 0)
		{
			DocumentManager mgr = (DocumentManager) BaseApplication.getInstance().getAppRuntime().getManager(4);
			mgr.onDownloadComplete(courseId);
		}
		else if (status == 1)
		{
			
		}
		else 
		{
			DocumentManager mgr = (DocumentManager) BaseApplication.getInstance().getAppRuntime().getManager(4);

			mgr.onDownloadFailed(courseId, status);
		}
		
	}

	@Override
	public boolean equals(Object object)
	{
		if (object == null)
			return false;
		if (object instanceof ZipDownloadTask)
		{
			if (this == object)
				return true;

			// Equality and hashCode both depend only on courseId, so two tasks for one course
			// count as duplicates in hash-based collections.
			if (this.courseId.equals(((ZipDownloadTask) object).courseId))
				return true;
			else
				return false;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return courseId.hashCode();
	}
}
