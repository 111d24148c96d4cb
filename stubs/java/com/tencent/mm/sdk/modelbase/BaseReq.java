// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (SDK not served): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public String openId;

	/** One of ConstantsAPI.COMMAND_*. */
	public abstract int getType();
}
