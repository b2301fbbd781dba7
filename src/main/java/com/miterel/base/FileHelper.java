/*
 * Reads and writes whole text files as UTF-8 and empties directories recursively. Errors come back
 * as null or false rather than as exceptions. Every stream is closed in a finally block through
 * the shared close helper, which swallows close failures.
 */
package com.miterel.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 缓存文件读写（UTF-8）
 */
public class FileHelper {

	/** 读文件全文，文件不存在或读失败返回 null */
	public static String ReadStringFromFile(String filePath) {
		File file = new File(filePath);
		// isFile is false both for missing paths and for directories, and either case returns null
		// without opening anything.
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/** 先建目录 dirPath，再写 filePath；append 为 false 时覆盖 */
	public static boolean WriteStringToFile(String content, String dirPath, String filePath, boolean append) {
		if (content == null) {
			return false;
		}
		File dir = new File(dirPath);
		// The directory and the file path are independent arguments; the file only gets a parent
		// created here if filePath lies inside dirPath.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(filePath, append);
			out.write(content.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/** 删除目录下的全部文件和子目录（目录本身保留） */
	public static void deleteAllFile(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subdirectories are emptied before their own delete because File.delete does not
			// remove a directory that still has entries; delete results are ignored.
			if (file.isDirectory()) {
				deleteAllFile(file);
			}
			file.delete();
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
