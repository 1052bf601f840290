package de.evsadex.esisandroid.fragments

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity

/** Keeps web pages in the document's WebView; links that are no web page (mail, phone) go to the app that handles them. */
class DocumentWebViewClient(private val activity: FragmentActivity) : WebViewClient() {

    @Suppress("OverridingDeprecatedMember")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // false lets the WebView load the page itself.
            return false
        }
        try {
            // This throws when no app handles the link; the link is then dropped.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // true means the WebView never loads such a link, whether an app took it or not.
        return true
    }
}
