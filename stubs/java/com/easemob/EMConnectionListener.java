// Stand-in for the Easemob IM SDK 2.x EMConnectionListener: told when the chat service is reached or lost.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
