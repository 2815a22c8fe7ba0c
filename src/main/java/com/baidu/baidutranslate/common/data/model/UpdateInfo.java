/*
 * Carries the update-check reply as plain fields filled through setters, with one nested class per
 * optional entry. Primitive fields read 0 until set, while strings, the nested entries and the
 * list read null. A reply without a card therefore leaves getBdcard null, and reading its isOpen
 * then needs a null check first.
 */
package com.baidu.baidutranslate.common.data.model;

import java.util.List;

/**
 * The app configuration the server answers to the update check: newest version, the preferences list, and the optional card, human translation and questionnaire entries.
 */
public class UpdateInfo {
    /**
     * Plain int, so it reads 0 until setVer runs; it is kept apart from the display string
     * showVer.
     */
    private int ver;
    private String showVer;
    /**
     * Plain int with no named values here; it reads 0 when never set.
     */
    private int type;
    private String size;
    private String title;
    private String url;
    private String describe;
    private String updateMsg;
    /**
     * Plain int like ver, so an unset value reads 0, not null.
     */
    private int minSupportVersion;
    /**
     * Null when no card entry was set; it is replaced as a whole object through setBdcard.
     */
    private BDCard bdcard;
    private HumanTransInfo humanTransCf;
    private Questionnaire questionnaire;
    /**
     * Stored and returned as the same list object, not a copy, so changes made through
     * getPreferences change this object too; null until set.
     */
    private List<Preference> preferences;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public void setShowVer(String showVer) {
        this.showVer = showVer;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }

    public void setMinSupportVersion(int minSupportVersion) {
        this.minSupportVersion = minSupportVersion;
    }

    public BDCard getBdcard() {
        return bdcard;
    }

    public void setBdcard(BDCard bdcard) {
        this.bdcard = bdcard;
    }

    public void setHumanTransCf(HumanTransInfo humanTransCf) {
        this.humanTransCf = humanTransCf;
    }

    public Questionnaire getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(Questionnaire questionnaire) {
        this.questionnaire = questionnaire;
    }

    public List<Preference> getPreferences() {
        return preferences;
    }

    public void setPreferences(List<Preference> preferences) {
        this.preferences = preferences;
    }

    /**
     * One entry of the preferences list.
     */
    public static class Preference {
        /**
         * All four fields are text and null until set.
         */
        private String title;
        private String desc;
        private String jumpUrl;
        private String jumpHeader;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setJumpHeader(String jumpHeader) {
            this.jumpHeader = jumpHeader;
        }
    }

    /**
     * The entry to the bank card page; shown when isOpen is "1".
     */
    public static class BDCard {
        /**
         * title and titleEn are both kept, and nothing in this class chooses between them.
         */
        private String title;
        private String titleEn;
        private String desc;
        private String url;
        /**
         * Text rather than a boolean, so a test for "1" fails for null and for any other text,
         * "true" included.
         */
        private String isOpen;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleEn() {
            return titleEn;
        }

        public void setTitleEn(String titleEn) {
            this.titleEn = titleEn;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }
    }

    /**
     * The human translation entry.
     */
    public static class HumanTransInfo {
        /**
         * Text flag in the same form as BDCard.isOpen; it stays null when never set.
         */
        private String isOpen;
        private String title;
        private String titleEn;
        private String desc;
        private String descEn;

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleEn(String titleEn) {
            this.titleEn = titleEn;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDescEn(String descEn) {
            this.descEn = descEn;
        }
    }

    /**
     * The satisfaction questionnaire entry; shown when isOpen is "1".
     */
    public static class Questionnaire {
        /**
         * Compared as text, so a value such as "01" or " 1" does not equal "1".
         */
        private String isOpen;
        private String title;
        private String titleEn;
        private String url;

        public String getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleEn(String titleEn) {
            this.titleEn = titleEn;
        }

        public String getTitleEn() {
            return titleEn;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
