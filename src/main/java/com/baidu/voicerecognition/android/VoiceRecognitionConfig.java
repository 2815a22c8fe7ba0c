package com.baidu.voicerecognition.android;

import android.media.AudioRecord;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class VoiceRecognitionConfig implements NoProGuard {

    String filename;
    String hostName;
    int sampleRate = 8000;

    boolean beginSoundEffectEnabled = false;
    int beginSoundEffectId;
    boolean endSoundEffectEnabled = false;
    int endSoundEffectId;
    boolean voicePowerEnabled = true;
    boolean useDefaultAudioSource = true;
    private boolean useBlueTooth = false;
    boolean nluEnabled = false;
    String language = LANGUAGE_CHINESE;
    boolean lightAppMode = false;
    String lightAppParam;
    boolean punctuationEnabled = true;
    boolean statisticsEnabled = true;
    String statisticsTag;
    boolean resultDisplayEnabled = false;
    AudioRecord audioRecord;
    boolean contactsEnabled = false;

    int resultCode = SdkConstants.DEFAULT_RESULT_CODE;
    // 用户提交能力列表
    ArrayList<Integer> propList;
    // 识别模式
    int speechMode;
    String modelName;
    String exportDirectory;
    int modelId;
    private int lastError = -1;

    int cityId = -1;

    private static final String logTag = "VoiceRecognitionConfig";

    // 城市id 增加对城市限制，超过城市id 取默认值1
    public static final int CITYID_MIN = 1;
    public static final int CITYID_MAX = 10000;


    // sample rate must be 8000
    public static final int SAMPLE_RATE_8K = 8000;

    // sample rate must be 16000
    public static final int SAMPLE_RATE_16K = 16000;


    // begin proposals and properties

    public static final int PROP_INPUT = 20000;

    public static final int PROP_APP=10003;
    /**
     *网页
     */
    public static final int PROP_WEB=10004;
    public static final int PROP_SONG=10009;
    /**
     *地图
     */
    public static final int PROP_MAP=10060;

    /**
     *歌曲点播
     */
    public static final int PROP_MUSIC = 10001;
    /**
     *视频搜索
     */
    public static final int PROP_VIDEO = 10002;
    /**
     *搜索
     */
    public static final int PROP_SEARCH =10005;
    /**
     *购物
     */
    public static final int PROP_SHOPPING =10006;
    /**
     *健康
     */
    public static final int PROP_HEALTH = 10007;
    /**
     *电话
     */
    public static final int PROP_PHONE = 10008;
    /**
     * 医疗
     */
    public static final int PROP_MEDICAL = 10052;
    /**
     * 车载
     */
    public static final int PROP_CAR = 10053;

    /**
     * 餐饮
     */
    public static final int PROP_CATERING = 10054;

    /**
     * 金融
     */
    public static final int PROP_FINANCE = 10055;
    /**
     * 游戏
     */
    public static final int PROP_GAME = 10056;
    /**
     * 菜谱
     */
    public static final int PROP_RECIPES = 10057;
    /**
     * 语音助手
     */
    public static final int PROP_ASSISTANT = 10058;
    // end proposals and properties

    // begin language

    /**
     * 中文 普通话
     */
    public static final String LANGUAGE_CHINESE = "cmn-Hans-CN";


    /**
     * 四川
     */
    public static final String LANGUAGE_SICHUAN = "sichuan-Hans-CN";

    /**
     * 英语
     */
    public static final String LANGUAGE_ENGLISH = "en-GB";


    /**
     * 粤语
     */
    public static final String LANGUAGE_CANTONESE = "yue-Hans-CN";

    // end language

    // begin speech mode

    /**
     * 在线语音搜索模式
     */
    public static final int SPEECHMODE_SINGLE_SENTENCE = 0;

    /**
     * 在线语音输入模式
     */
    public static final int SPEECHMODE_MULTIPLE_SENTENCE = 1;

    // end speech mode

    // begin resource type

    /**
     * 不需要语义解析
     */
    public static final int RESOURCE_TYPE_NONE = 0;

    public static final int RESOURCE_TYPE_NLU = 1;

    public static final int RESOURCE_TYPE_WISE = 2;

    /**
     * 返回语音识别结果和语义解析结果
     */
    public static final int RESOURCE_TYPE_WISE_NLU = 3;

    public static final int RESOURCE_TYPE_POST = 4;
    public static final int RESOURCE_TYPE_AUDIO_DA = 8;
    // end resource type

    int resourceType;
    private String inputUrl = SdkConstants.INPUT_URL;
    private String searchUrl = SdkConstants.SEARCH_URL;
    String backupUrl = SdkConstants.BACKUP_URL;


    // begin support vad/compress switch
    public static final int MFE_NO_VAD = 0;
    public static final int MFE_IS_VAD = 1;
    public static final int MFE_NO_COMPRESS = 0;
    public static final int MFE_IS_COMPRESS = 1;
    /**
     * vad执行在移动端
     */
    public static final int MFE_VAD_LIB = 1;

    /**
     * vad执行在服务端
     */
    public static final int LW_VAD_LIB = 2;

    /**
     * 不进行vad处理
     */
    public static final int NO_VAD_LIB = 3;
    // end support vad/compress switch
    // 表示资源类型尚未设置
    int unsetResourceType = 10000;
    int speechResourceType = unsetResourceType;

    int vadVersion = 1;
    int vadMode = MFE_IS_VAD;
    int compressMode = MFE_IS_COMPRESS;
    private static String cachedFileName = "";

    HashMap<String, String> params;
    ArrayList<String> allowedParams;
    boolean externalRecord = false;

    private String accessToken;

    public VoiceRecognitionConfig() {
        this(-1);
    }

    public VoiceRecognitionConfig(int modelId) {
        resourceType = unsetResourceType;
        params = new HashMap<String, String>();
        // Both collections must exist before initAllowedParams fills allowedParams and before
        // setParam is called.
        allowedParams = new ArrayList<String>();

        this.modelId = modelId;
        // Replaces the 8000 field default; 16000 is used when Utility prefers a high sample rate.
        setSampleRate(Utility.isHighSampleRatePreferred() ? SAMPLE_RATE_16K : SAMPLE_RATE_8K);
        propList = new ArrayList<Integer>();
        // Must run in the constructor, because speechResourceType stays at the unset marker until
        // a known speech mode is set.
        setSpeechMode(SPEECHMODE_SINGLE_SENTENCE);
        initAllowedParams();
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setInputUrl(String inputUrl) {
        this.inputUrl = inputUrl;
    }

    // 根据识别模式获取url
    String getUrl() {
        // Every mode other than single sentence, including unknown values, uses inputUrl.
        if (speechMode == SPEECHMODE_SINGLE_SENTENCE) {
            return searchUrl;
        } else {
            return inputUrl;
        }
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    // 设置采样率
    /**
     * Set the sampling rate of the client.
     * @param sampleRate
     *            optional value: 8000 or 16000
     */
    public void setSampleRate(int sampleRate) {

        // Only the two rates are accepted; any other value throws and leaves the current rate
        // unchanged.
        if (sampleRate != SAMPLE_RATE_8K && sampleRate != SAMPLE_RATE_16K) {
            throw new IllegalArgumentException("the sample rate can only be set to 8000 or 16000");
        }
        this.sampleRate = sampleRate;

    }

    /**
     * Get the sampling rate of the client.
     * @return
     */
    public int getSampleRate() {
        return this.sampleRate;
    }

    /**
     * Allow beginning tones, such as "ding" tone.
     * @param beginSoundEffectResourceId
     *            The resource's ID,such as "R.raw.minread"
     */
    public void enableBeginSoundEffect(int beginSoundEffectResourceId) {
        this.beginSoundEffectEnabled = true;
        this.beginSoundEffectId = beginSoundEffectResourceId;
    }

    /**
     * To set close the beginning tones of voice input
     */
    public void disableBeginSoundEffect() {
        this.beginSoundEffectEnabled = false;
        // The id is cleared along with the flag, so re-enabling requires passing a resource id
        // again.
        this.beginSoundEffectId = 0;
    }

    /**
     * Disable automatic punctuation of model. The default value is on.
     */
    public void disablePunctuation() {
        this.punctuationEnabled = false;
    }

    /**
     * Enable natural language understanding.
     */
    public void enableNLU() {
        this.nluEnabled = true;
    }

    /**
     * Enable contacts.
     */
    public void enableContacts() {
        this.contactsEnabled = true;
    }

    /**
     * Allow ending tones, such as "ding" tone.
     * @param endSoundEffectResourceId
     *            The resource's ID,such as "R.raw.minread"
     */
    public void enableEndSoundEffect(int endSoundEffectResourceId) {
        this.endSoundEffectEnabled = true;
        this.endSoundEffectId = endSoundEffectResourceId;
    }

    /**
     * To set close the ending tones of voice input
     */
    public void disableEndSoundEffect() {
        this.endSoundEffectEnabled = false;
        // The id is cleared along with the flag, so re-enabling requires passing a resource id
        // again.
        endSoundEffectId = 0;
    }

    /**
     * Allow sending the voice power stream to the client. The default value is true.
     */
    public void enableVoicePower(boolean voicePowerEnabled) {
        this.voicePowerEnabled = voicePowerEnabled;
    }

    /**
     * Use the given AudioRecord as the audio source.
     */
    public void setMockRecord(AudioRecord audioRecord) {
        this.audioRecord = audioRecord;
        if (audioRecord instanceof MockAudioRecord) {
            // cachedFileName is static, so the file name from the most recent MockAudioRecord set
            // on any config instance is the one getFileName returns.
            this.cachedFileName = ((MockAudioRecord) audioRecord).getFileName();
        }
    }

    /**
     * Returns the export directory name.
     */
    public String getExportDirectroyName() {
        return exportDirectory;
    }

    /**
     * The default mode is SPEECHMODE_SINGLE_SENTENCE
     * @param speechMode
     *            VoiceRecognitionConfig.SPEECHMODE_MULTIPLE_SENTENCE or
     *            VoiceRecognitionConfig.SPEECHMODE_SINGLE_SENTENCE
     */
    public void setSpeechMode(int speechMode) {
        this.speechMode = speechMode;
        // A value other than the two known modes leaves speechResourceType unchanged from its
        // previous value.
        if (this.speechMode == SPEECHMODE_SINGLE_SENTENCE) {
            speechResourceType = RESOURCE_TYPE_NONE;
        } else if (this.speechMode == SPEECHMODE_MULTIPLE_SENTENCE) {
            speechResourceType = RESOURCE_TYPE_POST;
        }

    }

    /**
     * Strips everything from the last ".bv" onward, but only when it is not at index 0. For
     * example, "rec.bv" becomes "rec". The stripped value is stored back into the shared static,
     * so each call can shorten it further: "a.bv.bv" becomes "a.bv", then "a".
     */
    public static String getFileName() {
        if (cachedFileName != null && cachedFileName.lastIndexOf(".bv") > 0) {
            cachedFileName = cachedFileName.substring(0, cachedFileName.lastIndexOf(".bv"));
        }
        return cachedFileName;
    }

    /**
     * This method optimize the service for a specific field. You can set more
     * than one colloquial system by the int array.
     * @param props
     *            a list of int data array.
     */
    public void setProp(int[] props) {
        // If PROP_INPUT appears anywhere, the list ends as exactly [PROP_INPUT]. Values outside
        // 10001..19999 are dropped silently. For example, {10001, 99, 10002} gives [10001, 10002],
        // and {10001, 20000, 10002} gives [20000]. An empty array leaves the list empty. Unlike
        // the single-value overload, this does not change the speech mode.
        propList.clear();
        for (int i : props) {
            if (i == VoiceRecognitionConfig.PROP_INPUT) {
                propList.clear();
                propList.add(i);
                break;
            }

            if (i >= VoiceRecognitionConfig.PROP_MUSIC
                    && i < VoiceRecognitionConfig.PROP_INPUT) {
                propList.add(i);
            }
        }
    }

    /**
     * This method optimize the service for a specific field. You can only set
     * one colloquial system by the int data.
     * @param prop
     */
    public void setProp(int prop) {
        // The speech mode is reset to single sentence before validating, so an out-of-range prop
        // still resets the mode and leaves the list empty. This range includes PROP_INPUT, which
        // also switches to multiple-sentence mode.
        propList.clear();
        // reset the default speech mode
        setSpeechMode(SPEECHMODE_SINGLE_SENTENCE);
        if (prop >= VoiceRecognitionConfig.PROP_MUSIC
                && prop <= VoiceRecognitionConfig.PROP_INPUT) {
            propList.add(prop);
            if (prop == VoiceRecognitionConfig.PROP_INPUT) {
                setSpeechMode(SPEECHMODE_MULTIPLE_SENTENCE);
            }
        }
    }

    public void setmCityid(int cityid) {
        // The accepted range is 2..10000, and CITYID_MIN itself falls to the else branch. For
        // example, 500 stays 500, while 0, 1 and 10001 all become 1. cityId stays -1 until this is
        // called.
        if (cityid > CITYID_MIN && cityid <= CITYID_MAX) {
            this.cityId = cityid;
        } else {
            this.cityId = 1;
        }
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Resolves the result code from the resource type. An unset type is filled in here and written
     * back into resourceType. The speech mode's type is used, or RESOURCE_TYPE_WISE_NLU when NLU
     * is on. After the first call, later setSpeechMode or enableNLU calls no longer affect the
     * result; only setResourceType does.
     */
    int computeResultCode() {
        if (resourceType == unsetResourceType) {
            resourceType = speechResourceType;
            if (nluEnabled) resourceType = RESOURCE_TYPE_WISE_NLU;
        }

        switch (resourceType) {
            case RESOURCE_TYPE_AUDIO_DA:
                resultCode = 302;
                break;
            case RESOURCE_TYPE_NONE:
                resultCode = 1;
                break;
            case RESOURCE_TYPE_POST:
                resultCode = 101;
                break;
            case RESOURCE_TYPE_WISE:
                // The text decides between two codes. It defaults to "", so without setText or a
                // "txt" param this gives 300, and any non-empty text gives 301.
                if (text == null || text.length() <= 0) {
                    resultCode = 300;
                } else {
                    resultCode = 301;
                }
                break;
            case RESOURCE_TYPE_NLU:
                if (text == null || text.length() <= 0) {
                    resultCode = 303;
                } else {
                    resultCode = 304;
                }

                break;
            case RESOURCE_TYPE_WISE_NLU:
                if (text == null || text.length() <= 0) {
                    resultCode = 305;
                } else {
                    resultCode = 304;
                }

                break;
            default:
                resultCode = 101;
                break;
        }

        return resultCode;
    }

    /**
     * Sets the text sent with the request.
     * @param trainString
     *            the text
     */
    public void setText(String trainString) {
        this.text = trainString;
    }

    /**
     * Field initializers run before the constructor body, so text is "" rather than null unless
     * setText(null) is called.
     */
    String text = "";

    /**
     * Whether to use the default audio source. The default value is true.
     */
    public void setUseDefaultAudioSource(boolean use) {
        this.useDefaultAudioSource = use;
    }

    public void setUseBlueTooth(boolean use) {
        this.useBlueTooth = use;
    }

    boolean isUseBlueTooth() {
        return this.useBlueTooth;
    }

    public void setParam(String key, String value) {
        // Only keys listed in allowedParams are stored; others are logged and dropped. A null key
        // throws NullPointerException at key.equals.
        if (allowedParams.contains(key)) {
            params.put(key, value);
        } else {
            Log.e("ParamError", "Invalid param!!");
        }

        // "txt" also updates text, which computeResultCode reads to choose between its empty and
        // non-empty codes.
        if (key.equals("txt")) {
            text = value;
        }
    }

    public void setParam(String value) {
        // Writes straight to the "pam" key without checking allowedParams.
        params.put("pam", value);
    }

    /**
     * set the language property
     * @param language
     *            one of the values of VoiceRecognitionConfig.Language_*
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Sets the light app parameter and turns on light app mode.
     * @param param
     *            the light app parameter
     */
    public void setLightAppParam(String param) {
        this.lightAppParam = param;
        // Light app mode is turned on whatever the value of param, including null.
        this.lightAppMode = true;
    }

    /**
     * Set the identifier of statistics for the customer system to select what
     * items to statistics.
     * @param uid
     *            This parameter is an identifier from client
     */
    public void setStatistics(String uid) {
        this.statisticsTag = uid;
    }

    int resolveModelId() {
        int modelId;
        // An explicit modelId (anything but -1) is returned unchanged. With -1, the model is
        // chosen from the speech mode and language. A speech mode other than the two known ones
        // yields -1.
        if ((modelId = this.modelId) == -1) {
            if (this.speechMode == SPEECHMODE_SINGLE_SENTENCE) {
                if (language.equals(VoiceRecognitionConfig.LANGUAGE_CHINESE))
                    modelId = SdkConstants.modelId_Search;
                else if (language.equals(VoiceRecognitionConfig.LANGUAGE_SICHUAN))
                    modelId = 1836;
                else if (language.equals(VoiceRecognitionConfig.LANGUAGE_CANTONESE))
                    modelId = 1636;
                else if (language.equals(VoiceRecognitionConfig.LANGUAGE_ENGLISH))
                    modelId = 1736;
                else
                    modelId = SdkConstants.modelId_Default;
            } else if (this.speechMode == SPEECHMODE_MULTIPLE_SENTENCE) {
                if (language.equals(VoiceRecognitionConfig.LANGUAGE_CHINESE))
                    modelId = SdkConstants.modelId_Input;
                else if (language.equals(VoiceRecognitionConfig.LANGUAGE_SICHUAN))
                    modelId = 1837;
                else if (language.equals(VoiceRecognitionConfig.LANGUAGE_CANTONESE))
                    modelId = 1637;
                else if (language.equals(VoiceRecognitionConfig.LANGUAGE_ENGLISH))
                    modelId = 1737;
                else
                    modelId = SdkConstants.modelId_Input;
            } else {
                return -1;
            }
        }

        return modelId;
    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    String getAccessToken() {
        return this.accessToken;
    }

    /**
     * 初始化允许的params，只有在allowedParams集合中的key才允许添加；
     */
    private void initAllowedParams() {
        allowedParams.add("pam");
        allowedParams.add("txt");
        allowedParams.add("stc");
    }

    public void setVad_version(int vad_version) {
        vadVersion = vad_version;
    }

    /**
     * Set server-side VAD or mobile side VAD.<br>
     * The default is mobile side VAD.
     * @param vadffe
     *            open VAD or not
     */
    public void setmEnableVAD(boolean vadffe) {
        // MFE_VAD_LIB and MFE_IS_VAD are both 1. Turning VAD off forces compression on, so VAD and
        // compression are never both off.
        if (vadffe) {
            vadMode = MFE_VAD_LIB;
        } else {
            if (compressMode == MFE_NO_COMPRESS) {
                compressMode = MFE_IS_COMPRESS;
            }
            vadMode = MFE_NO_VAD;
        }

    }

    // 关闭压缩时保证VAD处于开启状态
    public void setmEnableCompress(boolean compressffe) {
        if (compressffe) {
            compressMode = MFE_IS_COMPRESS;
        } else {
            // This mirrors setmEnableVAD: turning compression off forces VAD back on.
            if (vadMode == MFE_NO_VAD) {
                vadMode = MFE_IS_VAD;
            }
            compressMode = MFE_NO_COMPRESS;
        }
    }

    public void enableExtenalRecord() {
        this.externalRecord = true;
    }

}
