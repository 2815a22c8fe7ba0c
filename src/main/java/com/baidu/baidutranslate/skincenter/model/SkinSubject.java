/*
 * One skin category with an id, a display name and the skins listed under it, as filled by
 * SkinSubjectParser. The skins list stays null when the category JSON has no list array.
 */
package com.baidu.baidutranslate.skincenter.model;

import java.util.List;

public final class SkinSubject {
    private int subjectId;
    private String subjectName;
    private List<SkinInfo> skins;

    public final void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public final String getSubjectName() {
        return subjectName;
    }

    public final void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public final List<SkinInfo> getSkins() {
        return skins;
    }

    public final void setSkins(List<SkinInfo> skins) {
        this.skins = skins;
    }
}
