/*
 * Stand-in for the Weex host's WXSDKInstance: one running page, made on an Android Context.
 * A host app brings the real one; this one is kept out of the jar.
 */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context mContext;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
