package com.baidu.baidutranslate.funnyvideo.data.model;

import android.text.TextUtils;

/**
 * 带目标值和当前值的计数项
 */
public final class StepCounter {
	private String id;
	private String name;
	private String label;
	private String target;
	private String current;
	private String detail;
	private String note;
    private Long updatedAt;

    /**
     * 获取Id
     * @return ID
     */
    public String getId() {
        return this.id;
    }

    /**
     * 设置Id
     * @param id ID
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取名称
     * @return 名称
     */
    public String getName() {
        return this.name;
    }

    /**
     * 设置名称
     * @param name 名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 设置标签
     * @param label 标签
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * 获取当前值
     * @return 当前值
     */
    public String getCurrent() {
        return this.current;
    }

    /**
     * 增加计数
     * 如果当前值等于目标值, 设为目标值+1, 否则重置为目标值
     */
    public void stepUp() {
        // Toggles around target. With target "5" and current "5", current becomes "6"; any other
        // current, "6" included, goes back to "5". Values are compared as strings, so "05" does
        // not equal "5".
        try {
            // A null or empty target leaves current unchanged. A non-numeric target is parsed only
            // when it equals current; the exception is caught and current stays as it was.
            if (TextUtils.isEmpty(this.target)) return;
            if (this.target.equals(this.current)) {
                this.current = String.valueOf(Integer.parseInt(this.target) + 1);    
            } else {
                this.current = this.target;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 减少计数
     * 如果当前值等于目标值, 设为目标值-1 (不小于0), 否则重置为目标值
     */
    public void stepDown() {
        try {
            if (TextUtils.isEmpty(this.target)) return;
            if (this.target.equals(this.current)) {
                // Clamped at 0: target "0" with current "0" stays "0". Target "5" gives "4", and
                // the next call restores "5".
                this.current = String.valueOf(Math.max(0, Integer.parseInt(this.target) - 1));
            } else {
                this.current = this.target;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置目标值
     * @param target 目标值
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * 设置当前值
     * @param current 当前值
     */
    public void setCurrent(String current) {
        this.current = current;
    }

    /**
     * 设置更新时间
     * @param updatedAt 更新时间
     */
    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * 设置描述
     * @param detail 描述
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * 设置备注
     * @param note 备注
     */
    public void setNote(String note) {
        this.note = note;
    }
}
