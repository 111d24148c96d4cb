/*
 * Downloads a file over HTTP to external storage, shows its progress in a status-bar notification
 * and opens the package installer once progress reaches 100. startDownload checks storage and the
 * URL, sets the downloading flag and starts a DownloadThread, which issues the GET, picks the file
 * name and starts a WriteThread. The download thread reads the body into DataChunks of roughly 50
 * KB and queues them in chunks, notifying on lock. The writer waits on lock, appends each chunk to
 * the file and updates progress. The shared downloading flag stops both threads and blocks a
 * second start.
 */
package com.sydalix.park.siji.function;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.android.libs.util.Logger;
import com.android.libs.util.Storage;
import com.android.libs.util.Streams;
import com.sydalix.park.siji.App;
import com.lorrivan.qcw.siji.R;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

public class ApkDownloader {
	private static final String TAG = ApkDownloader.class.getSimpleName();
	
	/**
	 * One unit passed from the reading thread to the writing thread; last is set when the bytes
	 * read so far reach the content length, and the writer stops after writing such a chunk.
	 */
	class DataChunk {
		byte[] data;			//	缓存的字节数据
		boolean last;			//	true	最后一个字节缓存块
	}
	
	/**
	 * Number of GET attempts; an attempt is repeated only when it throws, not on a bad status or a
	 * failed body read.
	 */
	private int retryCount = 3;
	private String url;
	private URI uri;
	private File saveDir;
	private File file;
	/**
	 * Set by startDownload and cleared by the writer when it finishes or by readEntity on a read
	 * error; while it is true, startDownload does nothing.
	 */
	private AtomicBoolean downloading = new AtomicBoolean(false);
	private Vector<DataChunk> chunks = new Vector<DataChunk>(5);
	/**
	 * Monitor the writer waits on when the queue is empty and the reader notifies after adding a
	 * chunk.
	 */
	private final Object lock = new Object();
	private NotificationManager notificationManager;
	private Notification notification;
	
	public ApkDownloader(String url) {
		this.url = url;
		this.saveDir = Storage.getExternalStorageDirectory();
		this.notificationManager = (NotificationManager)App.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public void startDownload() {
		if (!downloading.get()) {
			if(!Storage.isExternalStorageMounted()) {
				App.showToast("存储卡未挂载，不能下载");
				return;
			}
			try {
				uri = new URI(url);
			} catch (URISyntaxException e) {
				Logger.errorWithMessage(TAG, "url is unavailabled", e);
				return;
			}
			// Clears any notification left from an earlier download; every notification call here
			// uses the same id 4660.
			notificationManager.cancel(4660);
			downloading.set(true);
			new DownloadThread().start();
		}
	}
	
	private void showDownloadNotification(String name) {
		notificationManager.cancel(4660);
		// Builds a fresh notification whose content view shows the file name; later progress
		// updates replace this view.
		notification = new Notification();
		notification.contentIntent = PendingIntent.getBroadcast(App.getInstance(), -19,
                new Intent("download"), 0);
		notification.icon = R.drawable.ic_launcher;

		RemoteViews contentView = new RemoteViews(App.getInstance().getPackageName(),
				R.layout.notification_download);
		notification.contentView = contentView;
		notification.contentView.setTextViewText(R.id.text_download_filename, name);
		notificationManager.notify(4660, notification);
	}
	
	private void updateProgress(int progress) {
		if (notification != null) {
			// A new view is built for each update and carries only the progress bar and the
			// percentage text, e.g. progress 37 sets the bar to 37 of 100 and the text to "37".
			RemoteViews contentView = new RemoteViews(App.getInstance().getPackageName(),
					R.layout.notification_download);
			
			notification.contentView = contentView;
			notification.contentView.setProgressBar(R.id.progressbar, 100, progress, false);
			notification.contentView.setTextViewText(R.id.progress_text, String.valueOf(progress));
			
			notificationManager.notify(4660, notification);
			// At 100 the notification is removed and the installer is opened; this runs on the
			// writer thread right after the write that reached the full length.
			if (progress == 100) {
				notificationManager.cancel(4660);
				installApk();
			}
		}
	}
	
	private void installApk() {
		Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");   
        App.getInstance().startActivity(intent);
	}
	
	private void resetDownloading() {
		downloading.set(false);
	}
	
	private class WriteThread extends Thread {
		private long totalLength;
		public WriteThread(long totalLength) {
			this.totalLength = totalLength;
		}
		
		@Override
		public void run() {
			FileOutputStream fileStream = null;
			try {
				// The target file was set by DownloadThread just before this thread was started.
				fileStream = new FileOutputStream(file);
			} catch (Exception e) {
				Logger.errorWithMessage(TAG, "new FileOutputStream instance error", e);
			}
			int downloadBytes = 0;
			int progress = 0;
			
			while (downloading.get()) {
				// If the file could not be opened, the loop ends here on its first pass.
				if (fileStream == null) {
					return;
				}
				synchronized (lock) {
					try {
						//	等待有数据进来
						if (chunks.isEmpty() && downloading.get()) {
							lock.wait();
						}
					} catch (InterruptedException e) {
						Logger.errorWithMessage(TAG, "wait error", e);
					}
				}
				while (!chunks.isEmpty()) {
					// Stops draining as soon as the flag is cleared, so chunks queued after a read
					// error are not written.
					if (!downloading.get()) {
						break;
					}
					DataChunk chunk = chunks.remove(0);
					if (chunk == null || chunk.data == null || chunk.data.length <= 0) {
						continue;
					}
					try {
						fileStream.write(chunk.data);
						downloadBytes += chunk.data.length;
						// Multiplying as long avoids int overflow, e.g. with totalLength 102400,
						// after one 51200-byte chunk progress is 51200*100/102400 = 50.
						progress = (int)(downloadBytes * 100L / totalLength);
						
						//	更新进度
						updateProgress(progress);
						
						// Clearing the flag on the last chunk ends both loops, so the stream is
						// closed and the state reset below.
						if (chunk.last) {
							downloading.set(false);
							break;
						}
					} catch (Exception e) {
						Logger.errorWithMessage(TAG, "write FileOutputStream object error", e);
					}
				}
			}
			
			Streams.closeOutputStream(fileStream);
			
			resetDownloading();
		}
	}
	
	private class DownloadThread extends Thread {
		
		@Override
		public void run() {
			// Each attempt uses a new client whose connection manager is shut down in finally; the
			// break after a successful handleEntity ends the retries.
			for (int i = 0 ; i < retryCount ; ++i) {
				HttpClient httpClient = null;
				try {
					httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet();
					httpGet.setURI(uri);
					HttpResponse httpResponse = httpClient.execute(httpGet, new BasicHttpContext());
					
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					// Any status other than 200 or 206 shows an error toast and ends without
					// retrying.
					if (statusCode != HttpStatus.SC_OK
							&& statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
						App.showToast("下载发生错误");
						return;
					}

					String fileName = parseFileName(httpResponse);
					file = new File(saveDir, fileName);
					// An existing file of the same name is deleted so the writer starts from an
					// empty file.
					if (file.exists()) {
						file.delete();
					}
					showDownloadNotification(fileName);
					
					if (!handleEntity(httpResponse)) {
						App.showToast("下载发生错误");
						notificationManager.cancel(4660);
						return;
					}

					break;
				} catch (Exception e) {
					Logger.errorWithMessage(TAG, "http request error", e);
				} finally {
					if (httpClient != null)
						httpClient.getConnectionManager().shutdown();
				}
			}
		}
		
		private String parseFileName(HttpResponse httpResponse) {
			String fileName = "";
			// Uses the filename parameter of the first Content-Disposition element; otherwise
			// takes the last path segment of the URL, e.g. a URL ending in "/files/app.apk" gives
			// "app.apk".
			if (httpResponse.containsHeader("Content-Disposition"))
				fileName = httpResponse.getFirstHeader("Content-Disposition").getElements()[0].getParameterByName("filename").getValue();
			else {
				File urlFile = new File(url);
				fileName = urlFile.getName();
			}
			
			return fileName;
		}
		
		private boolean handleEntity(HttpResponse httpResponse) throws IOException {
			HttpEntity entity = httpResponse.getEntity();
			//	服务器没有给出长度时先读完全部内容
			if (entity.getContentLength() < 0) {
				entity = new BufferedHttpEntity(entity);
			}
			
			long totalBytes = entity.getContentLength();
			
			// The writer is started before reading begins so it can consume chunks as they arrive.
			new WriteThread(totalBytes).start();
			
			return readEntity(entity);
		}
		
		private static final int CHUNKSIZE = 50 * 1024;
		private boolean readEntity(HttpEntity entity) {
			ByteArrayOutputStream byteStream = null;
			byte[] chunkData = null;
			int downloadSize = 0;
			boolean result = true;
			long totalBytes = entity.getContentLength();
			
			byte[] bytes = new byte[CHUNKSIZE];
			InputStream stream = null;
			try {
				stream = entity.getContent();
				byteStream = new ByteArrayOutputStream();
				downloadSize = 0;
	            int chunkSize = 0;

				// Reads until the declared length is reached; a -1 before that counts as a dropped
				// connection and raises EOFException.
				while(downloadSize < totalBytes) {
					int bytesRead = stream.read(bytes);
					if(bytesRead == -1)
						throw new EOFException("连接在下载完成前关闭");
					
					downloadSize += bytesRead;
					chunkSize += bytesRead;
					byteStream.write(bytes, 0, bytesRead);
					// Bytes accumulate until at least CHUNKSIZE are buffered, so every chunk but
					// the final one holds 51200 bytes or more, e.g. reads of 30000 and 25000 bytes
					// make one 55000-byte chunk.
					if(chunkSize >= CHUNKSIZE) {
						chunkData = byteStream.toByteArray();
						enqueueChunk(chunkData, downloadSize >= totalBytes);
						byteStream = new ByteArrayOutputStream();
						chunkSize = 0;
					}
				}
				
				// Queues the leftover bytes as the final chunk.
				if (chunkSize > 0) {
					chunkData = byteStream.toByteArray();
					enqueueChunk(chunkData, downloadSize >= totalBytes);
				}
			} catch (Exception e) {
				Logger.errorWithMessage(TAG, "deal response error", e);
				result = false;
				// Clearing the flag and notifying wakes a waiting writer so it exits, closes the
				// file and resets the state.
				downloading.set(false);
				synchronized (lock) {
					lock.notifyAll();
				}
			} finally {
				Streams.closeInputStream(stream);
				Streams.closeOutputStream(byteStream);
			}
			
			return result;
		}
		
		private void enqueueChunk(byte[] data, boolean last) {
			DataChunk chunk = new DataChunk();
			chunk.data = data;
			chunk.last = last;
			
			//	后入数据唤醒写线程
			synchronized (lock) {
				chunks.add(chunk);
				lock.notifyAll();
			}
		}
		
	}
}
