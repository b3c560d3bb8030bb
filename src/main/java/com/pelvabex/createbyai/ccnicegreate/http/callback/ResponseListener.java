/*
 * One callback for every request, keyed by request id; AppConfig passes null as obj when a request
 * fails.
 */
package com.pelvabex.createbyai.ccnicegreate.http.callback;

public interface ResponseListener {
    void onResponse(String requestId, Object obj);
}
