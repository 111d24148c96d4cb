/*
 * Uploads an avatar image. buildParams attaches avatarFile under the part name "File" and userId
 * as the text part "user_id". getServerUrl returns the upload host from UserSession, and
 * getContentJson returns null, so no JSON body is built. The reply is parsed by
 * UploadUserHeadFileRes.
 */
package com.sydalix.park.siji.net;

import com.android.libs.net.RequestParams;
import com.sydalix.park.siji.base.UploadRequest;
import com.sydalix.park.siji.base.UploadResponse;
import com.sydalix.park.siji.data.UserSession;

import java.io.File;

import org.json.JSONObject;

/**
 * 名称：用户头像更新
 */
public class UploadUserHeadFileReq extends UploadRequest {

    /** 人员id */
    public long userId;

    /** 图片文件 */
    public File avatarFile;

    @Override
    public String getServerUrl() {
        // Read from UserSession on every call, so a host change there applies to later uploads.
        return UserSession.getUploadHost();
    }

    @Override
    public String getServiceId() {
        return "";
    }

    @Override
    public Class<? extends UploadResponse> getResponseClass() {
        return UploadUserHeadFileRes.class;
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.addFile("File", avatarFile);
        // Text parts take strings, so the id is converted with String.valueOf; for example, 1024
        // becomes "1024".
        params.addText("user_id", String.valueOf(userId));
        return params;
    }

    @Override
    public JSONObject getContentJson() {
        return null;
    }

}
