/*
 * Carries one answer of the offline-package list and moves it between Android components as a
 * Parcel. writeToParcel writes error, describe, curTime, renewNotice and the package list in that
 * order, and CREATOR reads them back in the same order. Any field that is added or moved must
 * change both methods together.
 */
package com.baidu.baidutranslate.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线包列表接口的返回: 各语言的离线包与续费提醒.
 */
public class OffLineDataList implements Parcelable {
    private int error;
    private String describe;
    /** 服务器当前时间 */
    private String curTime;
    /** 到期前多少秒提醒续费 */
    private long renewNotice;
    private List<OffLineData> list;

    public OffLineDataList() {
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getCurTime() {
        return curTime;
    }

    public void setCurTime(String curTime) {
        this.curTime = curTime;
    }

    public long getRenewNotice() {
        return renewNotice;
    }

    public void setRenewNotice(long renewNotice) {
        this.renewNotice = renewNotice;
    }

    public List<OffLineData> getList() {
        return list;
    }

    public void setList(List<OffLineData> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(error);
        parcel.writeString(describe);
        parcel.writeString(curTime);
        parcel.writeLong(renewNotice);
        // Each element is written by OffLineData's own writeToParcel. A null list is written as a
        // count of -1, which the reader below turns into an empty list.
        parcel.writeTypedList(list);
    }

    public static final Parcelable.Creator<OffLineDataList> CREATOR = new Parcelable.Creator<OffLineDataList>() {
        @Override
        public OffLineDataList createFromParcel(Parcel parcel) {
            OffLineDataList data = new OffLineDataList();
            data.setError(parcel.readInt());
            data.setDescribe(parcel.readString());
            data.setCurTime(parcel.readString());
            data.setRenewNotice(parcel.readLong());
            // readTypedList fills a list it is given rather than returning one, so a fresh
            // ArrayList is passed in. As a result, list is never null after unparcelling.
            List<OffLineData> list = new ArrayList<>();
            parcel.readTypedList(list, OffLineData.CREATOR);
            data.setList(list);
            return data;
        }

        @Override
        public OffLineDataList[] newArray(int size) {
            return new OffLineDataList[size];
        }
    };
}
