/*
 * Declares the intent extra key under which the policy web view activity reads its URL.
 */
@file:JvmName("PolicyWebViewActivityKt")

package com.calvoto.globalgs.policy

const val ARG_PARAM1 = "param1"
