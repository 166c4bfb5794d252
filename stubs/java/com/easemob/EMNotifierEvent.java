// Stand-in for the Easemob IM SDK 2.x EMNotifierEvent.
package com.easemob;

public class EMNotifierEvent {
}
