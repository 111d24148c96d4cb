/*
 * Downloads an APK through the system DownloadManager and, once a download-complete broadcast
 * arrives, opens the package installer on a downloaded file. download() registers the shared
 * receiver before it enqueues the request. The receiver unregisters itself after it handles one
 * completion broadcast, so each download() call pairs with one registration.
 */
package cn.melvono.fk.version;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 基于系统的升级
 * 
 */
public final class SystemVersionUpdater {
	/**
	 * Context that registers the receiver and supplies the DownloadManager service.
	 */
	private Context context;
	// 下载完成的广播接收器
	DownloadCompleteReceiver receiver;

	public SystemVersionUpdater(Context context) {
		this.context = context;
		// One receiver per updater; it keeps a back-reference so it can unregister this same
		// instance.
		receiver = new DownloadCompleteReceiver(this);
	}

	/**
	 * 下载新版本的apk
	 * 
	 * @param url
	 */
	public final void download(String url) {
		String type = MimeTypeMap.getFileExtensionFromUrl(url);
		String folder = Environment.DIRECTORY_DOWNLOADS;
		if (type != null) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
		}
		
		// Registered before enqueue so the receiver is already listening when the completion
		// broadcast is sent.
		context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
		req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		req.setAllowedOverRoaming(true);
		req.setMimeType(type);
		req.setVisibleInDownloadsUi(true);
		req.setDestinationInExternalPublicDir(folder, new File(url).getName());
		// Enqueue returns at once; completion is reported only through the broadcast handled
		// below.
		downloadManager.enqueue(req);
	}
	
	/**
	 * 下载完成的广播接收器
	 *
	 */
	public static class DownloadCompleteReceiver extends BroadcastReceiver {

		final SystemVersionUpdater updater;

		public DownloadCompleteReceiver(SystemVersionUpdater updater) {
			this.updater = updater;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// 只处理下载完成的广播
			if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
				DownloadManager dManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Query query = new DownloadManager.Query();  
				query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);//过滤下载完成的任务  
				// The query has no id filter, so it returns all successful downloads, and the
				// first row is the one opened.
				Cursor c = dManager.query(query);    
				if(c.moveToFirst()) {
					String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					File file = new File(uri.replace("file://", ""));
					Intent openIntent = new Intent(Intent.ACTION_VIEW);  
			        // Required because startActivity is called from a receiver's Context, not an
			        // Activity.
			        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			        openIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
			        context.startActivity(openIntent);
				}
				// Unregisters after one completion broadcast, whether or not a row was found; a
				// later download() registers it again.
				context.unregisterReceiver(updater.receiver);
			}
		}
		
	}
}
