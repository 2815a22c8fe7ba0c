/*
 * Singleton that encodes 16-bit little-endian PCM chunks into a file through the LAME encoder.
 * start() ends any previous encoder and opens a new timestamped file under the external files
 * voice folder. writeSamples feeds data to the encoder, and stop() ends encoding while
 * getOutputFile still points at the file. closeEncoder closes the library and drops the singleton,
 * so the next getInstance sets up the configuration again.
 */
package com.baidu.baidutranslate.common.speech;

import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.lame.Lame;
import com.baidu.lame.encoder.Encoder;
import com.baidu.lame.encoder.LameConfig;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class VoiceRecorder {
    private File outputFile;
    private static VoiceRecorder instance;
    private Encoder encoder;

    private VoiceRecorder() {
        // The encoder configuration is initialized once for each instance, which happens again
        // only after closeEncoder.
        LameConfig.init();
    }

    public static VoiceRecorder getInstance() {
        if (instance == null) {
            instance = new VoiceRecorder();
        }
        return instance;
    }

    public final File getOutputFile() {
        return outputFile;
    }

    public final void start() {
        if (encoder != null) {
            encoder.stopEncoding();
        }

        if (outputFile != null) {
            // The previous recording is not deleted now, only scheduled for deletion when the VM
            // exits.
            outputFile.deleteOnExit();
        }

        // The file name is the time down to the second with no extension, so two starts within the
        // same second use the same path.
        SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd_HH-mm-ss", Locale.CHINA);
        outputFile = new File(FileUtils.getExternalFilesPath() + "/voice/" + format.format(new Date()));
        // The voice folder is created on first use.
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }
        try {
            encoder = new Encoder(outputFile, LameConfig.getEncoderConfig());
            encoder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // After a failure the encoder stays null, so writeSamples ignores data and isRecording
            // returns false.
            encoder = null;
            return;
        }
    }

    public final void writeSamples(byte[] data) {
        if (encoder != null) {
            // Two bytes make one sample, and an odd trailing byte is dropped. For example, 5 bytes
            // give 2 samples.
            int length = data.length / 2;
            short[] shorts = new short[length];
            ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
            encoder.encode(shorts, length);
        }
    }

    public final boolean isRecording() {
        return encoder != null && encoder.isEncoding();
    }

    public static void closeEncoder() {
        Lame.close();
        // Clearing the instance makes the next getInstance build a new recorder and initialize the
        // configuration again.
        instance = null;
    }

    public final void stop() {
        // Encoding is stopped only for an encoder that reports itself alive. The encoder object is
        // kept, so isRecording then depends on its isEncoding state.
        if (encoder != null && encoder.isAlive()) {
            encoder.stopEncoding();
        }
    }
}
