package com.pelvabex.createbyai.ccnicegreate.dd;

import com.pelvabex.createbyai.size.bean.Power;

public class IpInfoResponse extends Power {

    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
