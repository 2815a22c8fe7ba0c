/*
 * Builds a one-entry zip in a temporary folder, extracts it with FileUtils.extractZip into that
 * folder's root and reads the entry back. The test waits on a latch for the callback before
 * checking the result.
 */
package com.baidu.baidutranslate.common.util;

import static org.junit.Assert.assertEquals;

import com.baidu.baidutranslate.common.callback.ActionCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractZipWritesAFileAtTheArchiveRoot() throws Exception {
        File zip = tmp.newFile("res.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("hi".getBytes("UTF-8"));
        }
        // A one-element array lets the anonymous callback write the outcome; it stays none if no
        // callback runs.
        String[] result = {"none"};
        CountDownLatch done = new CountDownLatch(1);
        FileUtils.extractZip(zip, tmp.getRoot().getPath(), new ActionCallback() {
            @Override
            public void onStart() {
                result[0] = "done";
                done.countDown();
            }

            @Override
            public void onFinish() {
                result[0] = "failed";
                done.countDown();
            }
        });
        // await's return value is not checked. A timeout leaves none in place, and the assertion
        // then reports it.
        done.await(5, TimeUnit.SECONDS);
        assertEquals("done", result[0]);
        // An entry named a.txt with no directory lands directly under the destination path.
        assertEquals("hi", FileUtils.readStreamAsString(new FileInputStream(new File(tmp.getRoot(), "a.txt"))));
    }
}
