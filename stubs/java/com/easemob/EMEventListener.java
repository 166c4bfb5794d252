// Stand-in for the Easemob IM SDK 2.x EMEventListener.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
