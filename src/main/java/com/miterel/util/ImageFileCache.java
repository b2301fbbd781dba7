/*
 * Keeps bitmaps as files in a folder on external storage and serves them back, while keeping the
 * folder within size and free-space limits. Most entries are stored under a name made from a
 * shortened MD5 of the URL plus ".cache"; getBigImage and getLocalFilePath use the URL's last path
 * segment instead. Reading an entry refreshes its modified time. removeCache runs when an instance
 * is constructed: it sorts the files by that time and deletes the oldest share when the ".cache"
 * files pass 512 MB or free space falls below 512 MB. When no SD card is reported, getDirectory
 * returns an empty string and the read methods return null.
 */
package com.miterel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.miterel.base.KYLogUtil;
import com.miterel.base.KYUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class ImageFileCache {
    /**
     * Created lazily by getinImageFileCache; creating it runs a cleanup pass on the cache folder.
     */
    private static ImageFileCache imageFileCache;

    /**
     * Suffix that marks the files removeCache counts and may delete.
     */
    private static final String WHOLESALE_CONV = ".cache";

    // 最大缓存size 单位MB
    private static final int CACHE_SIZE = 512;
    // 不使用SD下载图片文件的剩余空间size
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 512;
    private static final String CACHDIR = "miterel/imagecache";
    /**
     * Bytes per MB, so MB * CACHE_SIZE is 536,870,912 bytes.
     */
    private int MB = 1024 * 1024;
    private static final long mTimeDiff = 7 * 24 * 60 * 60 * 1000;// 一星期

    public ImageFileCache() {
        // 清理文件缓存
        removeCache(getDirectory());
    }

    public static ImageFileCache getinImageFileCache() {
        if(imageFileCache == null)
            imageFileCache = new ImageFileCache();
        return imageFileCache;
    }
    /*
     * 根据url得到bitmap
     */
    public Bitmap getImage(final String url) {
        if (!StringUtils.isEmpty(getDirectory())) {
            final String path = getDirectory() + "/" + convertUrlToFileName(url);
            File file = new File(path);
            if (file.exists()) {
                try {
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    // A file that fails to decode is deleted so it is not tried again; a
                    // successful read touches the file's time, and an OutOfMemoryError is printed
                    // and null is returned.
                    if (bmp == null) {
                        file.delete();
                    } else {
                        updateFileTime(path);
                        return bmp;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public Bitmap getBigImage(final String url) {
        if (!StringUtils.isEmpty(getDirectory())) {

            // Example: "img/a/b.jpg" maps to "<dir>/b.jpg". That name has no ".cache" suffix, so
            // removeCache neither counts nor deletes such files.
            final String path = getLocalFilePath(url);

            File file = new File(path);
            if (file.exists()) {
                try {
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    if (bmp == null) {
                        file.delete();
                    } else {
                        updateFileTime(path);
                        return bmp;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public String getLocalFilePath(String remoteUrl) {
        String localPath;
        if (remoteUrl.contains("/")) {
            int p = remoteUrl.lastIndexOf("/");
            String fileName = remoteUrl.substring(p + 1);
            localPath = getDirectory() + "/" + fileName;
        } else {
            localPath = getDirectory() + "/" + remoteUrl;
        }

        return localPath;
    }

    /**
     * 删除图片
     * 
     * @param url
     *            图片的URL
     * @return 是否删除成功
     */
    public boolean deleteImage(final String url) {
        // Only entries stored under the hashed name are found here.
        final String path = getDirectory() + "/" + convertUrlToFileName(url);
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /*
     * 保存bitmap到sd
     */
    public void saveBmpToSd(Bitmap bm, String url) {
        if (bm == null) {
            return;
        }
        // 判断sdcard上的空间
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
            return;
        }

        String filename = convertUrlToFileName(url);
        String dir = getDirectory();
        File dirFile = new File(dir);
        if (!dirFile.exists())
            dirFile.mkdirs();
        File file = new File(dir + "/" + filename);
        try {
            file.createNewFile();
            OutputStream outStream = new FileOutputStream(file);
            // Written as a JPEG at quality 100 under the hashed name, whatever format the URL had.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            // Failures are printed only in debug builds; the caller gets no signal that the save
            // failed.
            if (KYLogUtil.DEBUG) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            if (KYLogUtil.DEBUG) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            if (KYLogUtil.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 清楚缓存
     */
    private boolean removeCache(String dirPath) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        // A missing or empty folder needs no cleanup and counts as success.
        if (files == null || files.length == 0) {
            return true;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        int dirSize = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().contains(WHOLESALE_CONV)) {
                dirSize += files[i].length();
            }
        }

        // Only files whose names contain ".cache" count toward the 512 MB limit; the free-space
        // test is in whole MB.
        if (dirSize > MB * CACHE_SIZE || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
            // The share to remove is 40% of all files by count, truncated: 50 files give 20. After
            // sorting, the 20 oldest are checked, and only those with ".cache" in the name are
            // deleted, so fewer may go.
            int removeFactor = (int) ((0.4 * files.length) + 0);
            Arrays.sort(files, new FileLastModifSort());
            if (KYLogUtil.DEBUG) {
                KYLogUtil.i("ImageFileCache", "清理缓存文件");
            }
            for (int i = 0; i < removeFactor; i++) {
                if (files[i].getName().contains(WHOLESALE_CONV)) {
                    files[i].delete();
                }
            }

        }

        // Reports false if free space is still at most 512 MB after any cleanup.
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
        // A file is expired when its modified time is more than mTimeDiff milliseconds old.
        if (System.currentTimeMillis() - file.lastModified() > mTimeDiff) {
            if (KYLogUtil.DEBUG) {
                KYLogUtil.i("ImageFileCache", "删除过期文件");
            }
            file.delete();
        }
    }

    public void updateFileTime(String path) {
        File file = new File(path);
        long newModifiedTime = System.currentTimeMillis();
        // A fresh modified time moves the file to the end of the oldest-first sort, so recently
        // read images survive cleanup longest.
        file.setLastModified(newModifiedTime);
    }

    /*
     * 计算sdcard上的剩余空间
     */
    private int freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Available bytes divided by MB and truncated: 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000 bytes, which is 3906.25 and becomes 3906.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
        return (int) sdFreeMB;
    }

    public String convertUrlToFileName(String url) {
        return getMD5Str(url) + WHOLESALE_CONV;
    }

    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;
        String s = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            // Returns null if the digest cannot be set up or the bytes cannot be encoded.
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (Exception e) {
            return s;
        }

        byte[] byteArray = messageDigest.digest();// 通过执行诸如填充之类的最终操作完成哈希计算

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0, size = byteArray.length; i < size; i++) {
            // Each byte is written as two hex digits, with a leading zero added when the value is
            // below 16, so the full digest gives 32 characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        // Keeps characters 8 to 23 of the 32, giving a 16-character uppercase name.
        s = md5StrBuff.substring(8, 24).toString().toUpperCase();
        return s;
    }

    public String getDirectory() {
        if (!StringUtils.isEmpty(getSDPath())) {
            return getSDPath() + "/" + CACHDIR;
        }
        return "";
    }

    public String getSDPath() {
        String sdDir = "";
        boolean sdCardExist = KYUtils.checkSDCard();
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdDir;
    }

    /**
     * Orders files by modified time, oldest first, so removeCache deletes from the front.
     */
    private class FileLastModifSort implements Comparator<File> {
        public int compare(File arg0, File arg1) {
            if (arg0.lastModified() > arg1.lastModified()) {
                return 1;
            } else if (arg0.lastModified() == arg1.lastModified()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
