/*
 * Small file helpers: appendToFile writes a string to the end of a file, writeLog stamps a line
 * with the time and appends it to a log file named by user ID, log type and day, and the three
 * name helpers cut a path at the last File.separator and the last dot.
 */
package com.te.iol8.telibrary.util;

import com.te.iol8.telibrary.constant.LogPaths;
import com.te.iol8.telibrary.core.IolManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 文件工具类
 */
public final class FileUtils {

    /**
     * 指定文件后插入内容
     */
    public static void appendToFile(File file, String content) {
        // The true flag opens the file in append mode, and the text is encoded with the platform
        // default charset. Errors are only printed, so callers cannot tell that a write failed.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, true);
            fos.write(content.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写入日志
     *
     * @param fileName 日志类型
     * @param string   内容
     */
    public static void writeLog(String fileName, String string) {
        // A line reads as the yyyy-MM-dd_HH-mm-ss time, a space, the message and a newline, and
        // the yyyyMMdd part of the file name starts a new file each day.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        string = time + " " + string + "\n";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        File file = new File(LogPaths.androidLogUserPath + IolManager.getInstance().userID + "_" + fileName + "_" + simpleDateFormat.format(new Date()) + ".txt");
        if (!file.exists()) {
            try {
                // A failed creation is only printed, and the append below still runs.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        appendToFile(file, string);
    }

    /**
     * 获取文件名包含扩展名
     */
    public static String getFileName(String filepath) {
        if (StringUtils.isEmpty(filepath)) {
            return "";
        }
        return filepath.substring(filepath.lastIndexOf(File.separator) + 1);
    }

    /**
     * 获取文件名不包含扩展名
     */
    public static String getFileNameWithoutExtension(String filepath) {
        if (StringUtils.isEmpty(filepath)) {
            return "";
        }
        // Example with '/' as separator: '/a/b.txt' gives start 3 and extenPosi 4, so 'b';
        // '/a.d/readme' gives start 5 and extenPosi 2, so the whole 'readme'.
        int start = filepath.lastIndexOf(File.separator) + 1;
        int extenPosi = filepath.lastIndexOf('.');
        // 文件名中没有扩展名
        if (extenPosi < start) {
            return filepath.substring(start);
        }
        return filepath.substring(start, extenPosi);
    }

    /**
     * 获取文件后缀名
     */
    public static String getFileExtension(String fileName) {
        if (StringUtils.isEmpty(fileName)) return "";
        int extenPosi = fileName.lastIndexOf('.');
        // A dot inside a directory part, or no dot at all (-1), gives an empty string, and
        // 'x/a.tar.gz' gives 'gz'.
        if (extenPosi < fileName.lastIndexOf(File.separator) + 1) return "";
        return fileName.substring(extenPosi + 1);
    }
}
