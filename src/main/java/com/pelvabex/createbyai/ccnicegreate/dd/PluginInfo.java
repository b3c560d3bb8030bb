/*
 * Empty bean carrying only the viewType inherited from BaseBean.
 */
package com.pelvabex.createbyai.ccnicegreate.dd;

import com.pelvabex.createbyai.size.bean.BaseBean;

public class PluginInfo extends BaseBean {
}
