package com.igexin.sdk.message;

/**
 * Plain stand-in for the Getui push SDK (com.igexin.sdk), whose service cannot be had: the result
 * of a command (its action code), delivered to the app's GTIntentService.
 */
public class GTCmdMessage {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
