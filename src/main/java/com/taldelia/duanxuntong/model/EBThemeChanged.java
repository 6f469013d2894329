/*
 * Wraps one public, non-final string flag passed to its constructor.
 */
package com.taldelia.duanxuntong.model;

public class EBThemeChanged {
    public EBThemeChanged(String flag) {
        this.flag = flag;
    }

    public String flag;
}
