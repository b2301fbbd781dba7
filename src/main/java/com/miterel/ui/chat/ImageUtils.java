/*
 * Maps a remote image address to a local file in the miterel/chat folder on external storage,
 * named by the text after the last slash. Thumbnails get a "th" prefix, so an address ending in
 * /b.jpg gives .../miterel/chat/b.jpg and .../miterel/chat/thb.jpg.
 */
package com.miterel.ui.chat;

import android.os.Environment;

import java.io.File;

/**
 * 聊天图片的本地路径：原图和缩略图按远程地址的文件名存放在 miterel/chat 目录下。
 */
public class ImageUtils {

	private static File getChatDir() {
		return new File(Environment.getExternalStorageDirectory(), "miterel/chat");
	}

	private static String fileName(String remoteUrl) {
		if (remoteUrl == null) {
			// A null address yields "", so the paths become the folder itself or a file named
			// "th".
			return "";
		}
		return remoteUrl.substring(remoteUrl.lastIndexOf('/') + 1);
	}

	public static String getImagePath(String remoteUrl) {
		return new File(getChatDir(), fileName(remoteUrl)).getAbsolutePath();
	}

	public static String getThumbnailImagePath(String thumbRemoteUrl) {
		return new File(getChatDir(), "th" + fileName(thumbRemoteUrl)).getAbsolutePath();
	}
}
