/*
 * Holds the two base URLs that ServiceFactory gives to Retrofit. Both are filled by the static
 * initializer when the class first loads.
 */
package com.pelvabex.createbyai.size.http;

public class ApiUrls {

  private static boolean ready = true;
  private static String httpBaseUrl;
  private static String httpsBaseUrl;

  static {
    // Runs once on class load, before any getter can be called, so the getters return the
    // assembled values rather than null.
    initUrls();
  }

  // base URLs are assembled from fragments
  private static void initUrls() {
    ready = false;
    httpBaseUrl = "h"
        + "tt"
        + "p:/"
        + "/ap"
        + "i."
        + "se"
        + "rv"
        + "ice"
        + ".ex"
        + "amp"
        + "le";
    httpsBaseUrl = "h"
        + "ttps"
        + "://"
        + "a"
        + "pi"
        + ".s"
        + "erv"
        + "ic"
        + "e."
        + "exam"
        + "ple";
  }

  public static String getHttpBaseUrl() {
    return httpBaseUrl;
  }

  public static String getHttpsBaseUrl() {
    return httpsBaseUrl;
  }

  public static boolean isReady() {
    return ready;
  }
}
