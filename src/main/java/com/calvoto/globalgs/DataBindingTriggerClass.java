/*
 * Carries the data binding build annotation and has no members or behaviour.
 */
package com.calvoto.globalgs;

import android.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
