/*
 * Bean for one group, with boxed fields that stay null until set, either one by one or all at once
 * through the seven-argument constructor.
 */
package com.baidu.baidutranslate.common.data.model;

/**
 * A word-book group of favourites: local id, server id, order, type and owner (uid).
 */
public class FavoriteGroup {

    private Long id;
    private String name;
    private String serverId;
    private Integer groupOrder;
    private Long updateTime;
    private Integer groupType;
    private String uid;

    public FavoriteGroup() {
    }

    /**
     * Arguments go in the order id, name, serverId, groupOrder, updateTime, groupType, uid. name
     * and serverId are adjacent Strings, so swapping them still compiles.
     */
    public FavoriteGroup(Long id, String name, String serverId, Integer groupOrder, Long updateTime, Integer groupType, String uid) {
        this.id = id;
        this.name = name;
        this.serverId = serverId;
        this.groupOrder = groupOrder;
        this.updateTime = updateTime;
        this.groupType = groupType;
        this.uid = uid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * Returns the boxed value, which is null for a group made with the no-argument constructor and
     * never given an order, so unboxing it then would throw.
     */
    public Integer getGroupOrder() {
        return groupOrder;
    }

    public void setGroupOrder(Integer groupOrder) {
        this.groupOrder = groupOrder;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
