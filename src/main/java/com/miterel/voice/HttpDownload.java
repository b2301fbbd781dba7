/*
 * Downloads a URL into a file below the external storage root through FileUtils, and skips the
 * request when the file is already there.
 */
package com.miterel.voice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网络文件下载到SD卡
 */
public class HttpDownload {

	/**
	 * 下载url到SD卡的 dir/fileName
	 * 
	 * @return -1 下载失败，0 下载成功，1 文件已存在
	 */
	public int downFile(String urlStr, String dir, String fileName) {
		FileUtils fileUtils = new FileUtils();
		// Any existing file counts, even an empty or partial one, so this method never downloads
		// it again.
		if (fileUtils.isFileExist(dir, fileName)) {
			return 1;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return -1;
			}
			InputStream input = conn.getInputStream();
			try {
				fileUtils.write2SDFromInput(dir, fileName, input);
			} finally {
				input.close();
			}
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			// Deletes whatever write2SDFromInput wrote before the failure, so a later call does
			// not return 1 for a truncated file.
			File partial = fileUtils.getFile(dir, fileName);
			partial.delete();
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
