/*
 * Maps a pay status code to its label; unknown codes give "".
 */
package com.sydalix.park.siji.data;

public class PayStatusFormatter {

	public static String statusText(long status) {
		return status == 1 ? "成功"	:
			   status == 10 ? "失败" :
			   status == 0 ? "未确认" : "";
	}
	
}
