/*
 * Turns a scoring JSON object into nested objects: sentence-level scores, then one WSWord per
 * entry of "words", each with phonics and phonemes arrays built by the same JSONObject-constructor
 * pattern. Each class also round-trips through a Parcel, the parent writing children with
 * writeTypedArray and reading them back with createTypedArray and the child CREATOR, so write and
 * read sequences must stay in step at every level. Missing keys leave ints at 0, and a missing
 * array leaves the field null rather than empty.
 */
package com.baidu.baidutranslate.reading.generalreading.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.baidutranslate.reading.generalreading.phonetic.TextUtil;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Word / Sentence Model for ST API
 */

public class WSSentenceResultST implements Parcelable {

    // 流利度
    public int fluency;
    // 完整度
    public int integrity;
    // 标准度
    public int pronunciation;
    // 总分
    public int overall;
    // 节奏
    public int rhythm;

    // 词组成员信息
    public WSWord[] words;

    /**
     * A null object leaves every score 0 and words null. Any exception, such as a non-object
     * element in "words", is caught and logged, keeping what was already assigned: with three
     * entries where the second is a string, words[0] is built and words[1] and words[2] stay null.
     */
    public WSSentenceResultST(JSONObject jsonObject){
        if (jsonObject == null){
            return;
        }
        try {
            fluency = jsonObject.optInt("fluency");
            integrity = jsonObject.optInt("integrity");
            pronunciation = jsonObject.optInt("pronunciation");
            overall = jsonObject.optInt("overall");
            rhythm = jsonObject.optInt("rhythm");


            // optJSONArray gives null when the key is absent or not an array, so words stays null
            // then, while an empty array yields a zero-length words array.
            JSONArray jsWords = jsonObject.optJSONArray("words");
            if (jsWords != null){
                words = new WSWord[jsWords.length()];
                for (int i=0;i<jsWords.length();i++){
                    words[i] = new WSWord(jsWords.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Reads in exactly the order writeToParcel writes: the five scores, fluency to rhythm, then
     * the typed words array, which comes back null when a null array was written.
     */
    private WSSentenceResultST(Parcel in) {
        fluency = in.readInt();
        integrity = in.readInt();
        pronunciation = in.readInt();
        overall = in.readInt();
        rhythm = in.readInt();

        words = in.createTypedArray(WSWord.CREATOR);
    }

    public static final Creator<WSSentenceResultST> CREATOR = new Creator<WSSentenceResultST>() {
        @Override
        public WSSentenceResultST createFromParcel(Parcel in) {
            return new WSSentenceResultST(in);
        }

        @Override
        public WSSentenceResultST[] newArray(int size) {
            return new WSSentenceResultST[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fluency);
        dest.writeInt(integrity);
        dest.writeInt(pronunciation);
        dest.writeInt(overall);
        dest.writeInt(rhythm);

        dest.writeTypedArray(words, flags);
    }


    /**
     * One scored word, built either from a "words" entry of the sentence JSON or, via
     * WSWordResultST, from a single-word result; its scores come from a nested "scores" object.
     */
    public static class WSWord implements Parcelable{

        public int overall;
        public int pronunciation;

        public String word;

        // 此字段代表单词重音
        public int charType;

        public WSWordPhonics[] phonics;

        public WSWordPhonemes[] phonemes;

        // 此字段代表单词声调
        public int voice;

        public WSWord(){

        }

        /**
         * Package-private, so only classes in this package build words from JSON. When "scores" is
         * absent both overall and pronunciation stay 0, and a missing "word" becomes an empty
         * string. A thrown exception stops parsing and keeps what was set, so phonemes can stay
         * null after a bad phonics entry.
         */
        WSWord(JSONObject jsonObject){
            if (jsonObject == null){
                return;
            }
            try{
                JSONObject jsScores = jsonObject.optJSONObject("scores");
                overall = jsScores == null ? 0 : jsScores.optInt("overall");
                pronunciation = jsScores == null ? 0 : jsScores.optInt("pronunciation");

                word = jsonObject.optString("word");
                charType = jsonObject.optInt("charType");
                voice = jsonObject.optInt("voice");

                JSONArray jsPhonics = jsonObject.optJSONArray("phonics");
                if (jsPhonics != null){
                    phonics = new WSWordPhonics[jsPhonics.length()];
                    for (int i=0;i<jsPhonics.length();i++){
                        phonics[i] = new WSWordPhonics(jsPhonics.getJSONObject(i));
                    }
                }

                JSONArray jsPhonemes = jsonObject.optJSONArray("phonemes");
                if (jsPhonemes != null){
                    phonemes = new WSWordPhonemes[jsPhonemes.length()];
                    for (int i=0;i<jsPhonemes.length();i++){
                        phonemes[i] = new WSWordPhonemes(jsPhonemes.getJSONObject(i));
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Mirrors writeToParcel field by field: overall, pronunciation, word, charType, voice,
         * then phonics before phonemes.
         */
        WSWord(Parcel in) {
            overall = in.readInt();
            pronunciation = in.readInt();
            word = in.readString();
            charType = in.readInt();
            voice = in.readInt();

            phonics = in.createTypedArray(WSWordPhonics.CREATOR);
            phonemes = in.createTypedArray(WSWordPhonemes.CREATOR);
        }

        public static final Creator<WSWord> CREATOR = new Creator<WSWord>() {
            @Override
            public WSWord createFromParcel(Parcel in) {
                return new WSWord(in);
            }

            @Override
            public WSWord[] newArray(int size) {
                return new WSWord[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(overall);
            dest.writeInt(pronunciation);
            dest.writeString(word);
            dest.writeInt(charType);
            dest.writeInt(voice);

            dest.writeTypedArray(phonics, flags);
            dest.writeTypedArray(phonemes, flags);
        }

        /**
         * Computed from word on the first getPhonetic call and never written to the Parcel, so an
         * unparcelled copy computes it again; if cleanWord returns null the value is recomputed on
         * every call.
         */
        private String cachedPhonetic;
        public final String getPhonetic() {
            if (cachedPhonetic == null) {
                cachedPhonetic = TextUtil.cleanWord(word);
            }
            return cachedPhonetic;
        }
    }

    /**
     * Scores for one spelling unit of a word: the spelled letters, an overall score and phoneme
     * strings parsed from the JSON key "phoneme" (singular).
     */
    public static class WSWordPhonics implements Parcelable{

        public int overall;
        public String[] phonemes;
        public String spell;

        /**
         * A null object leaves overall 0 and both spell and phonemes null; otherwise a missing
         * "spell" gives an empty string and a missing "phoneme" array leaves phonemes null.
         */
        WSWordPhonics(JSONObject jsonObject){
            if (jsonObject == null){
                return;
            }
            overall = jsonObject.optInt("overall");
            spell = jsonObject.optString("spell");
            JSONArray jsPhoneme = jsonObject.optJSONArray("phoneme");
            if (jsPhoneme != null){
                phonemes = new String[jsPhoneme.length()];
                for (int i=0;i<jsPhoneme.length();i++){
                    phonemes[i] = jsPhoneme.optString(i);
                }
            }
        }

        /**
         * Reads overall, the string array, then spell, matching writeToParcel; createStringArray
         * restores a null array as null.
         */
        WSWordPhonics(Parcel in) {
            overall = in.readInt();
            phonemes = in.createStringArray();
            spell = in.readString();
        }

        public static final Creator<WSWordPhonics> CREATOR = new Creator<WSWordPhonics>() {
            @Override
            public WSWordPhonics createFromParcel(Parcel in) {
                return new WSWordPhonics(in);
            }

            @Override
            public WSWordPhonics[] newArray(int size) {
                return new WSWordPhonics[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(overall);
            dest.writeStringArray(phonemes);
            dest.writeString(spell);
        }
    }

    public static class WSWordPhonemes implements Parcelable{

        public int pronunciation;
        public String phoneme;
        public String bdPhoneme;
        public String bdPhonemeZy;

        WSWordPhonemes(JSONObject jsonObject){
            if (jsonObject == null){
                return;
            }
            phoneme = jsonObject.optString("phoneme");
            bdPhoneme = jsonObject.optString("bd_phoneme");
            bdPhonemeZy = jsonObject.optString("bd_phoneme_zy");
            pronunciation = jsonObject.optInt("pronunciation");
        }

        /**
         * The parcel order here is phoneme, bdPhoneme, bdPhonemeZy, pronunciation, which differs
         * from the JSON constructor's assignment order; writeToParcel's order is the one this must
         * follow.
         */
        WSWordPhonemes(Parcel in) {
            phoneme = in.readString();
            bdPhoneme = in.readString();
            bdPhonemeZy = in.readString();
            pronunciation = in.readInt();
        }

        public static final Creator<WSWordPhonemes> CREATOR = new Creator<WSWordPhonemes>() {
            @Override
            public WSWordPhonemes createFromParcel(Parcel in) {
                return new WSWordPhonemes(in);
            }

            @Override
            public WSWordPhonemes[] newArray(int size) {
                return new WSWordPhonemes[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(phoneme);
            dest.writeString(bdPhoneme);
            dest.writeString(bdPhonemeZy);
            dest.writeInt(pronunciation);
        }

        /**
         * Equality looks only at bdPhoneme, so phonemes with different phoneme text or scores but
         * the same bdPhoneme are equal and collapse to one HashSet entry; two null bdPhoneme
         * values also count as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof WSWordPhonemes)) return false;
            WSWordPhonemes that = (WSWordPhonemes) o;
            return Objects.equals(bdPhoneme, that.bdPhoneme);
        }

        /**
         * Hashes the same single field equals compares, keeping the equals/hashCode contract.
         */
        @Override
        public int hashCode() {

            return Objects.hash(bdPhoneme);
        }
    }


}
