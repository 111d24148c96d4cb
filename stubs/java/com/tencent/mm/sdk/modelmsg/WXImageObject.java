// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelmsg.WXImageObject (SDK not served): a shared image.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

	public byte[] imageData;

	public WXImageObject() {
	}

	public WXImageObject(byte[] imageData) {
		this.imageData = imageData;
	}
}
