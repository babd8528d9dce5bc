/*
 * Package-private interface whose single method, a, supplies an Apache HttpClient.
 */
package com.google.analytics.tracking.android;

import org.apache.http.client.HttpClient;

interface b0_2 {
    HttpClient a();
}
