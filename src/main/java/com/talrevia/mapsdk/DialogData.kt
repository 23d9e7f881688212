/*
 * A mutable holder of text, flags and optional collections where only type comes from the
 * constructor; the strings start empty, visible and enabled start true, and the spannable, lists
 * and map start null until a caller fills them in.
 */
package com.talrevia.mapsdk

import android.text.SpannableStringBuilder
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class DialogData(
    type: Int
) {
    var title: String = ""
    var message: String = ""
    var subtitle: String = ""
    var description: String = ""
    var buttonText: String = ""
    var visible: Boolean = true
    var enabled: Boolean = true
    var type: Int = type
    var hint: String = ""
    var spannable: SpannableStringBuilder? = null
    var stringList: ArrayList<String>? = null
    var intList: ArrayList<Int>? = null
    var boolList: ArrayList<Boolean>? = null

    var intToStringMap: HashMap<Int, String>? = null
    var serializableList: ArrayList<Serializable>? = null
}
