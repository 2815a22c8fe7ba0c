package com.baidu.baidutranslate.common.data.model;

/**
 * Where the device is: country, province and city, as the location service answers.
 */
public class AddressInfo {
    private String country;
    private String pro;
    private String city;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
