/*
 * Stand-in for the link-preview library's callback (com.leocardz:link-preview, not served here):
 * the hooks that TextCrawler calls on the main thread before and after reading a page.
 */
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {

    void onPre();

    void onPos(SourceContent sourceContent, boolean isNull);
}
