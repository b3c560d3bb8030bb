/*
 * Wraps a key and payload in a MessageEvent and posts it on the default EventBus instance.
 */
package com.pelvabex.createbyai.size.event;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {

  public static void post(String key,Object data) {
    EventBus.getDefault().post(new MessageEvent(key,data));
  }
}
