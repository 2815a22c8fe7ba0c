/*
 * Models a human translation order: an overall status, a total count and a list of
 * HumanTransOrderItem entries. Each item has counts, prices, a duration, a rating, a status and an
 * optional Coupon. All three classes are Parcelable and nest: the order writes its items as a
 * typed list, and each item writes its coupon as a nested Parcelable. Every reading constructor
 * must consume values in the order its writeToParcel produces them, because a Parcel is read by
 * position and carries no field names.
 */
package com.baidu.baidutranslate.humantrans.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 人工翻译订单详情
 */
public class HumanTransOrderInfo implements Parcelable{
    /**
     * 订单状态
     */
    private int status;

    /**
     * 订单列表
     */
    private List<HumanTransOrderItem> items;

    /**
     * 订单总数
     */
    private int totalCount;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final List<HumanTransOrderItem> getItems() {
        return items;
    }

    public final void setItems(List<HumanTransOrderItem> items) {
        this.items = items;
    }

    /**
     * totalCount is stored as given. Nothing here compares it with the size of items.
     */
    public final void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


    public HumanTransOrderInfo() {
    }

    /**
     * Reads status, then totalCount, then items, which follows the write order rather than the
     * order the fields are declared. createTypedArrayList returns null when a null list was
     * written.
     */
    private HumanTransOrderInfo(Parcel in) {
        status = in.readInt();
        totalCount = in.readInt();
        items = in.createTypedArrayList(HumanTransOrderItem.CREATOR);
    }

    public static final Creator<HumanTransOrderInfo> CREATOR = new Creator<HumanTransOrderInfo>() {
        @Override
        public HumanTransOrderInfo createFromParcel(Parcel in) {
            return new HumanTransOrderInfo(in);
        }

        @Override
        public HumanTransOrderInfo[] newArray(int size) {
            return new HumanTransOrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(totalCount);
        dest.writeTypedList(items);
    }


    /**
     * 人工翻译订单子项数据
     */
    public static class HumanTransOrderItem implements Parcelable{
        /**
         * 订单数量
         */
        private int count;

        /**
         * 单价
         */
        private int unitPrice;

        /**
         * 总价格
         */
        private int totalPrice;

        /**
         * 优惠后的价格
         */
        private int discountPrice;

        /**
         * 单词数
         */
        private int wordCount;

        /**
         * 时长
         */
        private int duration;

        /**
         * 评价等级
         */
        private int rating;

        /**
         * 订单状态
         */
        private int status;

        /**
         * 优惠券
         */
        private Coupon coupon;


        public HumanTransOrderItem() {
        }

        /**
         * Reads eight ints and then the coupon. status comes before rating here and in
         * writeToParcel, even though the fields are declared the other way round, so keep both
         * methods in step if either one changes.
         */
        HumanTransOrderItem(Parcel in) {
            count = in.readInt();
            unitPrice = in.readInt();
            totalPrice = in.readInt();
            discountPrice = in.readInt();
            wordCount = in.readInt();
            duration = in.readInt();
            status = in.readInt();
            rating = in.readInt();
            // Coupon's class loader lets the nested coupon be rebuilt. An item written with a null
            // coupon reads back with coupon set to null.
            coupon = in.readParcelable(Coupon.class.getClassLoader());
        }

        public static final Creator<HumanTransOrderItem> CREATOR = new Creator<HumanTransOrderItem>() {
            @Override
            public HumanTransOrderItem createFromParcel(Parcel in) {
                return new HumanTransOrderItem(in);
            }

            @Override
            public HumanTransOrderItem[] newArray(int size) {
                return new HumanTransOrderItem[size];
            }
        };

        /**
         * status has a getter but no setter, and it is assigned only in the Parcel constructor. A
         * newly constructed item therefore reports 0.
         */
        public final int getStatus() {
            return status;
        }

        public final int getCount() {
            return count;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public final int getUnitPrice() {
            return unitPrice;
        }

        public final void setUnitPrice(int unitPrice) {
            this.unitPrice = unitPrice;
        }

        public final int getTotalPrice() {
            return totalPrice;
        }

        /**
         * totalPrice and discountPrice are stored independently; nothing here derives either one
         * from count, unitPrice or the coupon.
         */
        public final void setTotalPrice(int totalPrice) {
            this.totalPrice = totalPrice;
        }

        public final int getDiscountPrice() {
            return discountPrice;
        }

        public final void setDiscountPrice(int discountPrice) {
            this.discountPrice = discountPrice;
        }

        public final int getWordCount() {
            return wordCount;
        }

        public final void setWordCount(int wordCount) {
            this.wordCount = wordCount;
        }

        public final int getDuration() {
            return duration;
        }

        public final void setDuration(int duration) {
            this.duration = duration;
        }

        public final Coupon getCoupon() {
            return coupon;
        }

        public final void setCoupon(Coupon coupon) {
            this.coupon = coupon;
        }

        public final int getRating() {
            return rating;
        }

        public final void setRating(int rating) {
            this.rating = rating;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(count);
            dest.writeInt(unitPrice);
            dest.writeInt(totalPrice);
            dest.writeInt(discountPrice);
            dest.writeInt(wordCount);
            dest.writeInt(duration);
            dest.writeInt(status);
            dest.writeInt(rating);
            // The coupon is written last, after all eight ints, which matches where the reading
            // constructor expects it.
            dest.writeParcelable(coupon, flags);
        }
    }

    /**
     * Coupon holds two public ints, discountAmount and minimumAmount, and is Parcelable on its
     * own. It is static, so it can be created without an order, and no rule here links the two
     * amounts.
     */
    public static class Coupon implements Parcelable {
        public int discountAmount;
        public int minimumAmount;

        public Coupon(int discountAmount, int minimumAmount) {
            this.discountAmount = discountAmount;
            this.minimumAmount = minimumAmount;
        }

        /**
         * Protected, so subclasses can reuse it. It reads discountAmount before minimumAmount, the
         * order writeToParcel writes them.
         */
        protected Coupon(Parcel in) {
            discountAmount = in.readInt();
            minimumAmount = in.readInt();
        }

        /**
         * readParcelable in HumanTransOrderItem finds this CREATOR by reflection to rebuild the
         * coupon, so its name and modifiers must stay as they are.
         */
        public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
            @Override
            public Coupon createFromParcel(Parcel in) {
                return new Coupon(in);
            }

            @Override
            public Coupon[] newArray(int size) {
                return new Coupon[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(discountAmount);
            dest.writeInt(minimumAmount);
        }
    }
}
