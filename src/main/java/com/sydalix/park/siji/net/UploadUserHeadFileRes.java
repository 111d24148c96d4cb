package com.sydalix.park.siji.net;

import com.sydalix.park.siji.base.UploadResponse;

/**
 * 名称：用户头像更新
 */
public class UploadUserHeadFileRes extends UploadResponse {
}
