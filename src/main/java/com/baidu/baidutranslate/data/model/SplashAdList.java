/*
 * Deprecated holder for a splash-ad response: an error code, where 0 means success, and a list of
 * SplashItem entries.
 */
package com.baidu.baidutranslate.data.model;

import java.util.List;

/**
 * 开机启动页广告实体类列表
 */
@Deprecated
public class SplashAdList {

    /**
     * 错误码. 0成功, 其他则失败
     */
    private int errno;

    /**
     * 开机启动页列表
     */
    private List<SplashItem> flash;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public List<SplashItem> getFlash() {
        return flash;
    }

    public void setFlash(List<SplashItem> flash) {
        this.flash = flash;
    }

    @Override
    public String toString() {
        // Delegates to Object.toString, so it prints the class name and hash code, not errno or
        // the list.
        return super.toString();
    }
}
