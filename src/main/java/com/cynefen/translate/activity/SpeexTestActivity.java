/*
 * Test screen for a Speex audio round trip through files on external storage. One button encodes a
 * raw 16-bit PCM file into a Speex file, another decodes that Speex file back to PCM, and a third
 * streams the Speex file over Bluetooth LE. Encoding and decoding run on the main thread from
 * their click handlers. Sending is posted to a HandlerThread that onCreate starts and onDestroy
 * quits. The static helpers show toasts through appContext, which only onCreate sets, so the
 * activity must be created before they run.
 */
package com.cynefen.translate.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cynefen.translate.R;
import com.cynefen.translate.SpeexUtil;
import com.cynefen.translate.audio.AudioConverter;
import com.cynefen.translate.bluetooth.client.BleWriter;
import com.cynefen.translate.bluetooth.service.BleService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Speex数据集成测试界面
 */
public class SpeexTestActivity extends AppCompatActivity {
    private static Context appContext;
    private String pcmPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/bbb.pcm";
    /**
     * Taken from BleService, so the file encoded here is the same one that is sent and decoded.
     */
    private String spxPath = BleService.spxFilePath;
    private String decodedPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/decode.pcm";
    /** Sends run here, one after another, so the paced writes keep the screen responsive. */
    private HandlerThread sendThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eyouping_activity_speex_test);
        appContext = this;
        sendThread = new HandlerThread("sendSpx");
        sendThread.start();
        // Bound to the send thread's looper, so posts queue up: repeated taps send the file again
        // one after another rather than in parallel.
        final Handler sendHandler = new Handler(sendThread.getLooper());
        findViewById(R.id.encode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wavToSpx(pcmPath, spxPath);
            }
        });
        findViewById(R.id.decode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spxToWav(spxPath, decodedPath);
            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendSpx(spxPath);
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Stops the looper so the thread does not outlive the activity; posted sends that have not
        // started yet are dropped.
        sendThread.quit();
        super.onDestroy();
    }


    /**
     * 将PCM文件编码为Speex文件
     */
    public static void wavToSpx(String wavPath, String spxPath) {
        Log.d("MainDecoedActivity","wav2spx: " + wavPath + " | " + spxPath);
        try {
            FileInputStream wav = new FileInputStream(wavPath);
            FileOutputStream spx = new FileOutputStream(spxPath);
            // AudioConverter turns the 320 bytes into 160 shorts, the frame size passed to the
            // encoder. encodeBytes receives the compressed frame, and encode returns its length.
            byte[] buff = new byte[320];
            byte[] encodeBytes = new byte[320];
            int encodetotal = 0 ;//编码的数据总量
            int read;
            // Runs until end of file, one 160-sample frame (320 bytes) per pass; a short last
            // read is padded with silence.
            while ((read = wav.read(buff, 0, 320)) != -1) {
                // Example: for a 1000-byte file the passes read 320, 320, 320 and 40 bytes, and
                // the last 280 bytes of the fourth frame are zeroed before encoding.
                Arrays.fill(buff, read, buff.length, (byte) 0);


                short[] raw = AudioConverter.bytesToShorts(buff);
                Log.d("MainDecoedActivity","raw2spx: " + raw.length);
                //编码
                int encode =  SpeexUtil.getInstance().encode(
                        raw,
                        0,
                        encodeBytes,
                        raw.length);
                // Only the bytes that encode reports are written, so frames are stored back to
                // back with no length header. spxToWav and sendSpx later split the file into
                // 42-byte chunks.
                spx.write(encodeBytes, 0,
                        encode);
                encodetotal = encodetotal + encode;
                Log.d("MainDecoedActivity","encodedtotal: " + encodetotal);
            }
            spx.close();
            wav.close();
        } catch (Exception e) {
            Log.d("MainDecoedActivity","wav2spx: " + e.getMessage().toString());
        }
    }

    public static void spxToWav(String spxPath, String wavPath) {
        Log.d("MainDecoedActivity","spx2wav: " + spxPath + " | " + wavPath);
        File spx = new File(spxPath);
        // Without the file, both reading helpers only show a toast and return.
        if (!spx.exists()) {
            //请在SD卡放入encode.spx文件
            Toast.makeText(appContext, "请在SD卡放入encode.spx文件", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            FileInputStream spx2 = new FileInputStream(spxPath);
            FileOutputStream wav = new FileOutputStream(wavPath);
            // Reads use at most 42 bytes of this buffer; bufferShort holds one decoded 160-sample
            // frame.
            byte[] bufferByte = new byte[100];
            short[] bufferShort = new short[160];
            int length;

            Toast.makeText(appContext, "开始发送encode.spx文件", Toast.LENGTH_LONG).show();
            while ((length = spx2.read(bufferByte, 0, 42)) != -1) {
                // decode returns the number of samples produced, so result * 2 bytes are written.
                // For a full 160-sample frame that is 320 bytes, the size of one input frame in
                // wavToSpx.
                int result = SpeexUtil.getInstance().decode(bufferByte, bufferShort, length);
                byte[] bufferByte2 = AudioConverter.shortsToBytes(bufferShort);
                wav.write(bufferByte2, 0, (result) * 2);
            }
            wav.close();
            spx2.close();
        } catch (Exception e) {
             Log.d("MainDecoedActivity","spx2wav: " + e.toString());
            //发送异常
            Toast.makeText(appContext, "发送异常", Toast.LENGTH_LONG).show();
        }
    }

    public static void sendSpx(String spxPath) {
        Log.d("MainDecoedActivity","spx2wav: " + spxPath);
        File spx = new File(spxPath);
        if (!spx.exists()) {
            //请在SD卡放入encode.spx文件
            Toast.makeText(appContext, "请在SD卡放入encode.spx文件", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            FileInputStream spx2 = new FileInputStream(spxPath);
            // Chunks are the same 42-byte size that spxToWav reads as one frame.
            byte[] bufferByte = new byte[42];

            Toast.makeText(appContext, "开始发送encode.spx文件", Toast.LENGTH_LONG).show();
            while (spx2.read(bufferByte, 0, 42) != -1) {
                // The 20 ms pause paces the stream at 50 chunks, or 2100 bytes, per second.
                // Because the pause blocks, sends run on sendThread rather than on the main
                // thread.
                BleWriter.getInstance().write(bufferByte);
                Thread.sleep(20);
            }
            spx2.close();
        } catch (Exception e) {
            Log.d("MainDecoedActivity","spx2wav: " + e.toString());
            //发送异常
            Toast.makeText(appContext, "发送异常", Toast.LENGTH_LONG).show();
        }
    }
}
