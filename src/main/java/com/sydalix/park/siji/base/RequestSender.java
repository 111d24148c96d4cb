/*
 * Sending contract with one overload per kind of reply (parsed response, upload response or raw
 * bytes), each returning the task it started.
 */
package com.sydalix.park.siji.base;

import com.android.libs.net.AsyncRequestTask;

public interface RequestSender {

	AsyncRequestTask<?, ?> send(BaseRequest request, ResponseCallback responseCallback);

	AsyncRequestTask<?, ?> send(UploadRequest request, UploadCallback responseCallback);

	AsyncRequestTask<?, ?> send(BaseRequest request, ByteCallback byteCallback);
}
