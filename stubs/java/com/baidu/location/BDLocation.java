/*
 * Stand-in for the Baidu location SDK's BDLocation (the SDK is not served here): a located
 * address.
 */
package com.baidu.location;

public class BDLocation {

    private final String country;

    private final String province;

    private final String city;

    public BDLocation(String country, String province, String city) {
        this.country = country;
        this.province = province;
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
