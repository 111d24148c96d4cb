// Stand-in for com.android.libs.net.Callback (library not served): the outcome of an AsyncRequestTask, on the main thread.
package com.android.libs.net;

public interface Callback<T> {

	void onSuccess(T result);

	void onFailure(Exception e);
}
