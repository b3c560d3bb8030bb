package com.pelvabex.createbyai.ccnicegreate;

import com.pelvabex.createbyai.ccnicegreate.dd.ClientEventResponse;
import com.pelvabex.createbyai.ccnicegreate.dd.ConfigResponse;
import com.pelvabex.createbyai.ccnicegreate.dd.GeoIpResponse;
import com.pelvabex.createbyai.ccnicegreate.dd.IpInfoResponse;
import com.pelvabex.createbyai.ccnicegreate.dd.PluginInfo2;

import io.reactivex.q;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiService {


    @GET("http://ipinfo.io/json")
    q<IpInfoResponse> getIpInfo();

    @GET("api/cfg")
    q<ConfigResponse> getConfig(@QueryMap Map<String, Object> params);

    @POST("api/misc/clientevent")
    q<ClientEventResponse> postClientEvent(@QueryMap Map<String, Object> params, @Body Object body);

    @GET("http://geoip.nekudo.com/api/")
    q<GeoIpResponse> getGeoIp();


    @GET("androidpluginapi/get")
    q<PluginInfo2> getPluginInfo(@QueryMap Map<String, Object> params);
}
