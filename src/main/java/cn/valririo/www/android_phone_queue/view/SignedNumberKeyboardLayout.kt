/*
 * A numeric keypad view that inflates its own key layout and keeps the typed digits in one buffer.
 * The init block runs setupViews, which sends every digit key, the clear key and the delete icon
 * to onClick. onClick then changes the buffer and passes the whole current string to the key
 * listener, not just the key pressed. clearNumber and its two aliases empty the buffer without
 * notifying the listener.
 */
package cn.valririo.www.android_phone_queue.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.valririo.www.android_phone_queue.foodSunmi.R

class SignedNumberKeyboardLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Holds only the characters 0 to 9 that onClick appends; its length is not capped.
     */
    private val numberSb = StringBuilder()
    /**
     * Receives the full buffer contents after each key press.
     */
    private var keyListener: ((String) -> Unit)? = null

    private fun setupViews(context: Context) {
        // Attaching to this layout makes the keys its children, so the findViewById calls below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_signed_number_keyboard, this, true)
        var tv = findViewById<AppCompatTextView>(R.id.num_0_tv)
        tv.setOnClickListener(this)
        tv = findViewById<AppCompatTextView>(R.id.num_1_tv)
        tv.setOnClickListener(this)
        tv = findViewById<AppCompatTextView>(R.id.num_2_tv)
        tv.setOnClickListener(this)
        tv = findViewById<AppCompatTextView>(R.id.num_3_tv)
        tv.setOnClickListener(this)
        tv = findViewById<AppCompatTextView>(R.id.num_4_tv)
        tv.setOnClickListener(this)
        tv = findViewById<AppCompatTextView>(R.id.num_5_tv)
        tv.setOnClickListener(this)
        tv = findViewById<AppCompatTextView>(R.id.num_6_tv)
        tv.setOnClickListener(this)
        tv = findViewById<AppCompatTextView>(R.id.num_7_tv)
        tv.setOnClickListener(this)
        tv = findViewById<AppCompatTextView>(R.id.num_8_tv)
        tv.setOnClickListener(this)
        tv = findViewById<AppCompatTextView>(R.id.num_9_tv)
        tv.setOnClickListener(this)
        tv = findViewById<AppCompatTextView>(R.id.num_clear_tv)
        tv.setOnClickListener(this)
        var iv = findViewById<AppCompatImageView>(R.id.num_del_iv)
        iv.setOnClickListener(this)
    }

    /**
     * Pressing 1 and then 2 reports "1" and then "12" to the listener.
     */
    private fun appendNumber(number: String) {
        numberSb.append(number)
        keyListener?.invoke(numberSb.toString())
    }
    /**
     * Unlike the clear key in onClick, this does not call the listener, so any text shown from it
     * keeps its old value.
     */
    fun clearNumber() {
        numberSb.clear()
    }
    fun clear() = clearNumber()
    fun resetInput() = clearNumber()
    fun setOnKeyListener(listener: ((String) -> Unit)?) {
        this.keyListener = listener
    }
    /**
     * Both constructors go through the primary one, so the init block below runs for each of them.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * This block is declared after numberSb, so the buffer already exists when the keys are wired.
     */
    init {
        setupViews(context)
    }

    /**
     * A null view or an id not listed here changes nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.num_0_tv -> appendNumber("0")
            R.id.num_1_tv -> appendNumber("1")
            R.id.num_2_tv -> appendNumber("2")
            R.id.num_3_tv -> appendNumber("3")
            R.id.num_4_tv -> appendNumber("4")
            R.id.num_5_tv -> appendNumber("5")
            R.id.num_6_tv -> appendNumber("6")
            R.id.num_7_tv -> appendNumber("7")
            R.id.num_8_tv -> appendNumber("8")
            R.id.num_9_tv -> appendNumber("9")
            // The listener receives an empty string, so a display can reset along with the buffer.
            R.id.num_clear_tv -> {
                numberSb.clear()
                keyListener?.invoke("")
            }

            // Delete on an empty buffer still reports the current string, which is empty.
            R.id.num_del_iv -> {
                if (numberSb.isNotEmpty()) {
                    numberSb.deleteCharAt(numberSb.length - 1)
                }
                keyListener?.invoke(numberSb.toString())
            }
        }
    }
}
