/*
 * Parses one packet of a binary speech stream: a little-endian 16-bit JSON length, the JSON
 * metadata, a little-endian 32-bit audio length, then the audio bytes. When the metadata's aue is
 * 3, the audio is saved as a timestamped mp3 in the TTS cache on a background thread and then
 * handed to the shared TtsPlayback. Other formats are passed to SpeechDecoder. setConfig supplies
 * the configuration used for that playback.
 */
package com.baidu.translate.asr.tts;

import android.content.Context;

import com.baidu.speechsynthesizer.utility.SpeechDecoder;

import com.baidu.translate.asr.engine.AsrParams;
import com.baidu.translate.asr.log.AsrLogger;
import com.baidu.translate.asr.log.CacheDirectory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * 解析TTS数据包，保存或解码其中的音频数据。
 */
public final class TtsSynthesizer {

    private final Context appContext;
    private final ScheduledExecutorService executor;

    /**
     * Set by setConfig and forwarded to SaveAudioTask, where its vadOn decides between playing and
     * returning bytes; it is null until setConfig is called.
     */
    private AsrParams listener;

    public TtsSynthesizer(Context context) {
        appContext = context.getApplicationContext();
        // A single thread, so saves run and reach playback in submission order.
        executor = Executors.newScheduledThreadPool(1);
    }

    public final void setConfig(AsrParams config) {
        this.listener = config;
    }

    /**
     * 解析bd包数据
     *
     * @return 0表示成功，-1表示数据不完整，-2表示解析出错
     */
    public final int parsePacket(byte[] data, int index, int limit) {
        try {
            int length;
            ByteBuffer buffer;

            // parse total json length
            length = 2;
            // Data shorter than this header makes wrap throw, which the catch turns into -2.
            buffer = ByteBuffer.wrap(data, index, length);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ShortBuffer shortBuffer = buffer.asShortBuffer();
            short jsonLength = shortBuffer.get(0);
            // A length of 32768 or more reads as negative in a signed short and counts as a parse
            // error.
            if (jsonLength < 0) {
                return -2;
            }
            index += length;

            // 先算出json和音频长度的位置，数据不完整时直接返回
            int jsonIndex = index;
            index += jsonLength;
            int audioLengthIndex = index;
            index += 4;
            // Example: index 0 and JSON length 10 put the JSON at 2..11, the audio length at
            // 12..15 and the audio from 16. A limit of 16 or less means no audio byte is there
            // yet, so -1 asks for more data.
            if (index >= limit) {
                return -1;
            }

            // json meta info
            String _json = new String(data, jsonIndex, jsonLength);
            JSONObject jsonObject = new JSONObject(_json);
            final int aue = jsonObject.optInt("aue");

            // parse audio data length
            length = 4;
            buffer = ByteBuffer.wrap(data, audioLengthIndex, length);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            IntBuffer audioBuffer = buffer.asIntBuffer();
            int audioData = audioBuffer.get(0);
            if (audioData < 0) {
                return -2;
            }
            // The audio must end before limit and inside the array. With index 16, limit 100 and
            // length 90, only 84 bytes are there, so -1 is returned.
            if (audioData > limit - index || audioData > data.length - index) {
                return -1;
            }
            if (aue == 3) {
                // The task reads the caller's array later on the executor thread, so that region
                // must stay unchanged until the save runs.
                executor.submit(new SaveAudioTask(appContext, listener, data, index, audioData));
            } else {
                AsrLogger.info("BV info", _json);
                AudioChunk audioChunk = new AudioChunk();
                audioChunk.index = jsonObject.optInt("idx");
                audioChunk.serialNumber = jsonObject.optString("sn");
                // Copies only this packet's audio bytes for the decoder.
                audioChunk.data = Arrays.copyOfRange(data, index, index + audioData);
                SpeechDecoder speechDecoder = new SpeechDecoder();
                SpeechDecoder.setOnDecodedDataListener(new SpeechDecoder.OnDecodedDataListener() {

                    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    @Override
                    public void onDecodedData(short[] pcmSamples, int start, int count) {
                    }

                });
                SpeechDecoder.decodeWithCallback(audioChunk.data, speechDecoder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // JSON errors and out-of-range reads all end here as -2.
            return -2;
        }
        return 0;
    }

    /**
     * 保存音频数据到文件。
     */
    private static final class SaveAudioTask implements Callable {

        private final Context context;
        private final AsrParams config;
        private final byte[] audio;
        private final int offset;
        private final int length;

        @Override
        public final Object call() throws Exception {
            return saveFile();
        }

        SaveAudioTask(Context context, AsrParams config, byte[] audio, int offset, int length) {
            this.context = context;
            this.config = config;
            this.audio = audio;
            this.offset = offset;
            this.length = length;
        }

        private Integer saveFile() throws Exception {
            // The file is named by the save time to the millisecond, with an .mp3 suffix.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.CHINA);
            String date = format.format(new Date());
            File audioFile = new File(CacheDirectory.getTtsDirectory(context), date + ".mp3");
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(audioFile);
                output.write(audio, offset, length);
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Playback follows whenever the file was opened and written.
            if (output != null) {
                // stopPlayback also clears the listener and utteranceId, so no listener callback
                // follows for this file. Without vadOn, the file is played through MediaPlayer.
                TtsPlayback.getInstance(context).stopPlayback(false);
                TtsPlayback.getInstance(context).playFileOrCallback(audioFile.getAbsolutePath(), config);
            }
            return 0;
        }

    }

}
