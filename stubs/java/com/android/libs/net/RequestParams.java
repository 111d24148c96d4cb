// Stand-in for com.android.libs.net.RequestParams (library not served): the text fields and files of a POST request.
package com.android.libs.net;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	final Map<String, String> texts = new LinkedHashMap<String, String>();

	final Map<String, File> files = new LinkedHashMap<String, File>();

	public void addText(String name, String value) {
		texts.put(name, value);
	}

	public void addFile(String name, File file) {
		files.put(name, file);
	}
}
