/*
 * Builds paths under the external storage root by joining root, dir and file name with no
 * separator, so dir must start and end with a slash as VIDEO_CACHE_DIR does. Files are written
 * from streams or read whole into memory. A video cache file has a sibling marker file with the
 * .ok suffix that records a finished download: isLoadSuccess writes that marker, isLoadSuccess2
 * only checks for it, and deleteFile removes the marker and the file together.
 */
package com.miterel.voice;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * SD卡上的文件操作，目录（如 "/miterel/videocache/"）相对于外部存储根目录
 */
public class FileUtils {

	/** 下载完成的视频缓存目录 */
	public static final String VIDEO_CACHE_DIR = "/miterel/videocache/";
	/** 下载完成的标记文件后缀 */
	private static final String LOADED_SUFFIX = ".ok";

	private String sdPath;

	public FileUtils() {
		// Read once per instance; every path this object builds starts with this root.
		sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public File getFile(String dir, String fileName) {
		return new File(sdPath + dir + fileName);
	}

	public boolean isFileExist(String dir, String fileName) {
		return getFile(dir, fileName).exists();
	}

	public boolean deleteFile(String dir, String fileName) {
		// Removes the marker too, ignoring whether it existed, so isLoadSuccess2 stops reporting
		// this file as complete.
		new File(sdPath + dir + fileName + LOADED_SUFFIX).delete();
		return getFile(dir, fileName).delete();
	}

	/**
	 * 把输入流写入SD卡上的文件，返回该文件
	 */
	public File write2SDFromInput(String dir, String fileName, InputStream input)
			throws IOException {
		File file = getFile(dir, fileName);
		// Creates any missing directories, so the first write into a new cache dir does not fail
		// when the file is opened.
		file.getParentFile().mkdirs();
		OutputStream output = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
		} finally {
			output.close();
		}
		return file;
	}

	/**
	 * 视频缓存下载完成：写下完成标记
	 */
	public boolean isLoadSuccess(String fileName) throws IOException {
		File file = getFile(VIDEO_CACHE_DIR, fileName);
		// A missing or empty file counts as not loaded and gets no marker.
		if (!file.exists() || file.length() == 0) {
			return false;
		}
		// createNewFile returns false when the marker already exists; the second check turns that
		// case into true, so a repeated call still reports success.
		return new File(file.getPath() + LOADED_SUFFIX).createNewFile()
				|| isLoadSuccess2(fileName);
	}

	/**
	 * 视频缓存是否已完整下载（有完成标记）
	 */
	public boolean isLoadSuccess2(String fileName) {
		return new File(getFile(VIDEO_CACHE_DIR, fileName).getPath() + LOADED_SUFFIX).exists();
	}

	/**
	 * 读出整个文件，文件不存在或读取失败时返回null
	 */
	public static byte[] File2byte(String filePath) {
		File file = new File(filePath);
		// Directories and missing paths return null before any stream is opened.
		if (!file.isFile()) {
			return null;
		}
		try {
			FileInputStream input = new FileInputStream(file);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4 * 1024];
				int len;
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
			} finally {
				input.close();
			}
			return output.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
