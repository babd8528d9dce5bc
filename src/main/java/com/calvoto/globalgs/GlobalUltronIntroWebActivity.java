/*
 * Gives this package an activity that inherits all UltronIntroWebActivity behavior unchanged.
 */
package com.calvoto.globalgs;

import com.calvoto.ultronmodule.UltronIntroWebActivity;

public class GlobalUltronIntroWebActivity extends UltronIntroWebActivity {
}
