package com.calvoto.globalgs;

import android.databinding.e_2;

/**
 * Has no members; only the annotation it carries matters.
 */
@e_2
public class DataBindingTriggerClass {
}
