/*
 * A dialog that lists guiders as single-choice radio rows and returns the chosen one. newInstance
 * stores the list and the current number in the arguments. onCreateDialog reads them back into
 * guiders before it attaches GuiderAdapter, because the adapter dereferences guiders with !!. The
 * fragment, the adapter and each Holder share selectedPosition. A row click updates it, and
 * binding draws each radio from it. Confirm needs a selection before it dismisses and sends the
 * guider to the listener. Enter acts as confirm, and onResume sets the window size.
 */
package cn.valririo.www.android_phone_queue.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.nav.ViewUtils
import cn.valririo.www.android_phone_queue.adapter.ContentItemDecoration
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.vo.SdkGuider
import java.io.Serializable

class GuiderSelectDialogFragment : BaseDialogFragment() {
    /**
     * Set only in onCreateDialog, from the "data" argument.
     */
    var guiders: List<SdkGuider>? = null
        private set
    /**
     * -1 means nothing is selected. The confirm button checks for it and the row listener compares
     * against it.
     */
    var selectedPosition = -1

    inner class GuiderAdapter : RecyclerView.Adapter<Holder>() {
        override fun onBindViewHolder(holder: Holder, position: Int) {
            // Reads the holder's adapterPosition rather than the position parameter.
            guiders!![holder.adapterPosition].apply {
                holder.radioButton.text = this.name
                // Only the row whose index equals selectedPosition is checked, so at most one
                // radio looks selected after rebinding.
                holder.radioButton.isChecked = selectedPosition == holder.adapterPosition
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_guider_selector, parent, false)
            return Holder(itemView, this)
        }

        override fun getItemCount(): Int = guiders!!.size
    }


    /**
     * The adapter is passed in so the click listener can ask it to redraw rows.
     */
    inner class Holder(itemView: View, adapter: GuiderSelectDialogFragment.GuiderAdapter) : RecyclerView.ViewHolder(itemView) {

        val radioButton: RadioButton = itemView.findViewById(R.id.radio_button)
        init {
            with(this) {
                // If row 2 is selected and row 5 is tapped, row 2 redraws unchecked,
                // selectedPosition becomes 5, and row 5 redraws checked. Tapping the row that is
                // already selected does nothing.
                val itemListener = View.OnClickListener {
                    if (adapterPosition != selectedPosition) {
                        if (selectedPosition != -1) {
                            adapter.notifyItemChanged(selectedPosition)
                        }
                        selectedPosition = adapterPosition
                        adapter.notifyItemChanged(adapterPosition)
                    }
                }
                itemView.setOnClickListener(itemListener)
                // The radio button gets the same listener, so a tap on the radio or on the row
                // changes the selection the same way.
                radioButton.setOnClickListener(itemListener)
            }
            }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            guiders: List<SdkGuider>, curNumber: String
        ): GuiderSelectDialogFragment {
            // The keys "data" and "currentNumber" must match the ones read in onCreateDialog.
            return GuiderSelectDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("data", guiders as Serializable)
                    putString("currentNumber", curNumber)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val dialogWindow = dialog.window!!
        val lp = dialogWindow.attributes
        // Centres the dialog with no vertical offset.
        dialogWindow.setGravity(Gravity.CENTER)
        lp.y = 0
        dialogWindow.setAttributes(lp)
        val contentView =
            (activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.dialog_select_guider,
                null,
                false
            )
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerview)
        val btnCancel = contentView.findViewById<Button>(R.id.btn_cancel)
        val btnSure = contentView.findViewById<Button>(R.id.btn_sure)

        @Suppress("UNCHECKED_CAST")
        guiders = arguments?.getSerializable("data") as List<SdkGuider>
        // Puts the current number into the select_guider title format.
        tvTitle.text = getString(R.string.select_guider, arguments?.getString("currentNumber"))


        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = GuiderAdapter()
        recyclerView.addItemDecoration(ContentItemDecoration(1, 36, 36))
        btnCancel.setOnClickListener {
            dismiss()
            // Dismisses first, then reports the cancel.
            listener?.onCancelled()
        }
        btnSure.setOnClickListener {
            // Without a selection this shows a toast and keeps the dialog open.
            if (selectedPosition == -1) {
                showToast(getString(R.string.please_select_guider))
                return@setOnClickListener
            }
            dismiss()
            // The chosen SdkGuider is put in the Intent under the extra "selectGuider".
            listener?.onConfirmed(Intent().apply {
                putExtra("selectGuider", guiders?.get(selectedPosition))
            })
        }
        dialog.setContentView(contentView)
        dialog.setCancelable(true)
        // Only ACTION_DOWN is handled, so a single Enter press clicks confirm once rather than
        // again on key-up.
        dialog.setOnKeyListener { _, i, keyEvent ->
            if (keyEvent != null) {
                val action = keyEvent.action
                if (action == KeyEvent.ACTION_DOWN) {
                    return@setOnKeyListener when (i) {
                        KeyEvent.KEYCODE_ENTER -> {
                            // clicks the confirm button from the dialog's content view
                            btnSure.performClick()
                            true
                        }

                        // Escape is consumed, so it does not reach the dialog's default key
                        // handling.
                        KeyEvent.KEYCODE_ESCAPE -> true
                        else -> false
                    }


                }
            }
            // Null events, other actions and other keys return false, so the dialog handles them
            // in its default way.
            return@setOnKeyListener false
        }
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The size is applied in onResume, after the dialog's window exists, using the
        // mini_dialog_width and dialog_heigth_430 dimensions.
        val win = dialog!!.window
        win?.setLayout(
            ViewUtils.getDimensionPixelSize(R.dimen.mini_dialog_width),
            ViewUtils.getDimensionPixelSize(R.dimen.dialog_heigth_430)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
