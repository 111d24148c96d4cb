package com.sydalix.park.siji.base;

public abstract class BaseRequest2 extends BaseRequest {

	@Override
	public abstract Class<? extends BaseResponse2> getResponseClass();
}
