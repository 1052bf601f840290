package de.evsadex.esisandroid.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import de.evsadex.esisandroid.AddUserActivity
import de.evsadex.esisandroid.MessageDialog
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.model.Account

/**
 * Scans QR codes with the camera. A code holding an account link is added through
 * AddUserActivity.tryAddUser; any other code is refused with a message, and scanning goes on.
 */
class ScanCodeFragment : Fragment(), BarcodeCallback {
    private var barcodeView: DecoratedBarcodeView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_scan_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Continuous decoding calls barcodeResult again and again; each result pauses the view, so
        // one code is handled at a time.
        barcodeView = view.findViewById<DecoratedBarcodeView>(R.id.barcodeScannerView).also { it.decodeContinuous(this) }
        // Asked once here: onResume starts the camera once it is granted.
        if (!cameraGranted()) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 0)
        }
    }

    override fun onResume() {
        super.onResume()
        resumeScanning()
    }

    override fun onPause() {
        super.onPause()
        barcodeView?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Later callbacks then find no view and do nothing.
        barcodeView = null
    }

    override fun barcodeResult(result: BarcodeResult) {
        // A result is handled only inside AddUserActivity. Elsewhere it is ignored, and scanning
        // is not paused.
        val activity = activity as? AddUserActivity ?: return
        // Paused first, so the same code is not read again while a message or the add request is
        // under way.
        barcodeView?.pause()
        val userInfo = Account.parseUrl(result.text)
        if (userInfo == null) {
            // Scanning resumes once the message closes.
            MessageDialog.showError(getString(R.string.scan_code_invalid_title), getString(R.string.scan_code_invalid), ::resumeScanning, activity)
            return
        }
        // On success AddUserActivity leaves for the schools; after an error scanning goes on.
        activity.tryAddUser(userInfo, ::resumeScanning)
    }

    override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}

    private fun cameraGranted() =
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    private fun resumeScanning() {
        // The check is needed because a dialog that closes after onPause must not restart the
        // camera, and the camera cannot start without the permission.
        if (isResumed && cameraGranted()) {
            barcodeView?.resume()
        }
    }
}
