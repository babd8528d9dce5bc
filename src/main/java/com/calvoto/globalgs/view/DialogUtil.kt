/*
 * Builds and shows three custom AlertDialogs from inflated layouts on transparent window
 * backgrounds: a plain message box, a terms-of-use consent dialog and an update prompt. Each
 * method does nothing when the context is null. The consent dialog keeps three checkbox flags in
 * local variables captured by its click listeners. Those listeners swap the checkbox images and
 * the confirm button's background to match the state. Button listeners are attached after show()
 * and looked up through the dialog.
 */
package com.calvoto.globalgs.view

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvoto.globalgs.R

class DialogUtil {
    /**
     * An empty title leaves the title view as the layout defines it, and an empty message leaves
     * the message text untouched.
     */
    fun showDialogMessage(context: Context?, title : String = "", message: String = "") {
        context?.apply {
            val builder = AlertDialog.Builder(context)
            //set layout
            val inflater = LayoutInflater.from(context)
            // The layout is inflated with a null parent because the dialog supplies its own
            // container through setView.
            val inflate_view = inflater.inflate(R.layout.layout_dialog_message, null)

            if(title!=""){
                inflate_view.findViewById<TextView>(R.id.title).apply {
                    setText(title)
                    setVisibility(View.VISIBLE)
                }
            }

            if(message.length>0){
                inflate_view.findViewById<TextView>(R.id.message).setText(message)
            }

            builder.setView(inflate_view)
            // Cancelable, so pressing back or tapping outside also closes the box.
            builder.setCancelable(true)
            val dialog = builder.create()

            val window = dialog.window
            // A transparent window lets the layout's own background show without the default
            // dialog frame.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()

            // The dialog's findViewById finds the button only after show() has installed the
            // content, which is why the listener is attached here with a safe call.
            dialog.findViewById<TextView>(R.id.actionOK)?.apply {
                setOnClickListener {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * onClickOption receives 1 when btn_no is pressed after consent has been given, while onTerms
     * and onPolicy fire from the underlined detail links.
     */
    fun showDialogTerm(context: Context?,  onClickOption:((Int) -> Unit), onPolicy:(() -> Unit), onTerms:(() -> Unit)) {
        context?.apply {
            // The all flag is independent. Tapping radioAll changes only isAcceptAll, and tapping
            // an item changes only its own flag, so the item flags stay false after radioAll is
            // turned on.
            var isAcceptAll = false
            var isAcceptTerm = false
            var isAcceptPolicy = false
            val builder = AlertDialog.Builder(context)

            //set layout
            val inflater = LayoutInflater.from(context)
            val viewLayout = inflater.inflate(R.layout.layout_term_of_use, null)
            val btnDetailTerm = viewLayout.findViewById<TextView>(R.id.btn_detail_term)
            val btnDetailPrivacy = viewLayout.findViewById<TextView>(R.id.btn_detail_privacy)
            val btnNo = viewLayout.findViewById<TextView>(R.id.btn_no)
            val btnCancel = viewLayout.findViewById<TextView>(R.id.btn_ok_hide)
            val radioAll = viewLayout.findViewById<ImageView>(R.id.radio_all)
            val radioTerm = viewLayout.findViewById<ImageView>(R.id.radio_term)
            val radioPolicy = viewLayout.findViewById<ImageView>(R.id.radio_policy)

            // setPaintFlags replaces every existing paint flag with the underline flag alone.
            btnDetailTerm.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
            btnDetailPrivacy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)

            btnDetailTerm.setOnClickListener {
                onTerms()
            }

            btnDetailPrivacy.setOnClickListener {
                onPolicy()
            }

            radioAll.setOnClickListener {
                isAcceptAll = !isAcceptAll
                if(isAcceptAll){
                    radioAll.setImageResource(R.drawable.ic_checkbox)
                    radioTerm.setImageResource(R.drawable.basic_done)
                    radioPolicy.setImageResource(R.drawable.basic_done)
                    // Only the look of btn_ok changes here, and acceptance is checked in btn_no's
                    // listener below.
                    viewLayout.findViewById<TextView>(R.id.btn_ok).setBackgroundResource(R.drawable.gradient_button_dialog)
                }else{
                    viewLayout.findViewById<TextView>(R.id.btn_ok).setBackgroundResource(R.drawable.gradient_button_dialog_ok_disable)
                    radioAll.setImageResource(R.drawable.ic_checkbox_2)
                    radioTerm.setImageResource(R.drawable.basic_done_2)
                    radioPolicy.setImageResource(R.drawable.basic_done_2)
                }
            }

            // radioTerm toggles isAcceptPolicy. The all checkbox and the enabled button look
            // appear only when both item flags are true: tapping radioTerm and then radioPolicy
            // makes both true.
            radioTerm.setOnClickListener {
                isAcceptPolicy = !isAcceptPolicy
                if(isAcceptTerm&&isAcceptPolicy){
                    radioAll.setImageResource(R.drawable.ic_checkbox)
                    viewLayout.findViewById<TextView>(R.id.btn_ok).setBackgroundResource(R.drawable.gradient_button_dialog)
                }else{
                    radioAll.setImageResource(R.drawable.ic_checkbox_2)
                    viewLayout.findViewById<TextView>(R.id.btn_ok).setBackgroundResource(R.drawable.gradient_button_dialog_ok_disable)
                }

                if(isAcceptPolicy){
                    radioTerm.setImageResource(R.drawable.basic_done)
                }else{
                    radioTerm.setImageResource(R.drawable.basic_done_2)
                }
            }

            // radioPolicy toggles isAcceptTerm and mirrors radioTerm's handling, with its own
            // image following that flag.
            radioPolicy.setOnClickListener {
                isAcceptTerm = !isAcceptTerm
                if(isAcceptTerm&&isAcceptPolicy){
                    radioAll.setImageResource(R.drawable.ic_checkbox)
                    viewLayout.findViewById<TextView>(R.id.btn_ok).setBackgroundResource(R.drawable.gradient_button_dialog)
                }else{
                    radioAll.setImageResource(R.drawable.ic_checkbox_2)
                    viewLayout.findViewById<TextView>(R.id.btn_ok).setBackgroundResource(R.drawable.gradient_button_dialog_ok_disable)
                }
                if(isAcceptTerm){
                    radioPolicy.setImageResource(R.drawable.basic_done)
                }else{
                    radioPolicy.setImageResource(R.drawable.basic_done_2)
                }
            }

            builder.setView(viewLayout)
            // The dialog is not cancelable, so it closes only through btn_no after consent or
            // through btn_ok_hide.
            builder.setCancelable(false)
            val dialog = builder.create()

            val window = dialog.window
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()

            dialog.findViewById<TextView>(R.id.btn_no)?.apply {
                setOnClickListener {
                    // The all toggle on passes even if both item flags are false, and both item
                    // flags on also passes. Any other state ignores the tap and the dialog stays
                    // open.
                    if(isAcceptAll||(isAcceptTerm&&isAcceptPolicy)){
                        dialog.dismiss()
                        onClickOption(1)
                    }
                }
            }

            dialog.findViewById<TextView>(R.id.btn_ok_hide)?.apply {
                setOnClickListener {
                    dialog.dismiss()
                    // After dismissing, this kills the app's own process and ends the app.
                    android.os.Process.killProcess(android.os.Process.myPid())
                }
            }
        }
    }


    /**
     * Uses the same layout as showDialogMessage, but the dialog cannot be cancelled. Its OK button
     * is relabelled and opens a web page through ACTION_VIEW without dismissing, so the dialog
     * stays up.
     */
    fun showUpdateMessage(context: Context?, title : String = "", message: String = "") {
        context?.apply {
            val builder = AlertDialog.Builder(context)
            //set layout
            val inflater = LayoutInflater.from(context)
            val inflate_view = inflater.inflate(R.layout.layout_dialog_message, null)

            if(title!=""){
                inflate_view.findViewById<TextView>(R.id.title).apply {
                    setText(title)
                    setVisibility(View.VISIBLE)
                }
            }

            if(message.length>0){
                inflate_view.findViewById<TextView>(R.id.message).setText(message)
            }

            builder.setView(inflate_view)
            builder.setCancelable(false)
            val dialog = builder.create()

            val window = dialog.window
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()

            //btn update
            inflate_view.findViewById<TextView>(R.id.actionOK).apply {
                // The label is set through the inflated view, which is the same view the dialog
                // shows.
                setText("更新")
            }
            // startActivity is called on the context passed in, since it is the receiver of the
            // apply block.
            dialog.findViewById<TextView>(R.id.actionOK)?.apply {
                setOnClickListener {
                    //update app
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://shouji.baidu.com/software/30003564.html")))
                }
            }
        }
    }
}
