// Stand-in for the IOL8 chat SDK's IpEntity (the SDK's own classes are not available): the country
// of an IP address.
package com.te.iol8.telibrary.data.bean;

public class IpEntity {
    private IpData data;

    public IpData getData() {
        return data;
    }

    public static class IpData {
        private String country_id;

        public String getCountry_id() {
            return country_id;
        }
    }
}
