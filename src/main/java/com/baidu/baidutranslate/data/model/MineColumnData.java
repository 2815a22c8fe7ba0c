/*
 * Holds one column row of five fields: zid, name, a boxed count, a boxed timestamp and pic, with
 * no-argument construction and plain accessors.
 */
package com.baidu.baidutranslate.data.model;

/**
 * MineColumnData 表实体 (greenDAO).
 */
public class MineColumnData {
    private String zid;
    private String name;
    /**
     * Boxed Integer, null until set, as is timestamp. Unbox either one only after a null check.
     */
    private Integer cnt;
    private Long timestamp;
    private String pic;

    public MineColumnData() {
    }

    public String getZid() {
        return zid;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCnt() {
        return cnt;
    }

    public void setCnt(Integer cnt) {
        this.cnt = cnt;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
