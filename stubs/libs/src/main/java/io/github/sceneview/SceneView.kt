// Stand-in for SceneView's Compose API (io.github.sceneview), which needs Filament's native code:
// the remember* helpers, a model loader reading the glTF/GLB's meshes and bounds, and a SceneView
// that renders nothing (an empty Box holding the scene content).
package io.github.sceneview

import android.view.MotionEvent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.google.android.filament.Box as FilamentBox
import com.google.android.filament.Engine
import com.google.android.filament.Scene
import com.google.android.filament.View
import com.google.android.filament.gltfio.FilamentAsset
import com.google.android.filament.gltfio.FilamentInstance
import dev.romainguy.kotlin.math.Float3
import io.github.sceneview.gesture.CameraGestureDetector
import io.github.sceneview.node.CameraNode
import io.github.sceneview.node.Node
import org.json.JSONObject
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

class ModelLoader(private val engine: Engine) {
    /** One entity per glTF mesh, bounded by its POSITION accessors' min/max (node transforms are not applied). */
    fun createModelInstance(buffer: Buffer): FilamentInstance {
        val b = (buffer as ByteBuffer).duplicate().order(ByteOrder.LITTLE_ENDIAN)
        val glb = b.remaining() >= 20 && b.getInt(b.position()) == 0x46546C67 // "glTF"
        // Only the JSON chunk is read, so the binary chunk, vertex data and textures are never
        // loaded, unlike gltfio, which loads them for rendering.
        val json = ByteArray(if (glb) b.getInt(b.position() + 12) else b.remaining())
        if (glb) b.position(b.position() + 20)
        b.get(json)
        val gltf = JSONObject(String(json, Charsets.UTF_8))
        val accessors = gltf.optJSONArray("accessors")
        val meshes = gltf.optJSONArray("meshes")
        val all = FloatArray(6) { if (it < 3) Float.MAX_VALUE else -Float.MAX_VALUE }
        // gltfio gives each glTF node an entity, with renderables only on mesh nodes, so entity
        // counts and order differ from what is built here.
        val entities = IntArray(meshes?.length() ?: 0) { m ->
            val primitives = meshes!!.getJSONObject(m).getJSONArray("primitives")
            val mm = FloatArray(6) { if (it < 3) Float.MAX_VALUE else -Float.MAX_VALUE }
            for (p in 0 until primitives.length()) {
                val a = primitives.getJSONObject(p).optJSONObject("attributes")?.optInt("POSITION", -1) ?: -1
                val acc = accessors?.optJSONObject(a) ?: continue
                val min = acc.optJSONArray("min") ?: continue
                val max = acc.optJSONArray("max") ?: continue
                for (i in 0..2) {
                    mm[i] = minOf(mm[i], min.getDouble(i).toFloat())
                    mm[i + 3] = maxOf(mm[i + 3], max.getDouble(i).toFloat())
                }
            }
            for (i in 0..2) {
                all[i] = minOf(all[i], mm[i])
                all[i + 3] = maxOf(all[i + 3], mm[i + 3])
            }
            engine.createRenderable(box(mm), primitives.length())
        }
        return FilamentInstance(entities, FilamentAsset(box(all)))
    }

    private fun box(mm: FloatArray) = FilamentBox().also {
        if (mm[0] <= mm[3]) for (i in 0..2) {
            it.center[i] = (mm[i] + mm[i + 3]) / 2
            it.halfExtent[i] = (mm[i + 3] - mm[i]) / 2
        }
    }
}

class OnGestureListener(val onSingleTapConfirmed: (MotionEvent, Node?) -> Unit)

class SceneScope internal constructor(val engine: Engine) {
    /** The model is part of the scene; with nothing rendered there is nothing more to do. */
    @Composable
    fun ModelNode(modelInstance: FilamentInstance, scale: Float3 = Float3(1f)) {}
}

/**
 * Nothing destroys this engine when it leaves composition, whereas SceneView's rememberEngine
 * destroys it on dispose.
 */
@Composable
fun rememberEngine() = remember { Engine() }

@Composable
fun rememberModelLoader(engine: Engine) = remember(engine) { ModelLoader(engine) }

@Composable
fun rememberScene(engine: Engine) = remember(engine) { Scene() }

@Composable
fun rememberView(engine: Engine) = remember(engine) { View() }

@Composable
fun rememberCameraNode(engine: Engine) = remember(engine) { CameraNode(engine) }

@Composable
fun rememberCameraManipulator(orbitHomePosition: Float3, targetPosition: Float3): CameraGestureDetector.CameraManipulator =
    remember { CameraGestureDetector.DefaultCameraManipulator(orbitHomePosition, targetPosition) }

@Composable
fun rememberOnGestureListener(onSingleTapConfirmed: (MotionEvent, Node?) -> Unit = { _, _ -> }) =
    remember { OnGestureListener(onSingleTapConfirmed) }

/** Nothing is rendered, so no frame is drawn ([onFrame] is not called) and no gesture is detected. */
@Composable
fun SceneView(
    modifier: Modifier = Modifier,
    engine: Engine,
    modelLoader: ModelLoader,
    scene: Scene,
    view: View,
    isOpaque: Boolean = true,
    cameraNode: CameraNode,
    cameraManipulator: CameraGestureDetector.CameraManipulator? = null,
    onGestureListener: OnGestureListener? = null,
    onFrame: ((frameTimeNanos: Long) -> Unit)? = null,
    content: (@Composable SceneScope.() -> Unit)? = null,
) {
    val scope = remember(engine) { SceneScope(engine) }
    Box(modifier) { content?.invoke(scope) }
}
