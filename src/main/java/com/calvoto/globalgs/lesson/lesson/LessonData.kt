/*
 * Holds one lesson's display fields with empty defaults, plus a guide bitmap that must be assigned
 * before it is read.
 */
package com.calvoto.globalgs.lesson.lesson

import android.graphics.Bitmap

class LessonData
{
    var seq : Int = 0
    var name_pro : String = ""
    var time_lesson : String = ""
    var desc : String = ""
    var url_proimg : String = ""
    var url_lessonimg : String = ""
    lateinit var image_guide : Bitmap
}
