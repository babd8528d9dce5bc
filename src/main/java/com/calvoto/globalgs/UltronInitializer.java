package com.calvoto.globalgs;

import android.app.Activity;

import com.calvoto.ultronmodule.UltronModule;

/*
* Extension point for customizing the UltronModule; currently returns it unchanged.
* */
public class UltronInitializer {
    /**
     * Returns the same instance so that the caller can keep chaining.
     */
    public static UltronModule initializeExtend(UltronModule ultronModule, Activity activity) {
        return ultronModule;
    }
}
