/*
 * Downloads one URL over HTTP into a temporary file, unwrapping gzip content when the server
 * reports it, and renames the temporary file to the target once the stream has been read to its
 * end. Progress goes to the listener as a percentage after each written chunk. The result is 0 on
 * success, 1 when cancelled or when no listener is set, and -1 on any exception. cancel() sets a
 * volatile flag that the download loop checks before each write; once it is set, download returns
 * 1 at its first check.
 */
package com.jalvidor.base.service.download;

import com.jalvidor.base.common.AppConfig;
import com.jalvidor.lib.log.FLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class SimpleFileDownloader
{

    /**
     * A null listener leaves the field null, which makes download return 1 right after writing its
     * first chunk.
     */
    public SimpleFileDownloader(ProgressListener progressListener)
    {
        if (progressListener != null)
            listener = progressListener;
    }

    /**
     * Synchronized, so one download runs per instance at a time, and clearListener waits for it to
     * finish.
     */
    public synchronized int download(File tempFile,File file,String url){
        RandomAccessFile outputStream = null;
        URL downloadUrl = null;
        HttpURLConnection conn = null;
        long range = 0;
        InputStream inputStream = null;

        if (cancelled)
            return 1;
        cancelled = false;
        completed = false;
        byte[] buffer = new byte[4096];
        try
        {
            if (cancelled)
            {
                return 1;
            }
            outputStream = new RandomAccessFile(tempFile,"rw");
            downloadUrl = new URL(url);
            conn = (HttpURLConnection)downloadUrl.openConnection();
            // range is always 0, so the request always asks for the whole resource from the first
            // byte.
            conn.setRequestProperty("Range", "bytes=" + range + "-");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Referer", AppConfig.referer);
            conn.setRequestProperty(AppConfig.getExtraHeaderName(), AppConfig
                    .getExtraHeaderValue());

            // getContentLength() gives -1 when the length is unknown. In that case every chunk
            // read is written.
            long filesize = conn.getContentLength();
            if (filesize == 0)
                filesize = 0;
            inputStream = new BufferedInputStream(conn.getInputStream());
            outputStream.seek(0);

            String transfEncodingStr = conn.getContentEncoding();
            // Only gzip is unwrapped; any other content encoding is written as received.
            if (transfEncodingStr != null && transfEncodingStr.equalsIgnoreCase("gzip"))
            {
                inputStream = new GZIPInputStream(inputStream);
            }
            long state = 0;
            int ch = -1;
            try
            {
                // 超出文件长度的数据继续读取但不写入
                while (((ch = inputStream.read(buffer)) != -1))
                {
                    // Example: with filesize 10000 and 4096-byte reads, chunks are written at
                    // state 0, 4096 and 8192, ending at 12288. Later chunks are read and dropped,
                    // because the last chunk is written whole.
                    if (filesize < 0 || state < filesize)
                    {
                        if (cancelled)
                            return 1;
                        outputStream.write(buffer, 0, ch);
                        state += ch;
                        if (listener != null){
                            // Integer math: after the first chunk of 10000 bytes, 100*4096/10000
                            // reports 40.
                            listener.onProgress("","",filesize < 0 ? 0 : 100 * state / filesize);
                        } else {
                            return 1;
                        }
                    }
                }
                // Set only when the stream ends normally; the finally block reads it to decide on
                // the rename, and runs before the 0 reaches the caller.
                completed = true;
                return 0;
            }
            catch (Exception e)
            {
                // 下载失败，返回 -1
            }
        }
        catch (Exception e)
        {
            // 下载失败，返回 -1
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
                FLog.e("NewFileDownloader",e,null);
            }
            if (completed)
            {
                tempFile.renameTo(file);
            }
        }
        return -1;
    }

    public synchronized void clearListener()
    {
        if (listener != null)
            listener = null;
    }

    /**
     * Not synchronized, so it can run while download holds the lock; volatile makes the write
     * visible to the loop.
     */
    public void cancel()
    {
        cancelled = true;
    }

    private ProgressListener listener;

    private volatile boolean cancelled = false;

    private boolean completed = false;

}
