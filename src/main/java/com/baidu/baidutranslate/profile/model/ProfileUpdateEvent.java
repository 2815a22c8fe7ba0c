/*
 * Event posted on the default EventBus after a profile field is saved; ProfileSexDialog posts it
 * with "sex".
 */
package com.baidu.baidutranslate.profile.model;

/**
 * @Description 个人信息更新事件，type 为被更新的字段名。
 */
public final class ProfileUpdateEvent {
    public String type;

    public ProfileUpdateEvent(String type) {
        this.type = type;
    }
}
