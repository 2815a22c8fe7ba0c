/*
 * Holds one comment-list response: ints cpp and total, a string uk and the TextComment entries in
 * datas, read and written through plain accessors without checks; datas stays null until set.
 */
package com.baidu.baidutranslate.data.model;

import java.util.List;

/**
 * 评论列表的返回实体类
 *
 */
public class CommentList {

    private int cpp;
    
    private int total;
    
    private String uk;
    
    private List<TextComment> datas;
    
    public int getCpp() {
        return cpp;
    }
    
    public void setCpp(int cpp) {
        this.cpp = cpp;
    }
    
    public int getTotal() {
        return total;
    }
    
    public void setTotal(int total) {
        this.total = total;
    }

    public String getUk() {
        return uk;
    }
    
    public void setUk(String uk) {
        this.uk = uk;
    }
    
    
    public List<TextComment> getDatas() {
        return datas;
    }
    
    public void setDatas(List<TextComment> datas) {
        this.datas = datas;
    }
}
