/*
 * Maps numeric result codes to named constants. The constructor stores each number, toNumber
 * returns it, and fromNumber walks a fixed chain of comparisons to turn a number back into a
 * constant. Codes fall in bands: 1 to 4 for general results, 101 to 106 for the MOBILE_ names,
 * 2001 to 2005 for the SERVER_ names, and -1 for UNKNOWN_ERROR.
 */
package com.calvoto.globalgs.config;

public enum GDRResCode {
    SUCCESS (1),
    INVALID_PARAM(2),
    INVALID_SESSION_AUTH(3),
    ALREADY_AUTH(4),

    MOBILE_CHECKINID_ERR(101),
    MOBILE_CHECKINID_INVALID(102),
    MOBILE_ALREADY_LOGIN_FOR_MACHINE(103),
    MOBILE_CANNOT_LOGIN_STATE(104),
    MOBILE_DUPLICATE_CONNECTION(105),
    MOBILE_EMPTY_USERINFO(106),

    SERVER_CHECKINID_ERR(2001),
    SERVER_CHECKINID_INVALID(2002),
    SERVER_ALREADY_LOGIN_FOR_MACHINE(2003),
    SERVER_CANNOT_LOGIN_STATE(2004),
    SERVER_DUPLICATE_CONNECTION(2005),

    UNKNOWN_ERROR(-1);

    int mNumber;

    GDRResCode(int number) { mNumber = number;}

    /**
     * Tests the constants in turn and returns the first match; a number matched by none, such as 7
     * or -1, yields UNKNOWN_ERROR. Example: fromNumber(104) fails the first seven tests and
     * returns MOBILE_CANNOT_LOGIN_STATE.
     */
    public static GDRResCode fromNumber(int number) {
        if (number == SUCCESS.toNumber()) {
            return SUCCESS;
        }

        else if (number == INVALID_PARAM.toNumber()) {
            return INVALID_PARAM;
        }

        else if (number == INVALID_SESSION_AUTH.toNumber()) {
            return INVALID_SESSION_AUTH;
        }

        else if (number == ALREADY_AUTH.toNumber()) {
            return ALREADY_AUTH;
        }

        else if (number == MOBILE_CHECKINID_ERR.toNumber()) {
            return MOBILE_CHECKINID_ERR;
        }

        else if (number == MOBILE_CHECKINID_INVALID.toNumber()) {
            return MOBILE_CHECKINID_INVALID;
        }

        else if (number == MOBILE_ALREADY_LOGIN_FOR_MACHINE.toNumber()) {
            return MOBILE_ALREADY_LOGIN_FOR_MACHINE;
        }

        else if (number == MOBILE_CANNOT_LOGIN_STATE.toNumber()) {
            return MOBILE_CANNOT_LOGIN_STATE;
        }

        else if (number == MOBILE_DUPLICATE_CONNECTION.toNumber()) {
            return MOBILE_DUPLICATE_CONNECTION;
        }

        else if (number == MOBILE_EMPTY_USERINFO.toNumber()) {
            return MOBILE_EMPTY_USERINFO;
        }

        return UNKNOWN_ERROR;
    }

    public int toNumber() {
        return mNumber;
    }

}
