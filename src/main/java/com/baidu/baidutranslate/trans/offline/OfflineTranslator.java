/*
 * Runs on-device translation through three native components, each held as a long handle: a
 * sentence splitter, a pre/post processor and a decoder. initialize loads them from the
 * offline/<source>-<target> folder. translate splits the query into sentences, passes each one
 * through preprocess, decode and postprocess, and joins the results with spaces. release frees the
 * handles. A handle of 0 means not loaded, and translate works only while all three are non-zero;
 * translate and release lock the same instance, so handles cannot be freed during a translation.
 */
package com.baidu.baidutranslate.trans.offline;

import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.translate.decoder.Decoder;
import com.baidu.translate.processor.Processor;
import com.baidu.translate.spliter.SentenceSpliter;

import java.io.File;

/**
 * 离线翻译
 *
 *
 */
public final class OfflineTranslator {
    // 断句器
    private long sentenceSpliterHandle;

    // 预处理后处理
    private long processorHandle;

    // decoder
    private long decoderHandle;

    private String sourceLang;

    private String targetLang;

    /**
     * Each handle is loaded only while it is 0. A second call after success therefore keeps the
     * old handles even though sourceLang and targetLang are overwritten, so call release before
     * switching language pair.
     */
    public void initialize(String sourceLang, String targetLang) {
        this.sourceLang = sourceLang;
        this.targetLang = targetLang;

        // This is the same folder that OfflineModelUtils.getLangDir builds.
        File modelDir = new File(OfflineModelUtils.getOfflineDir() + File.separator
                + sourceLang + "-" + targetLang);

        // 断句器
        if (sentenceSpliterHandle == 0) {
            // Any exception leaves this handle at 0, so isReady stays false and translate returns
            // the error result.
            try {
                sentenceSpliterHandle = SentenceSpliter.init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 预处理后处理
        if (processorHandle == 0) {
            File vocabFormat = new File(modelDir, "vocab.format");
            File sentSpliter = new File(modelDir, "sent_spliter");
            try {
                // The processor needs the vocab.format and sent_spliter files from the language
                // folder.
                processorHandle = Processor.init(vocabFormat.getAbsolutePath(), sentSpliter.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // decoder
        if (decoderHandle == 0) {
            File config = new File(modelDir, "decoder_config.conf");
            File model = new File(modelDir, "cpu.model.bin.fp32");
            File vocab = new File(modelDir, "vocab");
            try {
                // The decoder needs its config, the model binary and the vocab file from the same
                // folder.
                decoderHandle = Decoder.init(config.getAbsolutePath(), model.getAbsolutePath(), vocab.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 离线翻译
     *
     * @param query 待翻译文本
     * @return 翻译结果
     */
    public TransResult translate(String query) {
        synchronized (this) {
            if (isReady()) {
                // The source code maps to the splitter's language name: "zh" becomes "chs", "jp"
                // becomes "jpn", "th" becomes "tha", "ara" stays the same, and every other code
                // becomes "other".
                String[] sentences = SentenceSpliter.doJob(
                        sentenceSpliterHandle,
                        query,
                        "zh".equals(sourceLang) ? "chs" :
                                "jp".equals(sourceLang) ? "jpn" :
                                        "th".equals(sourceLang) ? "tha" :
                                                "ara".equals(sourceLang) ? "ara" : "other",
                        255);

                StringBuilder b = new StringBuilder();
                for (String sentence : sentences) {
                    String preProcessed = Processor.doJobPreProcess(processorHandle, sentence);
                    String decoded = Decoder.doJob(decoderHandle, preProcessed);
                    String postProcessed = Processor.doJobPostProcess(processorHandle, decoded);
                    // A space goes only between sentences, so two sentences give "A B" with no
                    // leading or trailing space.
                    if (b.length() != 0) {
                        b.append(" ");
                    }
                    b.append(postProcessed);
                }

                TransResult result = new TransResult();
                result.setFrom(sourceLang);
                result.setTo(targetLang);
                result.setQuery(query);
                result.setFanyi(b.toString());
                result.setResultFrom(11);
                return result;
            } else {
                // When not ready, it returns a result carrying error code 56001 and a message
                // instead of throwing, so callers must check the error field.
                TransResult error = new TransResult();
                error.setError(56001);
                error.setErrorMsg("离线翻译尚未初始化或初始化失败");
                return error;
            }
        }
    }

    /**
     * 是否已就绪
     */
    public boolean isReady() {
        // A single failed component is enough to block translation.
        return sentenceSpliterHandle != 0 && processorHandle != 0 && decoderHandle != 0;
    }

    /**
     * 获取源语言
     */
    public String getSourceLang() {
        return sourceLang;
    }

    /**
     * 获取目标语言
     */
    public String getTargetLang() {
        return targetLang;
    }

    /**
     * 释放
     */
    public synchronized void release() {
        // Each handle is set back to 0 after destroy, so a second release does nothing and isReady
        // becomes false.
        if (sentenceSpliterHandle != 0) {
            SentenceSpliter.destroy(sentenceSpliterHandle);
            sentenceSpliterHandle = 0;
        }

        if (processorHandle != 0) {
            Processor.destroy(processorHandle);
            processorHandle = 0;
        }

        if (decoderHandle != 0) {
            Decoder.destroy(decoderHandle);
            decoderHandle = 0;
        }
    }

}
