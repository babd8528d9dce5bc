/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.calvoto.globalgs.network;

public class GDRApiResponse {
}
