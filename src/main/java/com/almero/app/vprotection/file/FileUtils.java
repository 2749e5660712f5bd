package com.almero.app.vprotection.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/**
	 * Writes the bytes over the file's content. Nothing is written for null.
	 */
	public static void writeFile(File file, byte[] data) throws IOException {
		if(data == null) return;
		FileOutputStream os = new FileOutputStream(file);
		try {
			os.write(data);
		} finally {
			os.close();
		}
	}
}
