/*
 * Declares an empty class with no members, arguments or behavior.
 */
package com.calvoto.globalgs.db.data

class RoomDBManager
