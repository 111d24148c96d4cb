package com.sydalix.park.siji.base;

public interface ResponseCallback2 {

	void onResponse(BaseResponse2 response);
}
