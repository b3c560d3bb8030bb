/*
 * Mutable bean that AppConfig fills with device and product details and that fastjson serializes
 * as the body of the client-event post.
 */
package com.pelvabex.createbyai.size.bean;

public class ClientInfo extends BaseBean {

    /**
     * AppConfig sets this from Settings.Secure.ANDROID_ID.
     */
    private String clientDeviceId;
    /**
     * Build.MODEL when built by AppConfig.
     */
    private String clientDeviceName;
    /**
     * Never set by AppConfig, like isPremium, productIDFA and productlListUpdateTime, so all four
     * stay null; fastjson's default output leaves null fields out of the JSON.
     */
    private String clientDeviceToken;
    /**
     * Language code only, from the default Locale, with no country part.
     */
    private String clientLang;
    /**
     * Always android when built by AppConfig.
     */
    private String clientOS;
    private String isPremium;
    /**
     * The IP from getIpInfo or, if that failed, from getGeoIp.
     */
    private String loginIp;
    /**
     * The app's package name.
     */
    private String productID;
    private String productIDFA;
    /**
     * The currentVersion passed to requestConfig, which need not match the version query
     * parameter.
     */
    private String productVersion;
    private String productlListUpdateTime;


    public String getClientDeviceName() {
        return clientDeviceName;
    }

    public void setClientDeviceName(String clientDeviceName) {
        this.clientDeviceName = clientDeviceName;
    }

    public String getClientDeviceToken() {
        return clientDeviceToken;
    }

    public void setClientDeviceToken(String clientDeviceToken) {
        this.clientDeviceToken = clientDeviceToken;
    }

    public String getClientLang() {
        return clientLang;
    }

    public void setClientLang(String clientLang) {
        this.clientLang = clientLang;
    }

    public String getClientOS() {
        return clientOS;
    }

    public void setClientOS(String clientOS) {
        this.clientOS = clientOS;
    }

    public String getIsPremium() {
        return isPremium;
    }

    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductIDFA() {
        return productIDFA;
    }

    public void setProductIDFA(String productIDFA) {
        this.productIDFA = productIDFA;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getProductlListUpdateTime() {
        return productlListUpdateTime;
    }

    public void setProductlListUpdateTime(String productlListUpdateTime) {
        this.productlListUpdateTime = productlListUpdateTime;
    }

    public String getClientDeviceId() {
        return clientDeviceId;
    }

    public void setClientDeviceId(String clientDeviceId) {
        this.clientDeviceId = clientDeviceId;
    }
}
