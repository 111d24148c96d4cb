/*
 * Builds the track service requests. loadTracks sends the user id and the page index and size.
 * deleteTrack sends the user id and the track id. parseTracks turns the response rows into
 * TrackRecord objects. Both requests go through ServiceRequest.send with the callback given by the
 * caller.
 */
package com.lorrivan.qcw.siji.api.request;

import android.app.Activity;
import android.content.Context;

import com.lorrivan.qcw.siji.core.model.TrackRecord;
import com.lorrivan.qcw.siji.net.api.ServiceRequest;
import com.lorrivan.qcw.siji.net.api.ServiceResult;
import com.lorrivan.qcw.siji.plugin.pulltorefresh.PageInfo;
import com.sydalix.park.siji.base.ResponseCallback;
import com.sydalix.park.siji.data.UserSession;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 轨迹请求: 收藏的轨迹(开始过路线的车场, 分页)和删除轨迹
 */
public class TrackRequest {

	public TrackRequest(Context context) {
	}

	/** 应答 rows(轨迹), total */
	public void loadTracks(Activity activity, PageInfo page, ResponseCallback callback) {
		// Page index and size come from the caller's PageInfo, so the page requested is whatever
		// that object holds at call time.
		ServiceRequest.send("qcwsiji_querytracks", ServiceRequest.content("user_id", UserSession.getUserId(),
				"page_index", page.getPageIndex(), "page_size", page.getPageSize()), callback);
	}

	public void deleteTrack(Activity activity, long trackId, ResponseCallback callback) {
		ServiceRequest.send("qcwsiji_deletetrack", ServiceRequest.content("user_id", UserSession.getUserId(), "track_id", trackId), callback);
	}

	/** 应答中的轨迹列表 */
	public static ArrayList parseTracks(ServiceResult result) {
		ArrayList tracks = new ArrayList();
		JSONArray rows = result.content.optJSONArray("rows");
		// Missing rows give an empty list instead of failing; the rows that are present are parsed
		// in order.
		for (int i = 0; rows != null && i < rows.length(); i++) {
			tracks.add(TrackRecord.parse(rows.optJSONObject(i)));
		}
		return tracks;
	}
}
