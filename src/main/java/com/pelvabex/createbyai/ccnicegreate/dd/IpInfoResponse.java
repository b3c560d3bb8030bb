/*
 * Bean for the getIpInfo answer; AppConfig reads only its ip.
 */
package com.pelvabex.createbyai.ccnicegreate.dd;

import com.pelvabex.createbyai.size.bean.BaseBean;

public class IpInfoResponse extends BaseBean {

    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
