// Stand-in for the Easemob IM SDK 2.x EMError: the error codes this stand-in reports.
package com.easemob;

public class EMError {
    public static final int UNABLE_CONNECT_TO_SERVER = -1;
    public static final int INVALID_PASSWORD_USERNAME = -2;
}
