/*
 * Caches images as files in a fixed folder on external storage, each named by a hash of its URL
 * plus ".cache", and trims that folder. getImage and deleteImage map a URL to its file through
 * convertUrlToFileName and getDirectory. A successful read refreshes the file's modification time,
 * and removeCache uses that time to delete the least recently touched files first. Constructing
 * with a Context runs that trim at once, while getinVideoFileCache lazily creates one shared
 * instance with the no-argument constructor, which does not trim.
 */
package com.miterel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.miterel.base.KYLogUtil;
import com.miterel.base.KYUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class VideoFileImage {

	private static final int CACHE_SIZE = 1024;
	// 设置一个过期时间为一星期
	private static final long mTimeDiff = 1000 * 60 * 60 * 24 * 7; // 一个星期的毫秒数
	private int MB = 1024 * 1024;
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 400;
	public static final String CACHDIR = "/miterel/videocache/";
	private static final String WHOLESALE_CONV = ".cache";


	private static VideoFileImage videoFileCache;

	public static VideoFileImage getinVideoFileCache() {
		if (videoFileCache == null) {
			videoFileCache = new VideoFileImage();
		}
		return videoFileCache;
	}
	
	public VideoFileImage(){
	}
	
	public VideoFileImage(Context context){
		removeCache(getDirectory());
	}

	/**
	 * 从缓存中获取图片
	 */
	public Bitmap getImage(final String url) {
		Bitmap sbitmap = null;
		final String path = getDirectory();
		File file = null;

		if (!StringUtils.isEmpty(path)) {
			
			file = new File(getDirectory() + "/" + convertUrlToFileName(url));
			if (file.exists()) {
				try {
					Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
					// A file that exists but cannot be decoded is deleted, so later calls do not
					// retry it; an OutOfMemoryError is caught and the method returns null.
					if (bmp == null) {
						file.delete();
					} else {
						sbitmap = bmp;
						updateFileTime(getDirectory() + "/" +convertUrlToFileName(url));
						return sbitmap;

					}
				} catch (OutOfMemoryError e) {
					if(KYLogUtil.DEBUG)e.printStackTrace();
				}

			}
		}

		
		return null;
	}
	
	
	/**
	 * 删除单张图片
	 * @param url
	 * @return
	 */
	public boolean deleteImage(final String url) {
		
		final String path = getDirectory() + "/" +convertUrlToFileName(url);
		
	        File file = new File(path);
	        if (file.exists()) {
	        	return file.delete();
			} 
        
		return false;
	}
	

	// 计算存储目录下的文件大小，
	// 当文件总大小大于规定的CACHE_SIZE或者sdcard剩余空间小于FREE_SD_SPACE_NEEDED_TO_CACHE的规定
	// 那么删除40%最近最少使用的文件
	private boolean removeCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		if (files == null || files.length == 0) {
			return true;
		}
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}

		// Only ".cache" files count toward the byte total, which is compared against MB *
		// CACHE_SIZE, i.e. 1024 MB.
		int dirSize = 0;
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().contains(WHOLESALE_CONV)) {
				dirSize += files[i].length();
			}
		}

		if (dirSize > MB * CACHE_SIZE
				|| FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			// When either limit is hit, the oldest 40% by file count are considered (10 files
			// gives 4), and only the ".cache" files among them are deleted.
			int removeFactor = (int) (0.4 * files.length);
			Arrays.sort(files, new FileLastModifSort());

			for (int i = 0; i < removeFactor; i++) {
				if (files[i].getName().contains(WHOLESALE_CONV)) {
					files[i].delete();
				}
			}

		}
		// Returns false when free space is still at most 1024 MB after any trimming.
		if (freeSpaceOnSd() <= CACHE_SIZE) {
			return false;
		}

		return true;
	}
	
	/**
	 * 删除过期文件
	 * 
	 * @param dirPath
	 * @param filename
	 */
	public void removeExpiredCache(String dirPath, String filename) {

		File file = new File(dirPath, filename);

		// Deletes the file once its last modification is more than a week old; a missing file
		// reports 0 for lastModified and so also counts as expired.
		if (System.currentTimeMillis() - file.lastModified() > mTimeDiff) {
			if(KYLogUtil.DEBUG)KYLogUtil.i("ImageFileCache", "删除过期文件");
			file.delete();
		}

	}

	/**
	 * 更新文件修改时间
	 * 
	 * @param path
	 */
	public void updateFileTime(String path) {
		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}

	// 计算sdcard剩余空间(MB)
	@SuppressWarnings("deprecation")
	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Multiplies available blocks by block size to get bytes, divides by MB and truncates to
		// whole megabytes.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	private class FileLastModifSort implements Comparator<File> {
		public int compare(File arg0, File arg1) {
			// Sorts ascending by modification time, so the least recently used files come first.
			if (arg0.lastModified() > arg1.lastModified()) {
				return 1;
			} else if (arg0.lastModified() == arg1.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}


	// 将url转成文件名
	public String convertUrlToFileName(String url) {
		return getMD5Str(url)
				+ WHOLESALE_CONV;
	}
	

	 /**
	  * Gives the same 16 upper-case hex characters as StringUtils.getMD5Str, but returns null
	  * without logging if MD5 or UTF-8 is unavailable.
	  */
	 public static String getMD5Str(String str) {
		  MessageDigest messageDigest ;
		  String s = null;
		  
		   try {
		    messageDigest = MessageDigest.getInstance("MD5");
		    messageDigest.reset();
		    messageDigest.update(str.getBytes("UTF-8"));
		   } catch (NoSuchAlgorithmException e) {
		    return s;
		   } catch (UnsupportedEncodingException e) {
		    return s;
		   }

		   byte[] byteArray = messageDigest.digest();

		   StringBuffer md5StrBuff = new StringBuffer();

		   for (int i = 0,size = byteArray.length; i < size; i++) {              
		    if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
		     md5StrBuff.append("0").append(
		       Integer.toHexString(0xFF & byteArray[i]));
		    else
		     md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		   }

		   s = md5StrBuff.substring(8, 24).toString().toUpperCase();
		   return s;
	}

	private String getDirectory() {
	    // Empty when no external storage is reported, which makes getImage skip the lookup;
	    // otherwise the storage root followed by CACHDIR.
	    return !StringUtils.isEmpty(getSDPath()) ? getSDPath() + CACHDIR : "";
	}
	
	public String getSDPath() {
		String sdDir = "";
		if (KYUtils.checkSDCard()) {
			sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return sdDir;
	}
}
