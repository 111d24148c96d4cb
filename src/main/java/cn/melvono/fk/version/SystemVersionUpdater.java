package cn.melvono.fk.version;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 基于系统的升级
 * 
 */
public final class SystemVersionUpdater {
	private Context context;
	// 下载完成的广播接收器
	SystemVersionUpdater$DownloadCompleteReceiver receiver;

	public SystemVersionUpdater(Context context) {
		this.context = context;
		receiver = new SystemVersionUpdater$DownloadCompleteReceiver(this);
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
		
		context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
		req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		req.setAllowedOverRoaming(true);
		req.setMimeType(type);
		req.setVisibleInDownloadsUi(true);
		req.setDestinationInExternalPublicDir(folder, new File(url).getName());
		downloadManager.enqueue(req);
	}
	
}
