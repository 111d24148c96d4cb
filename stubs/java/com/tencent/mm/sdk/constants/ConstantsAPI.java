// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.constants.ConstantsAPI (SDK not served): command types.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

	int COMMAND_SENDAUTH = 1;

	int COMMAND_SENDMESSAGE_TO_WX = 2;

	int COMMAND_PAY_BY_WX = 5;

	/** getWXAppSupportAPI() at or above this: sharing to the timeline is supported. */
	int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;
}
