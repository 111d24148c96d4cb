package cn.melvono.fk.version;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * 下载完成的广播接收器
 *
 */
public class SystemVersionUpdater$DownloadCompleteReceiver extends BroadcastReceiver {

	final SystemVersionUpdater updater;

	public SystemVersionUpdater$DownloadCompleteReceiver(SystemVersionUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 只处理下载完成的广播
		if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
			DownloadManager dManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();  
			query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);//过滤下载完成的任务  
			Cursor c = dManager.query(query);    
			if(c.moveToFirst()) {
				String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				File file = new File(uri.replace("file://", ""));
				Intent openIntent = new Intent(Intent.ACTION_VIEW);  
		        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		        openIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
		        context.startActivity(openIntent);
			}
			context.unregisterReceiver(updater.receiver);
		}
	}
	
}
