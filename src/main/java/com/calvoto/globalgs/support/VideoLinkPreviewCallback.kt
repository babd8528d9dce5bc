/*
 * Redeclares LinkPreviewCallback's onPre and onPos under its own interface type without adding
 * members.
 */
package com.calvoto.globalgs.support

import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent

interface VideoLinkPreviewCallback : LinkPreviewCallback {
    override fun onPos(sourceContent: SourceContent?, isNull: Boolean)
    override fun onPre()
}
