package com.pelvabex.createbyai.ccnicegreate;

import com.pelvabex.createbyai.ccnicegreate.dd.ClientEventResponse;
import com.pelvabex.createbyai.ccnicegreate.dd.IpInfoResponse;
import com.pelvabex.createbyai.ccnicegreate.dd.PluginInfo2;
import com.pelvabex.createbyai.size.bean.Au;
import com.pelvabex.createbyai.size.bean.Z;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiService {


    @GET("http://ipinfo.io/json")
    Observable<IpInfoResponse> getIpInfo();

    @GET("api/cfg")
    Observable<Z> getConfig(@QueryMap Map<String, Object> params);

    @POST("api/misc/clientevent")
    Observable<ClientEventResponse> postClientEvent(@QueryMap Map<String, Object> params, @Body Object body);

    @GET("http://geoip.nekudo.com/api/")
    Observable<Au> getGeoIp();


    @GET("androidpluginapi/get")
    Observable<PluginInfo2> getPluginInfo(@QueryMap Map<String, Object> params);
}
