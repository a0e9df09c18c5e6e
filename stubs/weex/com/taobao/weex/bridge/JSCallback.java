/*
 * Stand-in for the Weex host's JSCallback: how a module answers the page that called it.
 * A host app brings the real one; this one is kept out of the jar.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
