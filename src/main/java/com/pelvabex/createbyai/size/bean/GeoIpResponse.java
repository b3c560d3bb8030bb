/*
 * Bean for the getGeoIp answer, which AppConfig reads only for its ip and only when getIpInfo
 * fails. Country and Location are empty nested classes, so nested JSON under those keys brings no
 * data into Java.
 */
package com.pelvabex.createbyai.size.bean;

public class GeoIpResponse extends BaseBean {

    private String city;
    private Country country;
    private Location location;
    private String ip;


    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public static class Country {

    }

    public static class Location {

    }
}
