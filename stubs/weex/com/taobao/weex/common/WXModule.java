/*
 * Stand-in for the Weex host's WXModule: the base of a native module, given its instance by the host.
 * A host app brings the real one; this one is kept out of the jar.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
