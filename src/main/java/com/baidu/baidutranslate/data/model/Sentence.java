/*
 * A translated example sentence holding original and translated text, audio, replaced variants and
 * a language pair, stored through greenDAO and passed between components as a Parcelable. Its
 * subTitleId links it to one SentenceSubTitle, which getSentenceSubTitle loads lazily through the
 * attached SentenceDaoSession and caches against the key it was loaded for. __setDaoSession must
 * run before getSentenceSubTitle, delete, update or refresh, or those calls throw DaoException.
 * Parcelling carries only the plain columns, so an unparcelled Sentence has no session and no
 * cached sub title.
 */
package com.baidu.baidutranslate.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.baidutranslate.data.SentenceDao;
import com.baidu.baidutranslate.data.SentenceDaoSession;

import org.greenrobot.greendao.DaoException;

public class Sentence implements Parcelable {

    private Long id;

    /**
     * 原文
     */
    private String original;

    /**
     * 译文
     */
    private String result;

    /**
     * 音频
     */
    private String media;

    /**
     * 包含在句子中的 替换过的原文
     */
    private String originalReplace;

    /**
     * 包含在句子中的 替换过的译文
     */
    private String resultReplace;


    /**
     * 句子语言方向
     */
    private String language;

    /**
     * Cached related entity. It is current only while sentenceSubTitle__resolvedKey equals
     * subTitleId.
     */
    private SentenceSubTitle sentenceSubTitle;

    /**
     * 分类或文章的id
     */
    private long subTitleId;

    /**
     * 是否操作句子的展开状态
     */
    public boolean isExpandOperation = false;

    public Sentence() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getOriginal() {
        return this.original;
    }
    public void setOriginal(String original) {
        this.original = original;
    }
    public String getResult() {
        return this.result;
    }
    public void setResult(String result) {
        this.result = result;
    }
    public String getMedia() {
        return this.media;
    }
    public void setMedia(String media) {
        this.media = media;
    }
    public String getOriginalReplace() {
        return this.originalReplace;
    }
    public void setOriginalReplace(String originalReplace) {
        this.originalReplace = originalReplace;
    }
    public String getResultReplace() {
        return this.resultReplace;
    }
    public void setResultReplace(String resultReplace) {
        this.resultReplace = resultReplace;
    }
    public String getLanguage() {
        return this.language;
    }
    public void setLanguage(String language) {
        this.language = language;
    }
    /**
     * subTitleId is a primitive long, so it reads 0 rather than null when it was never set.
     */
    public long getSubTitleId() {
        return this.subTitleId;
    }
    /**
     * Changing the key here leaves the cached sub title in place. The next getSentenceSubTitle
     * call sees a different key and reloads.
     */
    public void setSubTitleId(long subTitleId) {
        this.subTitleId = subTitleId;
    }
    /** To-one relationship, resolved on first access. */
    public SentenceSubTitle getSentenceSubTitle() {
        // Compares the cached key with the current subTitleId. A load happens on the first call
        // and whenever the id has changed since: with 3 cached and 5 current, it reloads.
        long __key = this.subTitleId;
        if (sentenceSubTitle__resolvedKey == null
                || !sentenceSubTitle__resolvedKey.equals(__key)) {
            // myDao and daoSession are set together in __setDaoSession, so passing this check
            // means daoSession is usable for the load.
            __throwIfDetached();
            // If no row has this key the cached value becomes null. The key is still recorded, so
            // it is not looked up again until subTitleId changes.
            SentenceSubTitle sentenceSubTitleNew = daoSession.getSentenceSubTitleDao().load(__key);
            // The entity and its key are assigned together under the lock, so a concurrent
            // setSentenceSubTitle cannot leave a sub title cached against another key.
            synchronized (this) {
                sentenceSubTitle = sentenceSubTitleNew;
                sentenceSubTitle__resolvedKey = __key;
            }
        }
        return sentenceSubTitle;
    }
    /** called by internal mechanisms, do not call yourself. */
    public void setSentenceSubTitle(SentenceSubTitle sentenceSubTitle) {
        // subTitleId is a not-null column, so a null sub title is refused before any field
        // changes.
        if (sentenceSubTitle == null) {
            throw new DaoException(
                    "To-one property 'subTitleId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.sentenceSubTitle = sentenceSubTitle;
            // Copies the related entity's id into the foreign key and marks it resolved, so the
            // next getSentenceSubTitle returns this object without a database load.
            subTitleId = sentenceSubTitle.getId();
            sentenceSubTitle__resolvedKey = subTitleId;
        }
    }
    /** Used for active entity operations. */
    private transient SentenceDao myDao;
    /** Used to resolve relations */
    private transient SentenceDaoSession daoSession;
    /** Key the cached sub title was loaded for. */
    private transient Long sentenceSubTitle__resolvedKey;
    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(SentenceDaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null and later DAO operations throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSentenceDao() : null;
    }
    /**
     * Deletes this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }
    /**
     * Updates this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }
    /**
     * Reloads this entity through its DAO.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // Only myDao is checked. It is null both before __setDaoSession runs and after it is
        // called with null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Splits language on "_" and returns the second part only when there are exactly two parts.
     * "zh_en" gives "en", while null, "", "zh", "zh_" (split drops the trailing empty part) or
     * "a_b_c" fall back to "en".
     */
    public String getLangTo() {
        if (language != null && language.length() > 0) {
            String[] strings = language.split("_");
            if (strings != null && strings.length == 2) {
                return strings[1];
            }
        }
        return "en";
    }

    /**
     * Uses the same split as getLangTo but takes the first part: "en_zh" gives "en", and any other
     * shape falls back to "zh".
     */
    public String getLangFrom() {
        if (language != null && language.length() > 0) {
            String[] strings = language.split("_");
            if (strings != null && strings.length == 2) {
                return strings[0];
            }
        }
        return "zh";
    }

    public static final Parcelable.Creator<Sentence> CREATOR =
        new Parcelable.Creator<Sentence>() {
            // Reads the fields in the order writeToParcel writes them, and id comes back as a
            // non-null Long. The sub title, the session and isExpandOperation are not restored, so
            // the result is detached.
            public Sentence createFromParcel(Parcel in) {
                Sentence data = new Sentence();
                data.setId(in.readLong());
                data.setOriginal(in.readString());
                data.setResult(in.readString());
                data.setMedia(in.readString());
                data.setOriginalReplace(in.readString());
                data.setResultReplace(in.readString());
                data.setLanguage(in.readString());
                data.setSubTitleId(in.readLong());
                return data;
            }

            public Sentence[] newArray(int size) {
                return new Sentence[size];
            }
        };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeLong unboxes id, so id must be set before parcelling; a null id throws
        // NullPointerException here.
        parcel.writeLong(id);
        parcel.writeString(original);
        parcel.writeString(result);
        parcel.writeString(media);
        parcel.writeString(originalReplace);
        parcel.writeString(resultReplace);
        parcel.writeString(language);
        parcel.writeLong(subTitleId);
    }
}
