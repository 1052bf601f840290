/*
 * Shows one of a message's documents at a time, in either a PDF viewer or a WebView, picked
 * through up to twelve segment buttons. onViewCreated reads the titles, URLs, translations,
 * message and school id from the activity's intent, then selects the first segment. selectSegment
 * retints the buttons around openDocument, which routes each URL: the markers "ANSWER" and "PAY"
 * open a choice menu, ".pdf" URLs are downloaded by LoadPdfTask, and anything else goes to the
 * WebView. The show and hide methods switch which of the progress bar, PDF view and WebView is
 * visible and keep pdfUri and externalUri in step for openPdfExternally. selectedIndex is shared
 * by all of them and tells a finished download whether its segment is still current.
 */
package de.evsadex.esisandroid.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.github.barteksc.pdfviewer.PDFView
import de.evsadex.esisandroid.LoadingOverlay
import de.evsadex.esisandroid.PopupChoiceHelper
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.ViewIds
import de.evsadex.esisandroid.model.LoadState
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.model.MessageModel
import de.evsadex.esisandroid.model.SchoolModelHolder
import de.evsadex.esisandroid.model.networking.RestCommunicator
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Extends BaseCoroutineFragment, so the unqualified launch in fetchSchoolModel runs in that scope.
 */
class DocumentFragment : BaseCoroutineFragment() {

    /**
     * Parallel to documentURLs: the title at index i labels segment button i, and the URL at index
     * i is what that segment opens.
     */
    private lateinit var fileTitles: Array<String>
    private lateinit var documentURLs: Array<String>
    /**
     * Index of the segment currently shown. It starts at 0, so the first selectSegment call
     * retints button 1, and LoadPdfTask compares its own index against it.
     */
    private var selectedIndex: Int = 0
    private lateinit var segmentButtons: Array<TextView>
    /**
     * Set only by showPdf and cleared by every other show and hide method. openPdfExternally
     * checks it before externalUri.
     */
    private var pdfUri: Uri? = null
    /**
     * Set only by showWebPage, always to the plain link without the appMode suffix.
     */
    private var externalUri: Uri? = null
    /**
     * Language codes such as "en" or "pt-BR". Popup item k, for k of 1 or more, maps to entry k −
     * 1.
     */
    private lateinit var availableTranslations: Array<String>
    /**
     * Chosen translation code, or null for the original. It is applied only to segment 0, and only
     * when that segment is a PDF.
     */
    private var translation: String? = null
    private var messageModel: MessageModel? = null
    /**
     * Matched against each school's loginToken in fetchSchoolModel.
     */
    private var schoolId: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without an activity nothing is wired up. The same early return happens below when the
        // intent lacks titles or URLs.
        val context = activity ?: return

        fileTitles = requireActivity().intent?.extras?.getStringArray("EXTRA_DOCUMENT_TITLES") ?: return
        documentURLs = requireActivity().intent?.extras?.getStringArray("EXTRA_DOCUMENT_URLS") ?: return
        availableTranslations = requireActivity().intent?.extras?.getStringArray("EXTRA_AVAILABLE_TRANSLATIONS")
            ?: arrayOf()
        // The message is parsed from JSON with RestCommunicator's json instance and stays null
        // when the extra is absent.
        messageModel = activity?.intent?.extras?.getString("EXTRA_MESSAGE_MODEL_JSON")
            ?.let { RestCommunicator.json.parse(MessageModel.serializer(), it) }
        schoolId = activity?.intent?.extras?.getString("EXTRA_SCHOOL_ID", null)

        segmentButtons = arrayOf(
                requireView().findViewById(ViewIds.segmentButton1), requireView().findViewById(ViewIds.segmentButton2),
                requireView().findViewById(ViewIds.segmentButton3), requireView().findViewById(ViewIds.segmentButton4),
                requireView().findViewById(ViewIds.segmentButton5), requireView().findViewById(ViewIds.segmentButton6),
                requireView().findViewById(ViewIds.segmentButton7), requireView().findViewById(ViewIds.segmentButton8),
                requireView().findViewById(ViewIds.segmentButton9), requireView().findViewById(ViewIds.segmentButton10),
                requireView().findViewById(ViewIds.segmentButton11), requireView().findViewById(ViewIds.segmentButton12))

        // Buttons past the number of titles are hidden. With three titles, only buttons 1 to 3 are
        // shown and given a click listener.
        for (i in segmentButtons.indices) {
            val button = segmentButtons[i]
            val titleForDocument = fileTitles.getOrNull(i)

            if (titleForDocument == null) {
                button.visibility = View.GONE
            } else {
                button.visibility = View.VISIBLE
                button.text = titleForDocument
                button.setOnClickListener { selectSegment(it) }
            }
        }

        requireView().findViewById<TextView>(ViewIds.translationCloseTextView).setOnClickListener {
            requireView().findViewById<RelativeLayout>(ViewIds.translationLayout).visibility = View.GONE
        }

        // The translation label opens a popup that starts with "Original", followed by one entry
        // per available translation code.
        requireView().findViewById<TextView>(ViewIds.translationTextView).setOnClickListener { view ->
            val popupMenu = PopupMenu(context, view as TextView)
            popupMenu.gravity = Gravity.TOP
            val items = ArrayList<MenuItem>()

            items.add(popupMenu.menu.add("Original"))

            for (langCode in availableTranslations) {
                val name: String
                // A code with a hyphen is split into language and country, so "pt-BR" is shown as
                // its language name followed by its country name in parentheses, both in the
                // device's language. A code without a hyphen shows the language name only.
                if (langCode.contains("-")) {
                    val locale = Locale(langCode.split("-")[0], langCode.split("-")[1])
                    name = "${locale.displayLanguage} (${locale.displayCountry})"
                } else {
                    name = Locale(langCode).displayLanguage
                }

                items.add(popupMenu.menu.add(name))
            }

            // items mirrors the menu order, so item 0 gives null. With translations ["en",
            // "pt-BR"], tapping item 2 picks availableTranslations[1], which is "pt-BR".
            popupMenu.setOnMenuItemClickListener { item ->
                val tempTranslation: String? = if (items.indexOf(item) > 0) {
                    availableTranslations[items.indexOf(item) - 1]
                } else {
                    null
                }
                translation = tempTranslation

                // Reopens the current segment so the new choice takes effect, anchored at the
                // translation label.
                openDocument(selectedIndex, view)
                if (tempTranslation == null) {
                    view.text = "Übersetzungen verfügbar"
                } else {
                    view.text = "Übersetzung: ${item.title}"
                }
                true
            }

            popupMenu.show()
        }

        // The segment bar is shown only when there are at least two documents.
        if (documentURLs.size <= 1) {
            requireView().findViewById<TableLayout>(ViewIds.segmentControlLayout).visibility = View.GONE
        } else {
            requireView().findViewById<TableLayout>(ViewIds.segmentControlLayout).visibility = View.VISIBLE
        }

        val webView = requireView().findViewById<WebView>(ViewIds.webView)

        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.domStorageEnabled = true

        // Downloads are not handled inside the WebView. The URL is handed to whichever app handles
        // ACTION_VIEW for it.
        webView.setDownloadListener { url, _, _, _, _ ->
            val webViewDownloadIntent = Intent(Intent.ACTION_VIEW)
            webViewDownloadIntent.data = Uri.parse(url)
            startActivity(webViewDownloadIntent)
        }

        webView.webViewClient = DocumentWebViewClient(context)

        // Opens the first document on start, while selectedIndex is still 0.
        selectSegment(requireView().findViewById(ViewIds.segmentButton1))
    }

    /**
     * Gives the previously selected button the unselected look (brand background, white text),
     * lets openDocument store the new index, then gives the button at that stored index the
     * selected look (white background, brand text). Which button gets highlighted depends on what
     * openDocument has stored by the time it returns.
     */
    fun selectSegment(view: View) {
        val context = activity ?: return
        segmentButtons[selectedIndex].setBackgroundColor(ContextCompat.getColor(context, R.color.brand_color))
        segmentButtons[selectedIndex].setTextColor(Color.WHITE)

        openDocument(segmentButtons.indexOf(view), view)

        segmentButtons[selectedIndex].setTextColor(ContextCompat.getColor(context, R.color.brand_color))
        segmentButtons[selectedIndex].setBackgroundColor(Color.WHITE)

    }

    /**
     * Routes the URL of segment i and records i in selectedIndex, using view as the anchor for
     * choice menus. A missing URL, either past the array or an index of -1 from indexOf, hides
     * every document view.
     */
    private fun openDocument(i: Int, view: View) {
        val context = activity ?: return
        val documentUrl = documentURLs.getOrNull(i)

        if (documentUrl != null) {
            // The "ANSWER" marker marks the document read and offers the answer links.
            // selectedIndex is set before the choice is made so that cancel can restore
            // previousIndex.
            if (documentUrl == "ANSWER" && messageModel != null && messageModel!!.answerURLs != null) {
                val previousIndex = selectedIndex
                messageModel!!.markDocumentRead(MainModel.Companion.getInstance(context))
                selectedIndex = i // this segment has started doing stuff, remember this potentially already before success

                PopupChoiceHelper.showChoiceMenu(context, view, messageModel!!.answerURLs!!, object :
                    PopupChoiceHelper.ChoiceCallback {
                    override fun onChoiceSelected(value: String) {
                        // The WebView gets the URL with "&appMode=true" added, while the plain
                        // value is kept as the external URI, so opening externally uses the
                        // unmodified link. The plain append assumes the value already has a query
                        // string.
                        // The answer is recorded, so the message no longer waits for one.
                        messageModel!!.markAnswerRead(MainModel.getInstance(context))
                        showWebPage(value + "&appMode=true", value)
                    }

                    override fun cancel() {
                        // reset the segment tint
                        selectSegment(segmentButtons[previousIndex])
                    }
                })
                // Returns early so the trailing assignment is skipped, since selectedIndex is
                // already set.
                return
            } else if ("PAY" == documentUrl && messageModel != null && messageModel!!.payURLs != null) {
                // The "PAY" marker works like "ANSWER" but offers payURLs and does not mark an
                // answer as read.
                messageModel!!.markDocumentRead(MainModel.getInstance(context))
                val previousIndex = selectedIndex
                selectedIndex = i // this segment has started doing stuff, remember this potentially already before success

                PopupChoiceHelper.showChoiceMenu(context, view, messageModel!!.payURLs!!, object :
                    PopupChoiceHelper.ChoiceCallback {
                    override fun onChoiceSelected(value: String) {
                        showWebPage(value + "&appMode=true", value)
                    }

                    override fun cancel() {
                        // reset the segment tint
                        selectSegment(segmentButtons[previousIndex])
                    }
                })
                return
            } else if (documentUrl.endsWith(".pdf")) {
                // The translation bar appears only on segment 0, and only when at least one
                // translation exists.
                requireView().findViewById<RelativeLayout>(ViewIds.translationLayout).visibility =
                        if (availableTranslations.size >= 1 && i == 0) View.VISIBLE else View.GONE

                var url = documentUrl

                // The translation is appended with "&", so "…?id=5" with translation "en" becomes
                // "…?id=5&translation=en".
                if (i == 0 && translation != null) {
                    url = "$url&translation=$translation"
                }

                // The school lookup below may complete later, so the download start and the
                // selectedIndex update both happen inside its callback.
                if (url.contains(RestCommunicator.serverUrl())) {
                    // documents from this server need the mail addresses of the school's users
                    fetchSchoolModel { schoolModel ->
                        val emails = schoolModel
                            .userInfos
                            .map { URLEncoder.encode(it.email, "UTF-8") }
                            .joinToString(",")
                        url = "$url&confirmMail=$emails"
                        showLoading()
                        LoadPdfTask(url, i, this).execute()
                        selectedIndex = i
                    }
                    // Returns before the trailing assignment. If the school has to be loaded
                    // first, selectSegment retints while selectedIndex still holds the old value.
                    return
                } else {
                    // For other hosts the download starts at once, and selectedIndex is set at the
                    // end of the method.
                    showLoading()
                    LoadPdfTask(url, i, this).execute()
                }
            } else {
                requireView().findViewById<RelativeLayout>(ViewIds.translationLayout).visibility = View.GONE
                // Non-PDF links are used unchanged, both in the WebView and as the external link.
                showWebPage(documentUrl, documentUrl)
            }
        } else {
            requireView().findViewById<RelativeLayout>(ViewIds.translationLayout).visibility = View.GONE
            hideDocument()
        }

        selectedIndex = i
    }

    /**
     * Passes the loaded school whose loginToken equals schoolId to callback. It calls back
     * immediately when that school is already loaded, and otherwise only after a refresh.
     */
    private fun fetchSchoolModel(callback: (SchoolModelHolder) -> Unit) {
        val context = activity ?: return
        val mainModel = MainModel.getInstance(context)
        val foundSchool = mainModel
            .schools
            .firstOrNull { it.loginToken == schoolId && it.state == LoadState.Loaded }

        if (foundSchool != null) {
            callback(foundSchool)
        } else {
            // The overlay covers the refresh. If the school is still not loaded afterwards, the
            // activity is finished and callback never runs.
            launch {
                val loadDialog = LoadingOverlay.show("Lade Schuldaten...", context)
                mainModel.updateData(context)
                loadDialog.hide()

                val mainModelSchool = mainModel
                    .schools
                    .firstOrNull { it.loginToken == schoolId && it.state == LoadState.Loaded }

                if (mainModelSchool != null) {
                    callback(mainModelSchool)
                } else {
                    context.finish()
                }
            }
        }
    }

    /**
     * Used for a missing URL and after a failed download. Both URIs are cleared, so
     * openPdfExternally then does nothing.
     */
    fun hideDocument() {
        requireView().findViewById<ProgressBar>(ViewIds.loadingProgressBar).visibility = View.GONE
        requireView().findViewById<PDFView>(ViewIds.pdfView).visibility = View.GONE
        requireView().findViewById<WebView>(ViewIds.webView).visibility = View.GONE
        pdfUri = null
        externalUri = null
    }

    /**
     * Shown while LoadPdfTask runs. Clearing both URIs keeps the previous document from being
     * opened externally during the download.
     */
    fun showLoading() {
        requireView().findViewById<ProgressBar>(ViewIds.loadingProgressBar).visibility = View.VISIBLE
        requireView().findViewById<PDFView>(ViewIds.pdfView).visibility = View.GONE
        requireView().findViewById<WebView>(ViewIds.webView).visibility = View.GONE
        pdfUri = null
        externalUri = null
    }

    /**
     * Loads the downloaded file with a spacing of 12 and annotation rendering, with links in the
     * PDF handled by DefaultLinkHandler.
     */
    fun showPdf(uri: Uri) {
        requireView()
                .findViewById<PDFView>(ViewIds.pdfView)
                .fromUri(uri)
                .spacing(12)
                .enableAnnotationRendering(true)
                .linkHandler(com.github.barteksc.pdfviewer.link.DefaultLinkHandler(requireView().findViewById<PDFView>(ViewIds.pdfView)))
                .load()

        requireView().findViewById<ProgressBar>(ViewIds.loadingProgressBar).visibility = View.GONE
        requireView().findViewById<PDFView>(ViewIds.pdfView).visibility = View.VISIBLE
        requireView().findViewById<WebView>(ViewIds.webView).visibility = View.GONE
        pdfUri = uri
        externalUri = null
    }

    /**
     * urlInternal goes to the WebView, while urlExternal is kept for openPdfExternally. For
     * answers and payments the two differ only by the appMode suffix.
     */
    fun showWebPage(urlInternal: String, urlExternal: String) {
        requireView().findViewById<WebView>(ViewIds.webView).loadUrl(urlInternal)
        requireView().findViewById<ProgressBar>(ViewIds.loadingProgressBar).visibility = View.GONE
        requireView().findViewById<PDFView>(ViewIds.pdfView).visibility = View.GONE
        requireView().findViewById<WebView>(ViewIds.webView).visibility = View.VISIBLE
        pdfUri = null
        externalUri = Uri.parse(urlExternal)
    }

    /**
     * Opens what is currently shown in another app: a PDF through its content URI with read
     * permission, or a page through its plain link. When neither is set, nothing happens.
     */
    fun openPdfExternally() {
        val context = activity ?: return

        if (pdfUri != null) {
            val target = Intent(Intent.ACTION_VIEW)
            target.setDataAndType(pdfUri, "application/pdf")
            target.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            // NO_HISTORY, replaced by this assignment, is added back below, so it along with the
            // read-permission flag reaches the intent.
            target.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            // If no app can view PDFs, startActivity throws and an error dialog is shown instead.
            try {
                context.startActivity(target)
            } catch (e: Exception) {
                e.printStackTrace()
                val dialogBuilder = AlertDialog.Builder(requireContext()).create()
                dialogBuilder.setTitle(getString(R.string.document_on_click_error_download_title))
                dialogBuilder.setMessage(getString(R.string.document_on_click_error_download))
                dialogBuilder.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.dialog_OK), DocumentFragmentOkListener(context))
                dialogBuilder.show()
            }

        } else if (externalUri != null) {
            val target = Intent(Intent.ACTION_VIEW, externalUri)
            context.startActivity(target)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_document, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Downloads one PDF off the main thread for segment requestedIndex. Only a weak reference to
     * the fragment is held, so if the fragment or its activity is gone, both steps return without
     * effect.
     */
    private class LoadPdfTask(private val url: String, private val requestedIndex: Int, fragment: DocumentFragment) : AsyncTask<Void, Void, Uri?>() {

        private val fragmentRef: WeakReference<DocumentFragment> = WeakReference(fragment)

        protected override fun doInBackground(vararg params: Void): Uri? {
            val fragment = fragmentRef.get() ?: return null
            val context = fragment.activity ?: return null

            try {
                val url1 = URL(url)
                val urlConnection = url1.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "GET"
                val inputStream = urlConnection.inputStream

                // Every download writes to the same file under filesDir/documents.
                // FileOutputStream truncates that file, so each download replaces the previous
                // PDF.
                val output = File(context.filesDir, "documents")
                val pdf = File(output, "ESISDokument.pdf")

                // mkdir and createNewFile do nothing when the directory or file already exists.
                output.mkdir()
                pdf.createNewFile()

                val fileOutputStream = FileOutputStream(pdf)
                val buffer = ByteArray(4096)
                var bufferLength = -1
                // read returns how many bytes it filled, at most 4096, or -1 at end of stream, and
                // only that many bytes are written.
                while (inputStream.read(buffer).also { bufferLength = it } != -1) {
                    fileOutputStream.write(buffer, 0, bufferLength)
                }
                inputStream.close()
                fileOutputStream.close()

                // Produces a content URI for the file under the app's FileProvider authority,
                // which openPdfExternally hands to other apps with a read grant.
                return FileProvider.getUriForFile(context, "de.evsadex.esisandroid.fileprovider", pdf)
            } catch (e: Exception) {
                // Any failure, such as a malformed URL, an HTTP error status or a file error,
                // gives null, which onPostExecute turns into the connection error dialog.
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(uriDocument: Uri?) {
            super.onPostExecute(uriDocument)

            val fragment = fragmentRef.get() ?: return
            val context = fragment.activity ?: return

            // A result is shown only if its segment is still selected. A late result for a segment
            // the user has left is dropped, neither hiding the current view nor showing
            // the connection error.
            if (requestedIndex != fragment.selectedIndex) return
            if (uriDocument != null) {
                fragment.showPdf(uriDocument)
            } else {
                // Clears the views so the previous document does not stay visible behind the error
                // dialog.
                fragment.hideDocument()

                val connectionError = AlertDialog.Builder(context).create()
                connectionError.setTitle(context.getString(R.string.document_on_click_error_connection_title))
                connectionError.setMessage(context.getString(R.string.document_on_click_error_connection))
                connectionError.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.dialog_OK)) { dialog, _ -> dialog.dismiss() }
                connectionError.show()
            }
        }
    }
}
