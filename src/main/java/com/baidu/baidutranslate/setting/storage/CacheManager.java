/*
 * Measures and empties the app's internal cache directory and, when external storage reports
 * "mounted", its external cache directory too. One lazily created instance serves all callers.
 * getCacheSize sums file lengths through the recursive getFileSize and formats the total, while
 * clearCache removes both trees through the recursive deleteFile.
 */
package com.baidu.baidutranslate.setting.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理类
 */
public class CacheManager {
    private static volatile CacheManager instance;

    private CacheManager() {
        super();
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see only a fully
     * built instance. The second check stops two threads that both saw null from each building
     * one.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * The total is divided by 1024 at each step until the next unit would fall below 1, then
     * rounded half-up to two places. For example, 1536 bytes gives 1.5 kilobytes, returned as
     * "1.50KB". 500 bytes stays in the byte branch and, being a double, prints as "500.0Byte". An
     * empty cache returns "0" with no unit.
     */
    public final String getCacheSize(Context context) throws Exception {
        long fileSize = this.getFileSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals("mounted")) {
            fileSize += this.getFileSize(context.getExternalCacheDir());
        }
        if (fileSize == 0) {
            return "0";
        }
        double length = fileSize;
        double kiloByte = length / 1024;
        if (kiloByte < 1) {
            return length + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString(kiloByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result = new BigDecimal(Double.toString(megaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            BigDecimal result = new BigDecimal(String.valueOf(gigaByte));
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result = new BigDecimal(String.valueOf(teraByte));
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    public final void clearCache(Context context) {
        this.deleteFile(context.getCacheDir());
        if (Environment.getExternalStorageState().equals("mounted")) {
            this.deleteFile(context.getExternalCacheDir());
        }
    }

    /**
     * Works depth-first: children are deleted before their directory. The first child that fails
     * to delete stops the walk and returns false, leaving the remaining children in place. The
     * directory passed in is deleted too, not just emptied.
     */
    private boolean deleteFile(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFile(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        if (dir != null) {
            return dir.delete();
        }
        return false;
    }

   /**
    * If file is null or listFiles gives null, the exception from the loop is caught and the sum
    * gathered so far is returned, 0 in those cases.
    */
   private long getFileSize(File file) {
        long size = 0;
        try {
            File[] flist = file.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

}
