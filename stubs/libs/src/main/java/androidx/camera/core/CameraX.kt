// Stand-in for CameraX core (androidx.camera.core): there is no camera here, so the preview shows
// nothing and ImageCapture saves a one-colour JPEG as the photo.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.util.concurrent.Executor

class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        @JvmField val DEFAULT_BACK_CAMERA = CameraSelector(1)
    }
}

abstract class UseCase {
    internal var camera: Camera? = null
}

class Camera internal constructor() {
    private val zoom = MutableLiveData(ZoomState(1f, 1f, 8f))
    val cameraInfo = CameraInfo(zoom)
    val cameraControl = CameraControl(zoom)
}

class ZoomState(val zoomRatio: Float, val minZoomRatio: Float, val maxZoomRatio: Float)

class CameraInfo internal constructor(val zoomState: LiveData<ZoomState>)

class CameraControl internal constructor(private val zoom: MutableLiveData<ZoomState>) {
    private var focus: FocusMeteringAction? = null

    /**
     * Ratios outside 1..8 are clamped here and nothing is returned, unlike CameraX, whose
     * setZoomRatio returns a future that fails with IllegalArgumentException for an out-of-range
     * ratio.
     */
    fun setZoomRatio(ratio: Float) {
        val z = zoom.value!!
        zoom.postValue(ZoomState(ratio.coerceIn(z.minZoomRatio, z.maxZoomRatio), z.minZoomRatio, z.maxZoomRatio))
    }

    /**
     * Only stores the action and returns nothing, unlike CameraX, which focuses and returns a
     * future.
     */
    fun startFocusAndMetering(action: FocusMeteringAction) {
        focus = action
    }
}

/** A point in 0..1 surface coordinates. */
class MeteringPoint(val x: Float, val y: Float)

class SurfaceOrientedMeteringPointFactory(private val width: Float, private val height: Float) {
    fun createPoint(x: Float, y: Float) = MeteringPoint(x / width, y / height)
}

class FocusMeteringAction private constructor(val point: MeteringPoint) {
    class Builder(private val point: MeteringPoint) {
        fun build() = FocusMeteringAction(point)
    }
}

class Preview private constructor() : UseCase() {
    var surfaceProvider: SurfaceProvider? = null

    interface SurfaceProvider

    class Builder {
        fun build() = Preview()
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)

class ImageCapture private constructor(private val flashMode: Int, private val jpegQuality: Int) : UseCase() {
    class Builder {
        private var flashMode = FLASH_MODE_OFF
        private var jpegQuality = 95

        /**
         * The rotation is ignored in this stub, unlike CameraX, which applies it to captured
         * images.
         */
        fun setTargetRotation(rotation: Int) = this
        fun setFlashMode(mode: Int) = apply { flashMode = mode }
        fun setJpegQuality(quality: Int) = apply { jpegQuality = quality }
        fun build() = ImageCapture(flashMode, jpegQuality)
    }

    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    /** Saves a 640×480 grey JPEG into the options' file, then reports it on [executor]. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            val error = if (camera == null) ImageCaptureException(4, "Not bound to a valid Camera", null)
            else try {
                val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
                options.file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, it) }
                null
            } catch (e: Exception) {
                ImageCaptureException(1, "Failed to write ${options.file}", e)
            }
            if (error == null) callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
            else callback.onError(error)
        }
    }

    companion object {
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
    }
}
