/*
 * Carries one offline package's sale and state data (product id, prices, discount flag, status
 * code, sales count, server time and a list of OfflineOrderData) and can be passed between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * exactly the same order: desc, expire, isfree, payprice, price, prodid, status, sales,
 * expirationTime, currentTime, orderList. A Parcel is read back by position with no field names,
 * so a new field has to go in at the same place in both.
 */
package com.baidu.baidutranslate.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * All state lives in plain fields reached through setters. Prices, the discount flag and the
 * status code are held as strings, so comparing them with the string constants here needs equals
 * rather than ==.
 */
public class OfflineSubData implements Parcelable {

    /**
     * 离线包不打折；
     */
    public static final String OFFLINE_NO_DISCOUNT = "-1";
    /**
     * 离线包打折；
     */
    public static final String OFFLINE_FREE = "1";
    /**
     * OFFLINE_FREE and OFFLINE_NOT_FREE are the "1" and "0" codes that the isfree field's note
     * describes. OFFLINE_NO_DISCOUNT is a third code, "-1".
     */
    public static final String OFFLINE_NOT_FREE = "0";

    public String getProdid() {
        return prodid;
    }

    public void setProdid(String prodid) {
        this.prodid = prodid;
    }

    /**
     * 商品id
     */
    private String prodid;
    /**
     * 到期时间
     */
    private long expire;
    /**
     * 原价
     */
    private String price;
    /**
     * 打折后价格
     */
    private String payprice;
    /**
     * 离线包保存本地多少天
     */
    private String desc;

    /**
     * "是否免费；1为可以打折0为不可打折";
     */
    private String isfree;
    /**
     * 离线包状态码；
     * 1: 离线包未购买
     * 2: 正在下载中
     * 3: 下载完成待解压
     * 4: 正在解压
     * 5: 解压完成
     */
    private String status;
    /**
     * 离线包销量
     */
    private int sales;

    /**
     * 离线包过期时间；忽略
     */
    private String expirationTime;

    /**
     * 服务器当前时间
     */
    private String currentTime;

    /**
     * 搜索、解压相关的离线包数据；
     */
    private List<OfflineOrderData> orderList;

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public String getPayprice() {
        return payprice;
    }

    public void setPayprice(String payprice) {
        this.payprice = payprice;
    }

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    @Override
    public String toString() {
        // Shows only prodid, price, payprice and desc, and leaves out status, expiry, sales, the
        // times and the order list. Null fields print as "null".
        return "prodid:" + prodid + " price:" + price + " payprice:" + payprice + " desc:" + desc;
    }

    public List<OfflineOrderData> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OfflineOrderData> orderList) {
        this.orderList = orderList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Strings may be null and come back as null, while expire and sales are primitives and are
        // always written.
        parcel.writeString(desc);
        parcel.writeLong(expire);
        parcel.writeString(isfree);
        parcel.writeString(payprice);
        parcel.writeString(price);
        parcel.writeString(prodid);
        parcel.writeString(status);
        parcel.writeInt(sales);
        parcel.writeString(expirationTime);
        parcel.writeString(currentTime);
        // writeList records the size and each element as a typed value, so a null orderList is
        // read back as null.
        parcel.writeList(orderList);
    }

    /**
     * Rebuilds an instance by calling the setters in the same order that writeToParcel wrote the
     * fields.
     */
    public static final Parcelable.Creator<OfflineSubData> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            OfflineSubData offlineData = new OfflineSubData();
            offlineData.setDesc(parcel.readString());
            offlineData.setExpire(parcel.readLong());
            offlineData.setIsfree(parcel.readString());
            offlineData.setPayprice(parcel.readString());
            offlineData.setPrice(parcel.readString());
            offlineData.setProdid(parcel.readString());
            offlineData.setStatus(parcel.readString());
            offlineData.setSales(parcel.readInt());
            offlineData.setExpirationTime(parcel.readString());
            offlineData.setCurrentTime(parcel.readString());
            // readArrayList needs OfflineOrderData's class loader to recreate the elements, and it
            // returns a fresh ArrayList, so the rebuilt object never shares the list that was
            // written.
            offlineData.setOrderList(parcel.readArrayList(OfflineOrderData.class.getClassLoader()));
            return offlineData;
        }

        @Override
        public Object[] newArray(int i) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new OfflineSubData[i];
        }
    };

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

}
