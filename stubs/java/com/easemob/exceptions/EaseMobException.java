// Stand-in for the Easemob IM SDK 2.x EaseMobException.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
