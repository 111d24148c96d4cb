package com.sydalix.park.siji.base;

import com.android.libs.net.AsyncRequestTask;

public interface RequestSender {

	AsyncRequestTask<?, ?> send(BaseRequest request, ResponseCallback responseCallback);

	AsyncRequestTask<?, ?> send(BaseRequest2 request, ResponseCallback2 responseCallback);

	AsyncRequestTask<?, ?> send(BaseRequest request, ByteCallback byteCallback);
}
