// Stand-in for Filament (com.google.android.filament), which needs native code: an engine whose
// renderables are the meshes of loaded models (bounding box, material per primitive), at identity
// transforms, and a camera computing its view and projection matrices. Nothing is rendered, so a
// pick never hits anything.
package com.google.android.filament

import android.os.Handler

class Engine {
    val renderableManager = RenderableManager()
    val transformManager = TransformManager()
    private var lastEntity = 0

    /** Makes an entity with a renderable of [primitives] primitives bounded by [box]. */
    internal fun createRenderable(box: Box, primitives: Int): Int {
        val entity = ++lastEntity
        renderableManager.renderables[entity] = Array(primitives) { MaterialInstance() } to box
        return entity
    }

    fun destroyMaterialInstance(instance: MaterialInstance) {}

    fun destroySkybox(skybox: Skybox) {}
}

/** Instances are the entities themselves; 0 means the entity has no renderable. */
class RenderableManager {
    internal val renderables = HashMap<Int, Pair<Array<MaterialInstance>, Box>>()

    fun getInstance(entity: Int) = if (entity in renderables) entity else 0
    fun getPrimitiveCount(instance: Int) = renderables.getValue(instance).first.size
    fun getMaterialInstanceAt(instance: Int, primitive: Int) = renderables.getValue(instance).first[primitive]

    fun setMaterialInstanceAt(instance: Int, primitive: Int, material: MaterialInstance) {
        renderables.getValue(instance).first[primitive] = material
    }

    fun getAxisAlignedBoundingBox(instance: Int, out: Box): Box {
        val box = renderables.getValue(instance).second
        box.center.copyInto(out.center)
        box.halfExtent.copyInto(out.halfExtent)
        return out
    }
}

/** Every renderable has a transform, and all transforms are identity. */
class TransformManager {
    fun getInstance(entity: Int) = entity

    fun getWorldTransform(instance: Int, out: FloatArray): FloatArray {
        android.opengl.Matrix.setIdentityM(out, 0)
        return out
    }
}

class MaterialInstance internal constructor() {
    private val parameters = HashMap<String, FloatArray>()

    fun setParameter(name: String, x: Float, y: Float, z: Float, w: Float) {
        parameters[name] = floatArrayOf(x, y, z, w)
    }

    companion object {
        @JvmStatic
        fun duplicate(other: MaterialInstance, name: String?) =
            MaterialInstance().also { it.parameters.putAll(other.parameters) }
    }
}

class Box {
    val center = FloatArray(3)
    val halfExtent = FloatArray(3)
}

class Camera {
    enum class Fov { VERTICAL, HORIZONTAL }

    internal val view = FloatArray(16).also { android.opengl.Matrix.setIdentityM(it, 0) }
    private val projection = DoubleArray(16)
    internal var aspect = 1.0

    fun getViewMatrix(out: FloatArray): FloatArray = view.copyInto(out)
    fun getProjectionMatrix(out: DoubleArray): DoubleArray = projection.copyInto(out)

    fun setProjection(fovInDegrees: Double, aspect: Double, near: Double, far: Double, direction: Fov) {
        this.aspect = aspect
        val f = 1 / Math.tan(Math.toRadians(fovInDegrees) / 2)
        projection.fill(0.0)
        projection[0] = if (direction == Fov.VERTICAL) f / aspect else f
        projection[5] = if (direction == Fov.VERTICAL) f else f * aspect
        projection[10] = -(far + near) / (far - near)
        projection[11] = -1.0
        projection[14] = -2 * far * near / (far - near)
    }
}

class Skybox private constructor(val color: FloatArray) {
    class Builder {
        private val color = floatArrayOf(0f, 0f, 0f, 1f)

        fun color(r: Float, g: Float, b: Float, a: Float) = apply { floatArrayOf(r, g, b, a).copyInto(color) }
        fun build(engine: Engine) = Skybox(color.copyOf())
    }
}

class Scene {
    var skybox: Skybox? = null
}

class View {
    class PickingQueryResult(val renderable: Int)

    fun interface OnPickCallback {
        fun onPick(result: PickingQueryResult)
    }

    fun pick(x: Int, y: Int, handler: Handler, callback: OnPickCallback) {
        handler.post { callback.onPick(PickingQueryResult(0)) }
    }
}
