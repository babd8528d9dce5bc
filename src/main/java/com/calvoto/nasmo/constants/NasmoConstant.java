/*
 * Declares a class in this package with no fields or methods.
 */
package com.calvoto.nasmo.constants;

public class NasmoConstant {
}
