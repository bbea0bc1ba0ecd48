/*
 * Shows a progress dialog whose layout holds a single message text. A caller obtains an instance
 * from newInstance and then calls showDialog, which stores the message resource and the cancelable
 * flag before showing the dialog. onViewCreated later reads the stored resource when the view is
 * built. If no message was set, the R.string.loaing text is used.
 */
package com.talmevex.asjahjeiuti

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.js.battery.qygj.R

class ProgressDialogFragment : DialogFragment() {
    /**
     * Stays null until showDialog runs; null makes onViewCreated fall back to the default string.
     */
    private var messageResId: Int? = null
    companion object {
        fun newInstance(): ProgressDialogFragment {
            return ProgressDialogFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.zh_fragment_progress_dialog, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val messageTextView = requireView().findViewById<TextView>(R.id.tvMessage)
        // The message is read here rather than in showDialog, because the view does not exist
        // until after show has been called.
        messageTextView.text = getString(messageResId ?: R.string.loaing)
    }

    fun showDialog(manager: FragmentManager, messageResId: Int, cancelable: Boolean) {
        this.messageResId = messageResId
        isCancelable = cancelable
        try {
            // Any exception from show, such as showing after the host has saved its state, is
            // printed and swallowed, so the dialog simply does not appear.
            show(manager, "progressDialogFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
