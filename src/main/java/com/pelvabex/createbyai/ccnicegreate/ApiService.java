/*
 * Declares the app's remote calls as a Retrofit interface whose methods return RxJava Observables.
 * Relative paths resolve against the Retrofit base URL, while the two absolute URLs bypass it.
 */
package com.pelvabex.createbyai.ccnicegreate;

import com.pelvabex.createbyai.ccnicegreate.dd.ClientEventResponse;
import com.pelvabex.createbyai.ccnicegreate.dd.IpInfoResponse;
import com.pelvabex.createbyai.ccnicegreate.dd.PluginInfo;
import com.pelvabex.createbyai.size.bean.ConfigResponse;
import com.pelvabex.createbyai.size.bean.GeoIpResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ApiService {


    /**
     * An absolute URL in the annotation overrides the base URL, so this request always goes to the
     * fixed host.
     */
    @GET("http://ipinfo.io/json")
    Observable<IpInfoResponse> getIpInfo();

    @GET("api/cfg")
    Observable<ConfigResponse> getConfig(@QueryMap Map<String, Object> params);

    /**
     * Query parameters travel in the map and the body is serialized by whatever converter the
     * Retrofit instance uses.
     */
    @POST("api/misc/clientevent")
    Observable<ClientEventResponse> postClientEvent(@QueryMap Map<String, Object> params, @Body Object body);

    @GET("http://geoip.nekudo.com/api/")
    Observable<GeoIpResponse> getGeoIp();


    @GET("androidpluginapi/get")
    Observable<PluginInfo> getPluginInfo(@QueryMap Map<String, Object> params);
}
