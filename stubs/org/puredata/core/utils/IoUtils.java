// Stand-in for libpd's IoUtils: extractResource does its real work, copying a stream to a file.
package org.puredata.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
	private IoUtils() {
	}

	public static File extractResource(InputStream in, String filename, File directory) throws IOException {
		File file = new File(directory, filename);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
		} finally {
			out.close();
			in.close();
		}
		return file;
	}
}
