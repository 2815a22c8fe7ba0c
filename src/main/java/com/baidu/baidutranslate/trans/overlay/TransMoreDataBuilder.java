/*
 * Builds the JSON that a "more" web page asks for, from values handed over in a Bundle.
 * getPageData picks one builder by the integer type. Each builder wraps its content as {subType,
 * pageData}, and pageData also carries the system language code and generalReadType "1" or "0"
 * from the general-read setting. Most builders parse a stored string as a JSON object or array,
 * and a missing or malformed string is printed and turned into null. The Page is used only for the
 * failure view: a retry tap with the network available hides that view and asks the page to load
 * again.
 */
package com.baidu.baidutranslate.trans.overlay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.humantrans.config.HumanTransConfig;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TransMoreDataBuilder {

    private Page fragment;

    /**
     * Holds plain text for the sentence page, but the ztz and ete builders parse it as JSON object
     * text.
     */
    private String query;
    private String from;
    private String to;

    /**
     * Selects the builder in getPageData. It stays 0, the sentence page, when no Bundle is given.
     */
    private int type;
    private String tag;

    /**
     * Each optional field stays null when its key is absent from the Bundle, which makes the
     * builder that needs it fail and return null.
     */
    private String collinsDict;
    private String oxfordDict;
    private String oxfordUnboxType;


    private String synonymData;
    private String rootData;
    private String etymData;

    private String sanymsData;

    private String usecaseData;

    private String synthesizeMeansData;


    private AppPreferences settings;

    /**
     * A null Bundle leaves every string null and type at 0. The sentence builder then leaves those
     * keys out, because the Android JSONObject removes a mapping when put is given null.
     */
    public TransMoreDataBuilder(Page fragment, Bundle args) {
        super();
        this.fragment = fragment;
        if (args != null) {
            type = args.getInt("type");
            query = args.getString("query");
            from = args.getString("from");
            to = args.getString("to");
            tag = args.getString("tag");

            if (args.containsKey("collins_dict")) {
                collinsDict = args.getString("collins_dict");
            }
            if (args.containsKey("oxford_dict")) {
                oxfordDict = args.getString("oxford_dict");
            }
            if (args.containsKey("oxford_unbox_type")) {
                oxfordUnboxType = args.getString("oxford_unbox_type");
            }
            if (args.containsKey("synonym_data")) {
                synonymData = args.getString("synonym_data");
            }
            if (args.containsKey("root_data")) {
                rootData = args.getString("root_data");
            }
            if (args.containsKey("etym_data")) {
                etymData = args.getString("etym_data");
            }
            if (args.containsKey("sanyms_data")) {
                sanymsData = args.getString("sanyms_data");
            }
            if (args.containsKey("usecase_data")) {
                usecaseData = args.getString("usecase_data");
            }
            if (args.containsKey("synthesize_means_data")) {
                synthesizeMeansData = args.getString("synthesize_means_data");
            }
        }

        settings = AppPreferences.getInstance(App.getContext());
    }

    /**
     * Types 0 to 10 map to the builders below, except 3, which returns null like any unknown type.
     * For example, type 4 gives the Oxford unbox payload, or null after the retry view is shown.
     */
    public final JSONObject getPageData() {
        switch (type) {
            case 0: // 句子
                return buildSentenceData();

            case 1:

                return buildZtzData();

            case  2:
                return buildEteData();
            case 3:

                break;
            case  4: // 牛津
                return buildUnboxData();

            case  5:
                return buildSynonymData();
            case  6:
                return buildRootsAffixesData();
            case 7:
                return buildUsecaseData();
            case 8:
                return buildEtymData();
            case 9:
                return buildSanymsData();
            case  10:
                return buildSynthesizeMeansData();
            default:
                break;
        }

        return null;
    }

    private JSONObject buildSynthesizeMeansData() {
        try {
            JSONObject result = new JSONObject();
            result.put("subType", "synthesize_means");

            JSONObject data = new JSONObject();
            // Stored under the key zhenDictData. A null or non-object synthesize_means_data throws
            // here, and the method returns null.
            data.put("zhenDictData", new JSONObject(this.synthesizeMeansData));
            data.put("lang", TranslateHelper.getSystemLangCode());
            data.put("generalReadType", HumanTransConfig.getInstance().isGeneralReadOpen() ? "1" : "0");

            result.put("pageData", data);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private JSONObject buildUsecaseData() {
        try {
            JSONObject result = new JSONObject();
            result.put("subType", "usecase");

            JSONObject data = new JSONObject();
            data.put("usecaseData", new JSONObject(this.usecaseData));
            data.put("lang", TranslateHelper.getSystemLangCode());
            // Only this builder and the sentence builder pass tag along; here it goes out as
            // curTab.
            data.put("curTab", this.tag);
            data.put("generalReadType", HumanTransConfig.getInstance().isGeneralReadOpen() ? "1" : "0");

            result.put("pageData", data);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private JSONObject buildSanymsData() {
        try {
            JSONObject result = new JSONObject();
            result.put("subType", "sanyms");

            JSONObject data = new JSONObject();
            // The sanyms, roots-affixes and synonym data must be JSON array text. An object string
            // fails the parse and gives null.
            data.put("sanymsData", new JSONArray(this.sanymsData));
            data.put("lang", TranslateHelper.getSystemLangCode());
            data.put("generalReadType", HumanTransConfig.getInstance().isGeneralReadOpen() ? "1" : "0");

            result.put("pageData", data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private JSONObject buildEtymData() {
        try {
            JSONObject result = new JSONObject();
            result.put("subType", "etym");

            JSONObject data = new JSONObject();
            data.put("etymData", new JSONObject(this.etymData));
            data.put("lang", TranslateHelper.getSystemLangCode());
            data.put("generalReadType", HumanTransConfig.getInstance().isGeneralReadOpen() ? "1" : "0");

            result.put("pageData", data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    private JSONObject buildRootsAffixesData() {
        try {
            JSONObject result = new JSONObject();
            result.put("subType", "rootsaffixes");

            JSONObject data = new JSONObject();
            data.put("rootsaffixesData", new JSONArray(this.rootData));
            data.put("lang", TranslateHelper.getSystemLangCode());
            data.put("generalReadType", HumanTransConfig.getInstance().isGeneralReadOpen() ? "1" : "0");

            result.put("pageData", data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private JSONObject buildSynonymData() {
        try {
            JSONObject result = new JSONObject();
            result.put("subType", "synonym");

            JSONObject data = new JSONObject();
            data.put("synonymData", new JSONArray(this.synonymData));
            data.put("lang", TranslateHelper.getSystemLangCode());
            data.put("generalReadType", HumanTransConfig.getInstance().isGeneralReadOpen() ? "1" : "0");

            result.put("pageData", data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the other builders, this one shows the retry view on failure: when the Oxford text is
     * empty, when parseUnbox gives an empty result, or when the unbox type is missing. Other
     * exceptions, such as unbox text that is not a JSON array, are only printed.
     */
    private JSONObject buildUnboxData() {
        try {
            if(TextUtils.isEmpty(oxfordDict)) {
                // show retry
                showRetryView();
                return null;
            }
            JSONObject result = new JSONObject();
            result.put("subType", "unbox");

            String unboxJson = JsonResponseParser.parseUnbox(oxfordDict);
            if (TextUtils.isEmpty(unboxJson) || TextUtils.isEmpty(oxfordUnboxType)) {
                showRetryView();
                return null;
            }
            JSONObject data = new JSONObject();
            data.put("unboxData", new JSONArray(unboxJson));
            data.put("unboxType", oxfordUnboxType);
            data.put("lang", TranslateHelper.getSystemLangCode());
            data.put("generalReadType", HumanTransConfig.getInstance().isGeneralReadOpen() ? "1" : "0");

            result.put("pageData", data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private JSONObject buildEteData() {
        try {
            JSONObject result = new JSONObject();
            result.put("subType", "ete");
            JSONObject data = new JSONObject();
            // Type 2 reads its JSON object from query itself, so a plain word here fails the parse
            // and returns null.
            data.put("eteData", new JSONObject(this.query));
            data.put("lang", TranslateHelper.getSystemLangCode());
            data.put("generalReadType", HumanTransConfig.getInstance().isGeneralReadOpen() ? "1" : "0");
            result.put("pageData", data);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private JSONObject buildZtzData() {
        try {
            JSONObject result = new JSONObject();
            result.put("subType", "ztz");
            JSONObject data = new JSONObject();
            // As in the ete builder, query must hold JSON object text here.
            data.put("ztzData", new JSONObject(this.query));
            data.put("lang", TranslateHelper.getSystemLangCode());
            data.put("generalReadType", HumanTransConfig.getInstance().isGeneralReadOpen() ? "1" : "0");
            result.put("pageData", data);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes from, to, query and tag through as plain strings without parsing. Any of them that is
     * null is left out of pageData.
     */
    private JSONObject buildSentenceData() {
        try {
            JSONObject result = new JSONObject();
            result.put("subType", "sentence");

            JSONObject data = new JSONObject();
            data.put("from", this.from);
            data.put("to", this.to);
            data.put("query", this.query);
            data.put("tag", this.tag);
            data.put("lang", TranslateHelper.getSystemLangCode());
            data.put("generalReadType", HumanTransConfig.getInstance().isGeneralReadOpen() ? "1" : "0");

            result.put("pageData", data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    // region Retry
    public final void showRetryView() {
        // Does nothing when no Page was given. The retry listener is attached again each time the
        // view is shown.
        if (fragment != null) {
            fragment.showFailedView(R.string.click_retry, R.string.loading_failed_hint, () -> onRetryClicked());

        }
    }

    /**
     * With no network the tap is ignored and the failed view stays up. Otherwise the view is
     * hidden and loadStatementPage is called.
     */
    private void onRetryClicked() {
        Context context = fragment.getContext();
        if (NetworkUtil.isNetworkAvailable(context)) {
            fragment.hideFailedView();
            fragment.loadStatementPage();
        }
    }
    // endregion

    /** The page this builder feeds: ExampleSentenceFragment and its older copy TransResultViewMoreFragment. */
    public interface Page {
        Context getContext();

        void showFailedView(int failedTitle, int btnText, com.baidu.baidutranslate.common.view.NetFailedView.RetryListener listener);

        void hideFailedView();

        /**
         * Called only after hideFailedView, from a retry tap while the network is available.
         */
        void loadStatementPage();
    }
}
