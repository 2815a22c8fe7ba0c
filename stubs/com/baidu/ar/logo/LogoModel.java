// Stand-in for the AR engine SDK's matched logo (DuMix AR SDK, not served): the logo's key name.
package com.baidu.ar.logo;

public class LogoModel {

    private final String mHeadName;

    public LogoModel(String headName) {
        mHeadName = headName;
    }

    public String getHeadName() {
        return mHeadName;
    }
}
