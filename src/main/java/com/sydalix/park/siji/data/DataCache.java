/*
 * Reads and writes the app's local caches through UserCache: per-city park text files, and one
 * serialized response object per cache name. City park data arrives gzipped, is written beside its
 * target file, and is unpacked in place. loadCityParks parses those files, one pipe-separated park
 * per line, into a map keyed by park id. Each save/load pair shares a fixed cache name, and the
 * load casts the result back to the type its save stored.
 */
package com.sydalix.park.siji.data;

import android.text.TextUtils;

import com.android.libs.util.Streams;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.base.UserCache;
import com.sydalix.park.siji.bean.CityFileCacheBean;
import com.sydalix.park.siji.bean.CityParkCacheBean;
import com.sydalix.park.siji.net.QueryAdvRes;
import com.sydalix.park.siji.net.QueryCarListRes;
import com.sydalix.park.siji.net.QueryMessagePageListRes;
import com.sydalix.park.siji.net.QueryParkListByVisitedRes;
import com.sydalix.park.siji.net.QueryPayPageListRes;
import com.sydalix.park.siji.net.QueryTicketListRes;
import com.sydalix.park.siji.net.QueryTicketPageListByBuyRes;
import com.sydalix.park.siji.net.QueryWalletHistoryPageListRes;
import com.sydalix.park.siji.text.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地缓存数据
 */
public class DataCache {


	public static File getCityParksFile() {
		// Falls back to a fixed default city name when App has no city. This file and
		// cityParksFile share the city_new_parks_ prefix, so the same city maps to the same file.
		return UserCache.getCacheFile("city_new_parks_" + (TextUtils.isEmpty(App.getInstance().city) ? "北京市" : App.getInstance().city));
	}

	public static boolean existsCityParks(String city) {
		// Must build the name the same way cityParksFile does, or the check misses files that
		// exist.
		return UserCache.hasCacheFile("city_new_parks_" + city);
	}

	public static void saveCityParks(byte[] data) {
		
		File file = getCityParksFile();
		// The downloaded bytes are stored under the same name plus .gz, in the same directory,
		// before unpacking.
		File gzFile =new  File(file.getParentFile(),file.getName()+".gz");
		FileUtil.writeBytesToFile(data, gzFile);
		// The .gz is deleted only when unpacking reports success, so a failed unpack leaves it on
		// disk.
		if( FileUtil.unGZipFileInPlace(gzFile)){
			gzFile.delete();
		}
	}

	public static void saveCityParksForCity(byte[] data,String city) {
		
		// Same steps as saveCityParks, but for an explicit city instead of App's current one.
		File file = cityParksFile(city);

		File gzFile =new  File(file.getParentFile(),file.getName()+".gz");
		FileUtil.writeBytesToFile(data, gzFile);
		if( FileUtil.unGZipFileInPlace(gzFile)){
			gzFile.delete();
		}
	}
	
	private static File cityParksFile(String city){
		
		return UserCache.getCacheFile("city_new_parks_" +city);
	}
	

	/**
	 * With cityCache true, reads the given city's file with every park kept. With false, reads the
	 * current city's file (city is ignored) and drops the parks named in the comment below. A
	 * missing file gives an empty map.
	 */
	public static Map<Long, CityParkCacheBean> loadCityParks(boolean cityCache,String city) {
		
		Map<Long, CityParkCacheBean> parksMap =  new HashMap<Long, CityParkCacheBean>();
		
		File file = null;
		if(cityCache){
			file = cityParksFile(city);			
		}else{
			file=getCityParksFile();
		}
		
		if(file==null||!file.exists()){
			return parksMap;
		}
		
		FileReader fileReader = null;
		BufferedReader bufferedReader = null;
		try {
			fileReader = new FileReader(file);
			 bufferedReader = new BufferedReader(fileReader);
			 String line;
			 while((line=bufferedReader.readLine())!=null){
				 if(line.length()>0){
					 CityParkCacheBean item = new CityParkCacheBean();
					 // Columns are 0 id, 1 name, 2 longitude, 3 latitude, 4 useTime, 5 status, 6
					 // code, 7 type, 8 updateTime, 9 count, 10 fee, 11 signed, 12 discount, 13
					 // coupon, 14 onlinePay. The pipe is escaped because split takes a regex, and
					 // split drops trailing empty columns.
					 String[] columns = line.split("\\|");
					 // Columns 7, 5 and 9 are parsed first so the filter can skip a line before
					 // the other columns are read.
					 item.type = Integer.valueOf(columns[7]);
					 item.status = Integer.valueOf(columns[5]);
					 item.count = Integer.valueOf(columns[9]);
					 
					 // 非城市缓存时跳过 count 为 0、type 为 2 或 status 为 0 的车场
					 if( !cityCache &&  (item.count==0||item.type==2||item.status==0)){
						continue;
					 }

	        		   item.parkId = Long.valueOf(columns[0]);
	        		   item.parkName = columns[1];
	        		   item.longitude = columns[2];
	        		   item.latitude = columns[3];
	        		   item.useTime = Long.valueOf(columns[4]);
	        		   item.code = columns[6];
        		   	   item.updateTime = Long.valueOf(columns[8]);
	        		   
	        		   if(cityCache){
		                   // In city mode, type 1 parks stop after column 8 and need only nine
		                   // columns. Other city-mode parks need all fifteen.
		                   if (item.type == 1) {
		                       parksMap.put(item.parkId, item);
		                       continue;
		                       
		                   }
	        		   
	                   item.fee = columns[10];
	        		   item.signed = Integer.valueOf(columns[11]);
	        		   item.discount = Integer.valueOf(columns[12]);
	        		   item.coupon = Integer.valueOf(columns[13]);
	        		   item.onlinePay = Integer.valueOf(columns[14]);
	                   }
	        		   
	        		   // A repeated park id overwrites the entry from the earlier line.
	        		   parksMap.put(item.parkId, item);
				 }
			 }
			 
			} catch (Exception e) {
				// A bad line, such as one with too few columns or a non-numeric field, ends the
				// loop. The map keeps the parks parsed before it.
				e.printStackTrace();
			}finally{

				// The buffered reader is closed before the file reader it wraps, and errors on
				// close are ignored.
				Streams.closeQuietly(bufferedReader);
				Streams.closeQuietly(fileReader);
			}
		
		return parksMap;
	}
	
	/** 每日配置的缓存文件 (修改时间即获取时间) */
	public static File getConfigFile() {
		return UserCache.getCacheFile("app_config");
	}

	public static void saveCarList(QueryCarListRes response) {
		UserCache.saveCache("1001.cache", response);
	}

	public static QueryCarListRes loadCarList() {
		// The cast throws if the cache holds a type other than the one saveCarList stored. The
		// same holds for each load below.
		return (QueryCarListRes) UserCache.loadCache("1001.cache");
	}

	//===========================================本地缓存文件停车场数据的车场列表  ======================================
	public static void saveFilePark(CityFileCacheBean response) {
		UserCache.saveCache("file_park.cache", response);
	}
	public static CityFileCacheBean loadFilePark() {
		return (CityFileCacheBean) UserCache.loadCache("file_park.cache");
	}
	

	public static void saveVisitedParks(QueryParkListByVisitedRes response) {
		UserCache.saveCache("1002.cache", response);
	}

	public static QueryParkListByVisitedRes loadVisitedParks() {
		return (QueryParkListByVisitedRes) UserCache
				.loadCache("1002.cache");
	}

	public static void saveTicketList(QueryTicketListRes response) {
		UserCache.saveCache("1003.cache", response);
	}

	public static QueryTicketListRes loadTicketList() {
		return (QueryTicketListRes) UserCache.loadCache("1003.cache");
	}
	
	public static void savePayPageList(QueryPayPageListRes response) {
		UserCache.saveCache("1004.cache", response);
	}

	public static QueryPayPageListRes loadPayPageList() {
		return (QueryPayPageListRes) UserCache.loadCache("1004.cache");
	}
	
	public static void saveTicketPageListByBuy(QueryTicketPageListByBuyRes response) {
		UserCache.saveCache("1005.cache", response);
	}

	public static QueryTicketPageListByBuyRes loadTicketPageListByBuy() {
		return (QueryTicketPageListByBuyRes) UserCache
				.loadCache("1005.cache");
	}

	public static void saveMessagePageList(QueryMessagePageListRes response){
		UserCache.saveCache("1007.cache", response);
	}
	
	public static QueryMessagePageListRes loadMessagePageList(){
		return (QueryMessagePageListRes) UserCache
				.loadCache("1007.cache");
	}
	
	public static void saveWalletHistory(QueryWalletHistoryPageListRes response) {
		UserCache.saveCache("1008.cache", response);
	}

	public static QueryWalletHistoryPageListRes loadWalletHistory(){
		return (QueryWalletHistoryPageListRes) UserCache
				.loadCache("1008.cache");
	}
	
	public static void saveAdv(QueryAdvRes response) {
		UserCache.saveCache("ads.cache", response);
	}

	public static QueryAdvRes loadAdv(){
		return (QueryAdvRes) UserCache
				.loadCache("ads.cache");
	}
}
