/*
 * Gathers static file helpers on top of BaseFileUtils: choosing storage roots, deleting trees,
 * copying streams to files, reading text and sizes, and unpacking zip packages. Path choice falls
 * back in layers, from the app's external files directory to its cache or internal directories,
 * depending on context, the save-to preference and whether external storage is mounted. The two
 * extract methods run on their own background thread and report through ActionCallback, calling
 * onStart after success and onFinish after a failure. Both write entries through buildSubdirFile,
 * and extractZip checks each entry with isWithinDirectory before writing.
 */
package com.baidu.baidutranslate.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.baidutranslate.common.callback.ActionCallback;
import com.baidu.baidutranslate.common.callback.ProgressListener;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils extends com.baidu.rp.lib.util.BaseFileUtils {

    /**
     * Uses the app-specific external files directory. When getExternalFilesDir returns null, the
     * app cache directory is used instead; without an application instance, it builds a
     * BaiduTranslate folder under the public external storage root.
     */
    public static String getExternalFilesPath() {
        Context context = BaseApplication.getInstance();
        if (context != null) {
            File extFile = context.getExternalFilesDir("");
            if (extFile != null) {
                return extFile.getAbsolutePath();
            } else {
                return context.getCacheDir().getAbsolutePath();
            }
        } else {
            return Environment.getExternalStorageDirectory().getPath() +"/BaiduTranslate";
        }
    }
    
    public static File getCacheDirectory() {
        Context context = BaseApplication.getInstance();

        // Prefers the external cache directory while external storage is mounted, otherwise the
        // internal cache directory.
        if (isExternalStorageMounted()) {
            return context.getExternalCacheDir();
        }
        return context.getCacheDir();
    }

    // 获取图片缓存路径
    public static String getImageCachePath() {
        return getExternalFilesPath() + "/.image/";
    }

    public static void clearImageCache() {
        // Removes the whole image cache folder itself, not just its contents; it is not recreated
        // here.
        String rootDir = getImageCachePath();
        deleteRecursively(new File(rootDir));
    }

    public static String getDirPath(Context context, String path) {
        // Context.getDir creates the directory if needed and names it with an app_ prefix, so
        // "files" gives app_files inside the app data directory.
        return context.getDir(path, Context.MODE_PRIVATE).getPath();
    }

    public static String getFilesPath(Context context) {
        // The save-to preference "internal" always wins; any other value uses external files
        // storage when mounted and the internal files directory otherwise.
        if ("internal".equals(TranslatePrefs
                .getInstance(context).getFileSaveTo())) {
            return getDirPath(context, "files");
        } else {
            if (isExternalStorageMounted()) {
                return getExternalFilesPath();
            } else {
                return context.getFilesDir().getAbsolutePath();
            }
        }
    }

    /**
     * Deletes file or folder recursively
     */
    public static void deleteRecursively(File fileOrDirectory) {
        // Null is ignored, and a path that does not exist is a no-op.
        if (fileOrDirectory == null) {
            return;
        }
        if (fileOrDirectory.exists()) {
            // Children are deleted first because File.delete cannot remove a non-empty directory;
            // listFiles returning null is treated as no children.
            if (fileOrDirectory.isDirectory()) {
                File[] childFile = fileOrDirectory.listFiles();
                int length = childFile == null ? 0 : childFile.length;
                for (int i = 0; i < length; i++) {
                    deleteRecursively(childFile[i]);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Copies the content of a {@link File} to another {@link File}.
     * 
     * @param src
     *            A {@link File} object which represents to copy the content
     *            from.
     * @param dest
     *            The destination {@link File} to copy the contents to.
     * 
     * @return -1 if the source cannot be opened, otherwise the result of
     *         {@link #copyStreamToFile}
     */
    public static int copyFile(final File src, final File dest) {
        FileInputStream fis = null;
        // Stays -1 if opening src throws, for example when it does not exist; otherwise it takes
        // copyStreamToFile's 0 or 1.
        int result = -1;
        try {

            fis = new FileInputStream(src);
            // No progress listener is passed, and copyStreamToFile also closes fis, so the
            // closeQuietly below is a second close.
            result = copyStreamToFile(fis, dest.getAbsolutePath(), null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CollectionUtils.closeQuietly(fis);
        }
        return result;
    }

    /**
     * Copies the content of a {@link InputStream} to {@link File}.
     * 
     * @param src
     *            A {@link InputStream} object which represents to copy the
     *            content from.
     * @param destPath
     *            The destination {@link File} to copy the contents to.
     * 
     * @return 0 if success, 1 otherwise
     */
    public static int copyStreamToFile(InputStream src, String destPath,
            ProgressListener listener) {
        FileOutputStream fos = null;
        int result = 1; // 0: success, 1: error or no source
        File dest = new File(destPath);
        try {
            // An existing destination is deleted before writing, even if src later turns out null
            // or the copy fails; otherwise missing parent directories are created.
            if (dest.exists()) {
                dest.delete();
            } else if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }
            if (null != src) {
                // available() is read once before copying and passed to the listener as the total,
                // so each progress report is (bytes so far, that one estimate).
                int available = src.available();
                fos = new FileOutputStream(dest);
                byte[] buffer = new byte[1024 * 4];
                int total = 0;
                int len = 0;
                while ((len = src.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    if (listener != null) {
                        listener.onProgress(total,available);
                    }
                }
                // Success is set only after the read loop reaches end of stream; any exception
                // leaves 1.
                result = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The caller's input stream is closed here too, so it cannot be reused after this
            // call.
            CollectionUtils.closeQuietly(src);
            CollectionUtils.closeQuietly(fos);
        }
        return result;
    }

    public static Float parseSizeMb(String sizeStr) {
        // Accepts a number followed by M or K: "12.5M" gives 12.5 and "512K" gives 0.5, while
        // other units, unparsable numbers or a null string all give 0.
        float sizeMb = 0;
        try {
            if (sizeStr.contains("M")) {
                String str = sizeStr.substring(0, sizeStr.indexOf("M"));
                sizeMb = Float.parseFloat(str);
            } else if (sizeStr.contains("K")) {
                String str = sizeStr.substring(0, sizeStr.indexOf("K"));
                sizeMb = Float.parseFloat(str);
                sizeMb = sizeMb / 1024;
            }
        } catch (Exception e) {
        }
        return sizeMb;
    }

    /**
     * 从assets下读取文本
     */
    public static String readAssetText(Context context, String fileName) {
        // Returns an empty string rather than null when the asset cannot be opened or read.
        String text = "";
        try {
            InputStream is = context.getResources().getAssets()
                    .open(fileName);
            text = readStreamAsString(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    public static String readStreamAsString(InputStream fis) {
        String text = "";
        try {
            // The buffer is sized by available() and read with a single read call, then decoded as
            // UTF-8; any failure returns "", and the stream is closed in every case.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            text = new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(fis);
        }
        return text;
    }
    
    /** 构建有子目录结构的文件 */
    public static File buildSubdirFile(String parent, String name) {
        
        // For "a/b/c.mp3" under parent, this creates parent/a/b and returns parent/a/b/c.mp3
        // without creating the file. A name without "/" returns parent/name.
        String[] subdirs = name.split("/");
        File target = new File(parent);
        
        if(subdirs.length > 1){
            for(int i = 0; i < subdirs.length - 1; i++){
                String currentName = new String(subdirs[i].getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8);
                target = new File(target, currentName);
            }
            
            if(!target.exists()){
                target.mkdirs();
            }
            
            String currentName = subdirs[subdirs.length - 1];
            String fName = new String(currentName.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);  
            
            target = new File(target, fName);
        } else {
            target = new File(target, name);
        }
        
        return target;
    }

    /** sd卡是否可用 */
    public static boolean isExternalStorageMounted(){
    	// Only MEDIA_MOUNTED counts, so read-only mounts and every other state return false.
    	String state = Environment.getExternalStorageState();
    	if(state.equals(Environment.MEDIA_MOUNTED)){
    		return true;
    	}
    	return false;
    }
    
    /** 获取sd卡可用空间Mb */
    public static float getAvailableStorageMb() {
        float availableMb = 0;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // The long product is divided with integer arithmetic before becoming a float, so the
            // result is whole megabytes: 3,000,000 blocks of 4096 bytes give 12,288,000,000 bytes
            // and 11718, not 11718.75. If StatFs throws, the result stays 0.
            availableMb = availableBlocks * blockSize / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableMb;
    }
    
    /** 获取手机可用内存 Kb */
    public static float getAvailableMemoryKb(Context context){
    	float availableKb = 0;
    	try{
    		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    		am.getMemoryInfo(mi);
    		// availMem is a byte count; the long division truncates to whole kilobytes before
    		// conversion, and any failure leaves 0.
    		availableKb = mi.availMem/1024;
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return availableKb;
    }
    
    /** 获取zip包文件名（去除了路径和后缀）*/
    public static String getZipBaseName(String fullName) {

		// Only a path with a parent yields a name: "dir/a.zip" gives "a", while "a.zip",
		// "dir/a.rar", null or "" give "".
		if (TextUtils.isEmpty(fullName)) {
			return "";
		}

		if (!fullName.endsWith(".zip")) {
			// 不是zip包
			return "";
		}

		if (!fullName.contains("/")) {
			// 不包含父路径
			return "";
		}

		return fullName.substring(fullName.lastIndexOf("/") + 1,
				fullName.lastIndexOf(".zip"));
	}
    
	public static final File getWordMp3Zip(Context context, String fileName) {
		// fileName is appended directly after word_mp3.zip with no separator, so "_v2" gives a
		// path ending in word_mp3.zip_v2.
		return new File(getFilesPath(context) + "/word_mp3.zip" + fileName);
	}
    
    /** 只解压word_mp3/ver文件 */
    public static void extractWordMp3(final File zipFile,String desDir, final ActionCallback callback) {

		final String desDirectory = desDir;
		// Runs on a new thread, so the method returns at once and the callback methods are invoked
		// on that background thread.
		new Thread() {
			public void run() {
				super.run();
				try {
					ZipFile zf = new ZipFile(zipFile);
					try {
					Enumeration<?> zList = zf.entries();

					byte[] buf = new byte[1024];
					while (zList.hasMoreElements()) {
						ZipEntry ze = (ZipEntry) zList.nextElement();
						// Only the one entry named exactly word_mp3/ver is written, to
						// desDir/word_mp3/ver; every other entry is skipped.
						if (!"word_mp3/ver".equals(ze.getName())) {
							continue;
						}

						OutputStream os = new BufferedOutputStream(
								new FileOutputStream(buildSubdirFile(desDirectory,ze.getName())));
						InputStream is = null;
						try {
						is = new BufferedInputStream(
								zf.getInputStream(ze));
						int readLen = 0;
						while ((readLen = is.read(buf, 0, 1024)) != -1) {
							// Write the buffer to the output stream
							os.write(buf, 0, readLen);
						}
						} finally {
						// Close the input stream
						StreamUtils.closeQuietly(is);
						// Close the output stream
						os.close();
						}
					}
					} finally {
					// Close the zip file
					zf.close();
					}
					// Success calls onStart and a thrown exception calls onFinish; the zip file is
					// kept either way.
					if (callback != null) {
						callback.onStart();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (null != callback) {
						callback.onFinish();
					}
				}
			};
		}.start();

	}
    
    /** 解压zip包，完成后删除zip文件 */
	public static void extractZip(final File zipFile, String desDir,
			final ActionCallback callback) {

		final String desDirectory = desDir;
		new Thread() {
			public void run() {
				super.run();
				try {
					String threadName = Thread.currentThread().getName();
					Logger.logInfo("zipFile = " + zipFile + "--thread name = "
							+ threadName);

					ZipFile zf = new ZipFile(zipFile);
					try {
					Enumeration<?> zList = zf.entries();

					byte[] buf = new byte[1024];
					while (zList.hasMoreElements()) {

						ZipEntry ze = (ZipEntry) zList.nextElement();
						Logger.logInfo("ze = " + ze.getName());
						// Directory entries are created with a single-level mkdir after the bounds
						// check. File entries below rely on buildSubdirFile to make their parent
						// folders, so archives without directory entries still extract.
						if (ze.isDirectory()) {

							String zeName = ze.getName();

							// Create the directory entry
							String tempname = desDirectory + "/"
									+ zeName.trim();
							tempname = new String(tempname.getBytes(StandardCharsets.UTF_8),StandardCharsets.UTF_8);
							File tempf = new File(tempname);
							// isWithinDirectory compares canonical paths, so a name such as ../x
							// that resolves outside desDirectory aborts the whole extraction with
							// an IOException.
							if (!isWithinDirectory(desDirectory, tempf)) {
								throw new IOException("Zip entry outside target directory: " + zeName);
							}
							tempf.mkdir();
							continue;
						}

						// File entries get the same check; an entry that fails it leaves files
						// already written in place and keeps the zip.
						if (!isWithinDirectory(desDirectory, new File(desDirectory, ze.getName()))) {
							throw new IOException("Zip entry outside target directory: " + ze.getName());
						}

						OutputStream os = new BufferedOutputStream(
								new FileOutputStream(buildSubdirFile(desDirectory,ze.getName())));
						InputStream is = null;
						try {
						is = new BufferedInputStream(
								zf.getInputStream(ze));
						int readLen = 0;
						while ((readLen = is.read(buf, 0, 1024)) != -1) {
							// Write the buffer to the output stream
							os.write(buf, 0, readLen);
						}
						} finally {
						// Close the input stream
						StreamUtils.closeQuietly(is);
						// Close the output stream
						os.close();
						}
					}
					} finally {
					// Close the zip file
					zf.close();
					}
					// The zip is deleted only after every entry has been written and the archive
					// closed; on failure it stays on disk.
					zipFile.delete(); // 删除zip文件
					if (callback != null) {
						callback.onStart();
					}
				} catch (Exception e) {
					Logger.logInfo(Log.getStackTraceString(e));
					e.printStackTrace();
					if (callback != null) {
						callback.onFinish();
					}
				}
			};
		}.start();
	}
	
	private static boolean isWithinDirectory(String dir, File target) throws IOException {
		// Canonical paths resolve .. segments and symlinks. Appending the separator stops a
		// sibling such as /data/out2 from matching base /data/out, while the base itself is
		// accepted.
		String base = new File(dir).getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	/** 读文件text */
	public static String readFileText(String filePath){
        // Returns null when the file is missing or reading fails.
        File file = new File(filePath);
        if(file.exists()){
            BufferedReader reader = null; 
            try{         
                reader = new BufferedReader(new FileReader(file));
                StringBuilder builder = new StringBuilder();
                String tmp = "";
                // readLine drops line terminators, so lines are joined with nothing between them:
                // "a\nb" becomes "ab". FileReader decodes with the platform default charset.
                while((tmp = reader.readLine()) != null){
                    builder.append(tmp);
                }
                return builder.toString();
                
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                if(reader != null){
                    try {
                        reader.close();
                    } catch (IOException e) {                       
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
	/** 确保file可被读且长度大于0 */
	public static boolean isFileReadable(File file) {

		boolean res = false;
		// A zero-length file counts as not readable, as does null or a missing file.
		if (file != null && file.exists() && file.canRead()
				&& file.length() > 0) {
			res = true;
		}

		return res;
	}
	
    
}
