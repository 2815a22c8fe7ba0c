/*
 * Result of SkinHomeParser, holding the top banner skins and the skin categories, each category
 * with its own skins. Either list stays null when its JSON array is absent.
 */
package com.baidu.baidutranslate.skincenter.model;

import java.util.List;

public final class SkinHome {
    private List<SkinInfo> skins;
    private List<SkinSubject> subjects;

    public final List<SkinInfo> getSkins() {
        return skins;
    }

    public final void setSkins(List<SkinInfo> skins) {
        this.skins = skins;
    }

    public final List<SkinSubject> getSubjects() {
        return subjects;
    }

    public final void setSubjects(List<SkinSubject> subjects) {
        this.subjects = subjects;
    }
}
