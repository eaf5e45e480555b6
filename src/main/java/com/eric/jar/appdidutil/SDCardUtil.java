/*
 * Wraps external storage: a mount check, the root path, total and free size in megabytes, and
 * small text files stored at root/dirName/type.txt. saveToSDCard and getFromSDCard build the same
 * path from the same two arguments, so a value written by one is found by the other; APPDidUtil
 * uses them as its second store. I/O errors are printed rather than thrown, so callers only see a
 * null or empty result.
 */
package com.eric.jar.appdidutil;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * SD卡的存取工具类
 */
public class SDCardUtil {
    /**
     * 判断是否插入SD卡
     *
     * @return true:已插入   false:未插入
     */
    public static boolean isSDCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡根路径
     *
     * @return SD卡根路径
     */
    public static String getSDCardBaseDir() {
        // Returns null when storage is not mounted.
        if (isSDCardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    /**
     * 获取SD卡总大小
     *
     * @return SD卡总大小(MB)
     */
    public static long getSDCardSize() {
        if (isSDCardMounted()) {
            StatFs fs = new StatFs(getSDCardBaseDir());
            long count = fs.getBlockCountLong();
            long size = fs.getBlockSizeLong();
            // Block count times block size gives bytes, and two integer divisions by 1024 give
            // whole megabytes, rounded down: 1,000,000 blocks of 4096 bytes is 4,096,000,000
            // bytes, which gives 3906 MB.
            return count * size / 1024 / 1024;
        }
        return 0;
    }

    /**
     * 获取SD卡剩余空间
     *
     * @return SD卡剩余空间(MB)
     */
    public static long getSDCardFreeSize() {
        if (isSDCardMounted()) {
            StatFs fs = new StatFs(getSDCardBaseDir());
            long count = fs.getFreeBlocksLong();
            long size = fs.getBlockSizeLong();
            // Same calculation as getSDCardSize, using free blocks instead of the total.
            return count * size / 1024 / 1024;
        }
        return 0;
    }

    /**
     * 在SD卡上创建目录
     *
     * @param dirName dirName
     * @return dir
     */
    public static File createDir(String dirName) {
        File dir = new File(getSDCardBaseDir() + File.separator + dirName);

        // An existing directory is returned unchanged. Otherwise mkdirs is called, its result is
        // not checked, and the returned File may still not exist.
        if (dir.exists()) {
            return dir;
        }

        dir.mkdirs();
        return dir;
    }

    /**
     * 把文件保存到SD卡上
     *
     * @param dirName 文件夹名称
     * @param type    保存的类型
     * @param message 信息
     */
    public static void saveToSDCard(String dirName, String type, String message) {
        File dir = createDir(dirName);
        // Second attempt to create the directory in case createDir could not.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir.getAbsolutePath() + "/" + type + ".txt");
        FileOutputStream fileOutputStream = null;
        BufferedWriter bw = null;
        try {
            // FileOutputStream without append mode truncates the file, so each save replaces the
            // previous content.
            fileOutputStream = new FileOutputStream(file);
            bw = new BufferedWriter(new OutputStreamWriter(
                    fileOutputStream));
            // The message is written in the platform default charset with no trailing newline.
            bw.write(message);
            bw.flush();
            fileOutputStream.close();
            bw.close();

        } catch (Exception e) {
            // Any exception, including a null message, is printed and swallowed, so the caller
            // cannot tell that the write failed.
            e.printStackTrace();
        }
    }

    /**
     * 从SD卡中获取信息
     *
     * @param dirName 文件夹名称
     * @param type    需要获取的信息类型
     * @return infomation 信息
     */
    public static String getFromSDCard(String dirName, String type) {
        File file = new File(getSDCardBaseDir() + File.separator + dirName + "/" + type + ".txt");
        BufferedReader br = null;
        // A missing file gives null; an existing file always gives a non-null string.
        if (!file.exists()) {
            return null;
        }
        StringBuilder infomation = new StringBuilder();
        try {
            br = new BufferedReader(new FileReader(file));
            String temp;
            // Lines are joined without separators, so a multi-line file comes back as a single
            // line.
            while ((temp = br.readLine()) != null) {
                infomation.append(temp);
            }
            br.close();
        } catch (IOException e) {
            // After a read error, whatever was read so far is returned, possibly an empty string.
            e.printStackTrace();
        }
        return infomation.toString();
    }

}
