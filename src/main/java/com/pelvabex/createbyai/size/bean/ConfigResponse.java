/*
 * Bean that fastjson fills from the config answer and that AppConfig stores back as JSON. A key
 * missing from the JSON leaves the Java default (null, false or 0), which AppConfig's getters
 * return as is. The interval and day fields are doubles, so fractional days such as 0.5 are
 * possible.
 */
package com.pelvabex.createbyai.size.bean;

public class ConfigResponse extends BaseBean {


    /**
     * Returned unchanged by getEncodedReviewUrl.
     */
    private String cfg_caddr;
    /**
     * Read by isRatingEnabled; false when absent.
     */
    private boolean cfg_dliang_dakai;
    /**
     * Read by getAppReviewMessage.
     */
    private String cfg_dliang_desc;
    /**
     * Read by getReviewPackageId.
     */
    private String cfg_dliang_dest;
    private double cfg_entercheck_interval;
    /**
     * Read by getConfigIntervalDays.
     */
    private double cfg_ipcheck_interval;
    /**
     * Read by getReviewForceView; 0 when absent.
     */
    private int cfg_oidentry;
    /**
     * Read by getRefreshIntervalDays.
     */
    private double cfg_prom_interval;
    /**
     * Read by getLatestVersion; null when absent, unlike the empty string AppConfig returns when
     * there is no config at all.
     */
    private String cfg_prom_version;
    /**
     * Read by getRatingDelayDays.
     */
    private double cfg_yincang_days;

    public String getCfg_caddr() {
        return cfg_caddr;
    }

    public void setCfg_caddr(String cfg_caddr) {
        this.cfg_caddr = cfg_caddr;
    }

    public int getCfg_oidentry() {
        return cfg_oidentry;
    }

    public void setCfg_oidentry(int cfg_oidentry) {
        this.cfg_oidentry = cfg_oidentry;
    }

    public double getCfg_prom_interval() {
        return cfg_prom_interval;
    }

    public void setCfg_prom_interval(double cfg_prom_interval) {
        this.cfg_prom_interval = cfg_prom_interval;
    }

    public String getCfg_prom_version() {
        return cfg_prom_version;
    }

    public void setCfg_prom_version(String cfg_prom_version) {
        this.cfg_prom_version = cfg_prom_version;
    }

    public double getCfg_yincang_days() {
        return cfg_yincang_days;
    }

    public void setCfg_yincang_days(double cfg_yincang_days) {
        this.cfg_yincang_days = cfg_yincang_days;
    }

    public double getCfg_ipcheck_interval() {
        return cfg_ipcheck_interval;
    }

    public void setCfg_ipcheck_interval(double cfg_ipcheck_interval) {
        this.cfg_ipcheck_interval = cfg_ipcheck_interval;
    }

    public double getCfg_entercheck_interval() {
        return cfg_entercheck_interval;
    }

    public void setCfg_entercheck_interval(double cfg_entercheck_interval) {
        this.cfg_entercheck_interval = cfg_entercheck_interval;
    }

    public String getCfg_dliang_desc() {
        return cfg_dliang_desc;
    }

    public void setCfg_dliang_desc(String cfg_dliang_desc) {
        this.cfg_dliang_desc = cfg_dliang_desc;
    }

    public String getCfg_dliang_dest() {
        return cfg_dliang_dest;
    }

    public void setCfg_dliang_dest(String cfg_dliang_dest) {
        this.cfg_dliang_dest = cfg_dliang_dest;
    }

    public boolean isCfg_dliang_dakai() {
        return cfg_dliang_dakai;
    }

    public void setCfg_dliang_dakai(boolean cfg_dliang_dakai) {
        this.cfg_dliang_dakai = cfg_dliang_dakai;
    }
}
