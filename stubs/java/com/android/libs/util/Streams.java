// Stand-in for com.android.libs.util.Streams (library not served): quiet closing and stream copying.
package com.android.libs.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Streams {

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}

	public static void closeInputStream(InputStream stream) {
		closeQuietly(stream);
	}

	public static void closeOutputStream(OutputStream stream) {
		closeQuietly(stream);
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		out.flush();
	}
}
