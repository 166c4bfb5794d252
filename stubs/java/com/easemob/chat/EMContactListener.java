// Stand-in for the Easemob IM SDK 2.x contact listener: told of the friend and group invitations the chat service delivers.
package com.easemob.chat;

public interface EMContactListener {
    void onContactInvited(String username, String reason);

    void onGroupInvitation(String groupId, String groupName, String inviter, String reason);
}
