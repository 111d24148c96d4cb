/*
 * Callback type for requests whose reply is handed back as raw bytes rather than a parsed
 * response.
 */
package com.sydalix.park.siji.base;

import com.android.libs.net.Callback;

public interface ByteCallback extends Callback<byte[]> {

}
