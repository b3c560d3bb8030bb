/*
 * Marker interface without methods; AppConfig implements it.
 */
package com.pelvabex.createbyai.ccnicegreate.http;

public interface RequestHandle {
}
