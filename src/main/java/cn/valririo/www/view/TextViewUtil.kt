/*
 * Turns key-down events into edits of a TextView's text for entering a price. Digit and
 * decimal-point keys go to appendPriceInput, and the delete key goes to deleteInput. Other keys
 * and key-up events change nothing.
 */
package cn.valririo.www.view

import android.view.KeyEvent
import android.widget.TextView
import common.CompanyConstant

fun TextView.handlerKeyBoardInputListener(
    keyCode: Int,
    event: KeyEvent,
    selectAll:Boolean)
{CompanyConstant.debugLogE("chlllll setKeyBoardInputListener")
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Maps the key code to its character by its offset from KEYCODE_0, so KEYCODE_7 gives
            // '7'.
            appendPriceInput(this, (keyCode + '0'.code - KeyEvent.KEYCODE_0).toChar(),selectAll)
        }
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            appendPriceInput(this, (keyCode + '0'.code - KeyEvent.KEYCODE_NUMPAD_0).toChar(),selectAll)
        }
        if (keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_NUMPAD_DOT) {
            appendPriceInput(this, '.',selectAll)
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteInput(this)
        }
    }
}

fun appendPriceInput(v:TextView,c:Char,selectAll:Boolean)
{
    if(selectAll)
    {
        // With selectAll set, the typed character replaces the whole text and skips the dot check.
        v.text = c.toString() //clear first
    }
    else {
        var text=v.text.toString()
        // A second decimal point is dropped, so "12.5" followed by '.' stays "12.5".
        if(text.indexOf(".")>-1&&c=='.')
        { }
        else
        {
            v.append(c.toString())
        }
    }
}

fun deleteInput(v:TextView)
{
    // Empty text is left as it is.
    if (v.length() > 0) {
        val text=v.text.toString()
        v.text=text.substring(0,v.length()-1)
    }
}
