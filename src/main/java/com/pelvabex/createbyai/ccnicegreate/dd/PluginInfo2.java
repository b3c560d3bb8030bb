package com.pelvabex.createbyai.ccnicegreate.dd;

import com.pelvabex.createbyai.size.bean.Power;

public class PluginInfo2 extends Power {
}
