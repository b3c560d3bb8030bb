/*
 * Carries a string key and an untyped Object payload from EventPoster to subscribers; both fields
 * are set only in the constructor.
 */
package com.pelvabex.createbyai.size.event;

public class MessageEvent {

  private String key;
  private Object payload;
  public MessageEvent(String key,Object data) {
    this.key = key;
    this.payload = data;
  }

  public String getKey() {
    return key;
  }

  public Object getPayload() {
    return payload;
  }

}
