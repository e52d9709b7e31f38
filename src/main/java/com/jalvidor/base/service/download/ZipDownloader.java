/*
 * Resumes a course zip download from task.downloaded, writes until task.size bytes are stored, and
 * saves progress through the DocumentManager after every fifth write. When the stream ends, the
 * state becomes FINISHED, and the finally block renames the temporary file, unzips it into the
 * hidden .data folder under task.path, and deletes the zip. It then runs NDVDecode over the .mp4,
 * .mp3 and .pdf files at the top level of that folder. The result is 0 on success, 1 when the task
 * is stopped, and -1 on errors, including a failed unzip after a complete download.
 */
package com.jalvidor.base.service.download;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.moment.DocumentManager;
import com.jalvidor.base.service.download.CourseInfo;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ZipUtil;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class ZipDownloader
{

	/**
	 * Synchronized, so one download runs per downloader at a time.
	 */
	public synchronized int download(File tempFile, File file, String url)
	{
		if (task.isStopped())
			return 1;
		URL downloadUrl = null;
		HttpURLConnection conn = null;

		InputStream inputStream = null;
		byte[] buffer = new byte[4 * 1024];
		RandomAccessFile outputStream = null;
		// TOSTART, WAIT and STARTED become STARTED and are saved; any other state is left as it
		// is.
		if (task.downloadState == DownloadState.TOSTART || task.downloadState == DownloadState.STARTED || task.downloadState == DownloadState.WAIT)
		{
			task.downloadState = DownloadState.STARTED;
			DownloadManager.getInstance().getCourseStore().updateCourse(task, false);
		}
		try
		{
			if (task.isStopped())
				return 1;
			outputStream = new RandomAccessFile(tempFile, "rw");
			long downloaded = task.downloaded;
			long filesize = task.size;
			FLog.d("ZipDownloader", "恢复下载时文件长度:" + downloaded);
			downloadUrl = new URL(url);
			conn = (HttpURLConnection) downloadUrl.openConnection();

			conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty(AppConfig.getHeaderName(), AppConfig.getHeaderValue());
			conn.setRequestProperty(AppConfig.getExtraHeaderName(), AppConfig.getExtraHeaderValue());

			// Reading a header sends the request. A Content-Range reply means the server honored
			// the range, so writing resumes at the offset (3000 bytes downloaded means seek 3000).
			// Otherwise the whole body is coming, so the count and position reset to 0.
			String rangeStr = conn.getHeaderField("Content-Range");
			inputStream = new BufferedInputStream(conn.getInputStream());

			if (rangeStr != null)
			{
				outputStream.seek(task.downloaded);
			}
			else
			{
				task.downloaded = 0;
				downloaded = 0;
				outputStream.seek(0);
			}

			String transfEncodingStr = conn.getContentEncoding();

			if (transfEncodingStr != null)
			{
				if (transfEncodingStr.equalsIgnoreCase("gzip"))
					inputStream = new GZIPInputStream(inputStream);
			}
			// Counts from the resume offset, so the comparison with filesize uses total bytes.
			long state = downloaded;
			int ch = -1;

			// 超出文件长度的数据继续读取但不写入
			while (true)
			{
				ch = inputStream.read(buffer);
				if (ch == -1)
				{
					// FINISHED is set whenever the stream ends, whatever the number of bytes
					// received.
					task.downloadState = DownloadState.FINISHED;
					break;
				}
				if (state < filesize)
				{
					if (task.isStopped()) // 已停止, 立即退出
						return 1;
					outputStream.write(buffer, 0, ch);
					state += ch;
					// retryCount counts writes since the last progress save and lives in a field,
					// so it persists across calls; five writes are at most 20 KB with this buffer.
					retryCount++;
					//每写入5次更新一次数据库中的进度
					if (retryCount >= 5)
					{
						DocumentManager mgr = (DocumentManager) BaseApplication.getInstance().getAppRuntime().getManager(4);
						mgr.updateProgress(courseId, state);
						retryCount = 0;
					}
				}
			}
			// The finally block still runs; if the unzip there throws, its return -1 replaces this
			// 0.
			return 0;
		}
		catch (Exception e)
		{
			// The exception is only logged; the state stays unfinished, so no rename happens and
			// the method returns -1.
			e.printStackTrace();
			FLog.d("ZipDownloader", "" + e.getMessage());
		}
		finally
		{
			try
			{
				if (outputStream != null)
					outputStream.close();
				if (conn != null)
					conn.disconnect();
				if (inputStream != null)
					inputStream.close();
			}
			catch (IOException e)
			{
				FLog.e("ZipDownloader", e.toString());
			}
			// 下载完成后重命名文件
			if (task != null && task.downloadState == DownloadState.FINISHED)
			{
				tempFile.renameTo(file);
				try
				{
					// 解压缩zip文件
					String unzipFile = file.getAbsolutePath();
					// The old .data folder is removed first so files from an earlier download
					// don't mix with the new ones.
					String InternalData = task.path + File.separator + ".data";
					File zipOut = new File(InternalData);
					if (zipOut.exists())
					{
						deleteRecursively(zipOut);
					}
					zipOut.mkdirs();
					ZipUtil.unzip(unzipFile, InternalData);
					// After extraction only the .data folder remains.
					file.delete();
					//处理加密
					File decodeFile = new File(InternalData);
					if(decodeFile.exists() && decodeFile.isDirectory()){
						File[] decodeFiles = decodeFile.listFiles();
						if(decodeFiles != null && decodeFiles.length > 0){
							// Only direct children are processed; files in subfolders are not
							// scanned.
							for(File f:decodeFiles){
								if(f.getName().endsWith(".mp4")) NDVDecode.encode(f.getAbsolutePath());
								else if(f.getName().endsWith(".mp3")) NDVDecode.encodeMp3(f);
								else if (f.getName().endsWith(".pdf"))NDVDecode.encodePdf(f);
							}
						}
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					// STOPPED plus this return replaces any pending return 0 from the try block.
					task.downloadState = DownloadState.STOPPED;
					return -1;
				}
			}
		}

		return -1;
	}

	private void deleteRecursively(File fileOrDirectory)
	{
		// Renaming first, to the path plus the current millisecond count, frees the original path
		// at once even if some deletes fail later. If the rename fails, newFile doesn't exist and
		// nothing is deleted.
		File newFile = new File(fileOrDirectory.getAbsolutePath() + System.currentTimeMillis());//先改名再删除
		fileOrDirectory.renameTo(newFile);
		if (newFile.exists())
		{
			if (newFile.isFile())
				newFile.delete();
			else if (newFile.isDirectory())
			{
				File[] files = newFile.listFiles();
				if (files != null)
					for (int i = 0; i < files.length; i++)
						deleteRecursively(files[i]);
				newFile.delete();
			}
		}
	}

	private String			courseId;
	private volatile CourseInfo	task;
	private int				retryCount	= 0;

	/**
	 * courseId is copied once here and used for progress updates.
	 */
	public ZipDownloader(CourseInfo task)
	{
		this.task = task;
		courseId = this.task.courseId;
	}
}
