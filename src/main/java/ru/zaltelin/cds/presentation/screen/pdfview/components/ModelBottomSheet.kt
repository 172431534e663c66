/*
 * Shows a BIM model in a bottom sheet or full screen with SceneView and Filament, and lets the
 * user place remarks on it. The model file is read on the IO dispatcher into a buffer, and once
 * that buffer is set a model instance is created and drawn. Notes with PDF coordinates become
 * world pins through the alignment transformer, and each frame those pins are projected to screen
 * offsets that drive the icon overlay. The camera aims at the focused note or at the model's
 * bottom centre. The first tap picks and highlights an entity; a second tap on it finds a point on
 * its top face, converts it back to PDF coordinates and reports it through onRemarkPlaced. The
 * top-level helpers do the AABB, ray and plane math.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.components

import android.opengl.Matrix
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.google.android.filament.Box as FilamentBox
import com.google.android.filament.Camera
import com.google.android.filament.Engine
import com.google.android.filament.Skybox
import com.google.android.filament.gltfio.FilamentInstance
import dev.romainguy.kotlin.math.Float3
import io.github.sceneview.SceneView
import io.github.sceneview.node.Node
import io.github.sceneview.rememberCameraManipulator
import io.github.sceneview.rememberCameraNode
import io.github.sceneview.rememberEngine
import io.github.sceneview.rememberModelLoader
import io.github.sceneview.rememberOnGestureListener
import io.github.sceneview.rememberScene
import io.github.sceneview.rememberView
import io.realm.RealmModel
import io.realm.RealmObject
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.data.bim.BimAlignmentDto
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.presentation.screen.pdfview.helpers.AlignmentTransformer

/**
 * Height of the model area when not in full-screen mode; in full screen the area takes the
 * remaining weight instead.
 */
private val SHEET_HEIGHT = 280.dp
/**
 * Applied to the model node, to the camera distance and to pins, and divided out again when
 * converting a tap back to plan coordinates, so any change applies in both directions.
 */
private const val MODEL_SCALE = 1.0f
/**
 * Passed to planToWorld when pins are built, and subtracted when a tap is converted back to plan
 * space, so world x 4 becomes plan x 4 − (−16) = 20.
 */
private const val OFFSET_X = -16.0f
private const val OFFSET_Z = -12.0f
/**
 * Camera distance used whenever no note is focused, whatever the selected mode.
 */
private const val DEFAULT_DISTANCE_M = 30f
// Дистанции камеры в метрах для режимов «Обзор» и «Осмотр».
private const val INSPECTION_DISTANCE_M = 5.0f
private const val OVERVIEW_DISTANCE_M = 20.0f
/**
 * Fixed elevation of the camera above the target; dirTarget places the camera at distance·sin(60°)
 * up and distance·cos(60°) towards +Z.
 */
private const val CAMERA_ELEVATION_DEG = 60.0

// Диапазон отсечения камеры: near — 0.1 м, far — 2000 м.
private const val CAMERA_NEAR = 0.1
private const val CAMERA_FAR = 2000.0
/**
 * Vertical field of view, reapplied every frame together with the aspect ratio of the current area
 * size.
 */
private const val CAMERA_FOV_DEG = 45.0

/**
 * Нижний лист 3D BIM-модели в экране PDF.
 *
 * @param focusTick счётчик фокуса: его смена перезапускает наведение камеры и
 *                  сбрасывает выбор объекта.
 */
@Composable
fun ModelBottomSheet(
    modelFile: File,
    notes: List<StructureNote>?,
    alignment: BimAlignmentDto.AlignmentData?,
    focusedNoteId: Int?,
    onPinClick: (noteId: Int) -> Unit,
    onExpandClick: () -> Unit,
    onCloseClick: () -> Unit,
    onRemarkPlaced: (pdfX: Float, pdfY: Float) -> Unit,
    modifier: Modifier,
    focusTick: Int = 0,
    fullScreen: Boolean = false,
    onFitClick: () -> Unit,
) {
    // Keyed on the file, so a new file starts in the loading state again; the load effect always
    // sets it to false when it ends, even after a failure.
    val isLoading = remember(modelFile) { mutableStateOf(true) }
    // Not keyed on the file, so the chosen mode survives model changes; it only matters while a
    // note is focused.
    val mode = remember { mutableStateOf(ViewMode.OVERVIEW) }
    // ByteBuffer держим в Compose-state: загрузка идёт на IO, после неё state
    // вызывает recomposition, и createModelInstance получает готовый buffer.
    val modelBuffer = remember(modelFile) { mutableStateOf<ByteBuffer?>(null) }

    // The engine, loader, scene, view and camera node are remembered for the composable's lifetime
    // and shared by SceneView, picking and the projection math below.
    val engine = rememberEngine()
    val modelLoader = rememberModelLoader(engine)
    val scene = rememberScene(engine)
    val view = rememberView(engine)
    val cameraNode = rememberCameraNode(engine)
    // Handler on the main looper passed to view.pick, so pick results are delivered on the main
    // thread where the Compose state below is written.
    val mainHandler = remember { Handler(Looper.getMainLooper()) }
    // Подсветка объектов модели.
    val highlighter = remember(engine) { Highlighter(engine, mainHandler) }
    DisposableEffect(highlighter) { onDispose { highlighter.dispose() } }

    // Stays null until the buffer arrives; a new buffer or loader produces a new instance, which
    // in turn re-keys modelBottom, the camera effect and the focus highlight.
    val modelInstance = modelBuffer.value?.let { buffer ->
        remember(buffer, modelLoader) { modelLoader.createModelInstance(buffer) }
    }

    // Clears the old buffer first, so the previous instance is dropped while the new file loads;
    // if reading fails, the buffer stays null and no model is shown.
    LaunchedEffect(modelFile) {
        isLoading.value = true
        modelBuffer.value = null
        try {
            // Чтение файла на IO, чтобы не блокировать main.
            val bytes = withContext(Dispatchers.IO) {
                modelFile.readBytes()
            }
            modelBuffer.value = ByteBuffer.wrap(bytes)
        } catch (e: Exception) {
            SentryLogcatAdapter.e("ModelBottomSheet", "Model load failed", e)
        } finally {
            isLoading.value = false
        }
    }

    // Точка в центре нижней грани габарита модели — цель камеры без фокуса.
    val modelBottom = remember(modelInstance) {
        // Example: a box centre y of 3 with a half-extent of 2 gives a target y of 1. The value is
        // null while there is no instance, and the target then falls back to the origin.
        modelInstance?.asset?.boundingBox?.let { bbox ->
            Float3(
                bbox.center[0] * MODEL_SCALE,
                (bbox.center[1] - bbox.halfExtent[1]) * MODEL_SCALE,
                bbox.center[2] * MODEL_SCALE,
            )
        }
    }
    // Written by onSizeChanged on SceneView; it stays zero until the first layout, and every
    // size-dependent step skips a zero size.
    val boxSize = remember { mutableStateOf(IntSize.Zero) }
    // Актуальные значения для обработчиков, которые читают их позже.
    val boxSizeState = rememberUpdatedState(boxSize.value)
    // Аффинное преобразование PDF-страница ↔ план модели.
    val transformer = remember(alignment) {
        // A transformer that fails to build becomes null; buildPins then returns no pins and a
        // second tap places no remark.
        alignment?.let { a -> runCatching { AlignmentTransformer(a) }.getOrNull() }
    }
    val transformerState = rememberUpdatedState(transformer)
    // Метки как мировые точки — для наезда камеры и проекции на экран.
    val pins3 = remember(notes, transformer) {
        // Rebuilt only when the notes list or the transformer instance changes, not on every
        // recomposition.
        buildPins(notes.orEmpty(), transformer)
    }
    val pinsState = rememberUpdatedState(pins3)
    // Pairs of pin and screen position, rewritten from onFrame; each write recomposes the icon
    // overlay.
    var screenPins by remember { mutableStateOf<List<Pair<Pin3D, Offset>>>(emptyList()) }

    // Null when the id matches no pin, for example a note dropped by buildPins because its
    // coordinates are not finite; the target then falls back to the model bottom.
    val focusNote = remember(focusedNoteId, pins3) {
        focusedNoteId?.let { id -> pins3.find { it.noteId == id } }
    }

    // Крошечный сдвиг цели по X при нечётном focusTick даёт новую позицию камеры.
    val tickOffset = if (focusTick % 2 == 0) 0f else 0.001f
    // Target priority: the focused pin's world point, then the model bottom, then the origin.
    val baseTarget = focusNote?.world ?: modelBottom ?: Float3(0f, 0f, 0f)
    val target = Float3(baseTarget.x + tickOffset, baseTarget.y, baseTarget.z)
    // Без фокуса — общий обзор издалека, с фокусом — дистанция по режиму.
    val targetDistance =
        if (focusedNoteId == null) DEFAULT_DISTANCE_M
        else if (mode.value == ViewMode.OVERVIEW) OVERVIEW_DISTANCE_M
        else INSPECTION_DISTANCE_M

    // Камера смотрит на target с фиксированного направления (возвышение 60°).
    val dirTarget = run {
        val elevRad = Math.toRadians(CAMERA_ELEVATION_DEG)
        val szf = (targetDistance * MODEL_SCALE).toDouble()
        Float3(
            target.x,
            target.y + (szf * sin(elevRad)).toFloat(),
            target.z + (szf * cos(elevRad)).toFloat(),
        )
    }

    // Flat light-grey background, remembered per engine and destroyed on dispose.
    val skybox = remember(engine) {
        Skybox.Builder().color(0.82f, 0.86f, 0.91f, 1.0f).build(engine)
    }
    DisposableEffect(skybox) { onDispose { engine.destroySkybox(skybox) } }
    // Sets the skybox once the scene exists; the camera effect and onFrame set it again later.
    LaunchedEffect(scene, skybox) { scene.skybox = skybox }

    // Наведение камеры при смене фокуса, focusTick, режима или модели.
    LaunchedEffect(focusNote, focusTick, mode.value, modelInstance) {
        if (modelInstance == null) return@LaunchedEffect
        cameraNode.position = dirTarget
        cameraNode.lookAt(target)
        scene.skybox = skybox
    }

    // key() drops the remembered manipulator whenever focus, tick, mode or model bottom changes, so
    // its home and target positions follow the new dirTarget and target.
    val manipulator = key(focusNote, focusTick, mode.value, modelBottom) {
        // The orbit home position and target are the same points the camera effect uses, so manual
        // orbiting starts from the placed view.
        rememberCameraManipulator(
            orbitHomePosition = dirTarget,
            targetPosition = target,
        )
    }

    // Keyed on the manipulator as well as the size, so a manipulator recreated by key() receives
    // the viewport; sizes of zero are skipped.
    LaunchedEffect(manipulator, boxSize.value) {
        val sz = boxSize.value
        if (sz.width > 0 && sz.height > 0) {
            manipulator.setViewport(sz.width, sz.height)
        }
    }

    // Id Filament-entity выбранного объекта, углы его мирового AABB и флаг
    // «ждём второго тапа». Первый тап подсвечивает объект, второй ставит замечание.
    var selectedEntity by remember { mutableIntStateOf(0) }
    var selectedWorld by remember { mutableStateOf<List<Float3>>(emptyList()) }
    var awaitingEntityTap by remember { mutableStateOf(false) }
    // Entity, подсвеченная для фокусного замечания.
    var focusEntity by remember { mutableIntStateOf(0) }

    // Сброс выбора: подсветку фокусного объекта не трогаем.
    fun clearSelection() {
        if (selectedEntity != 0 && selectedEntity != focusEntity) highlighter.clear(selectedEntity)
        awaitingEntityTap = false
        selectedEntity = 0
        selectedWorld = emptyList()
    }

    // Any new file, focus or focus tick cancels a pending two-tap selection.
    LaunchedEffect(modelFile, focusedNoteId, focusTick) {
        clearSelection()
    }
    // Подсветка объекта, в котором лежит фокусное замечание.
    LaunchedEffect(focusNote, modelInstance) {
        // Clears the previous focus highlight unless that entity is currently selected, then
        // searches again. focusEntity is only kept when highlighter.apply reports success.
        if (focusEntity != 0 && focusEntity != selectedEntity) highlighter.clear(focusEntity)
        focusEntity = 0
        if (modelInstance == null || focusNote == null) return@LaunchedEffect
        val e = findEntityAt(engine, modelInstance, focusNote.world)
        if (e != 0 && highlighter.apply(e, 0.15f, 0.55f, 1.0f)) focusEntity = e
    }

    // The pick callback reads the instance and the callback through these holders, so it sees
    // current values rather than ones captured when the lambda was built.
    val modelInstanceState = rememberUpdatedState(modelInstance)
    val onRemarkPlacedState = rememberUpdatedState(onRemarkPlaced)

    // Тап по модели: Filament pick считает Y от нижнего края, MotionEvent — от верхнего.
    val onPickEntity = { e: MotionEvent, _: Node? ->
        val tapX = e.x
        val tapY = e.y
        val curBox = boxSizeState.value
        view.pick(tapX.toInt(), (curBox.height - tapY).toInt(), mainHandler) { result ->
            val entity = result.renderable
            val inst = modelInstanceState.value
            // Zero means the pick hit nothing; renderables that are not in this instance's entity
            // list count as background too.
            val isModelEntity = entity != 0 && inst?.entities?.contains(entity) == true
            // The area size is captured at tap time and used both for the pick Y flip and for the
            // projections in the callback.
            val bw = curBox.width
            val bh = curBox.height
            // Второй тап засчитывается и внутри экранного прямоугольника углов выбранного объекта.
            val tapInSelectedRect = if (awaitingEntityTap && selectedWorld.isNotEmpty()) {
                val viewMtx = FloatArray(16)
                val projD = DoubleArray(16)
                cameraNode.camera.getViewMatrix(viewMtx)
                cameraNode.camera.getProjectionMatrix(projD)
                // Corners that project returns as null are dropped; at least two are needed to
                // span a rectangle. Example: corners projected to x 100..180 and y 50..120 accept
                // a tap at (150, 90).
                val projected = selectedWorld.mapNotNull { project(it, viewMtx, projD, bw, bh) }
                projected.size >= 2 &&
                    tapX in projected.minOf { it.x }..projected.maxOf { it.x } &&
                    tapY in projected.minOf { it.y }..projected.maxOf { it.y }
            } else {
                false
            }
            when {
                // Checked before the background case, so a second tap that lands on the background
                // but inside the selected rectangle still places a remark.
                awaitingEntityTap && (entity == selectedEntity || tapInSelectedRect) -> {
                    val tx = transformerState.value
                    // Точка на верхней грани: сначала пересечение луча с AABB объекта,
                    // затем плоскость верхней грани, затем центр грани.
                    val planeY = selectedWorld.maxOf { it.y }
                    val viewMtx = FloatArray(16)
                    val projD = DoubleArray(16)
                    cameraNode.camera.getViewMatrix(viewMtx)
                    cameraNode.camera.getProjectionMatrix(projD)
                    // The fallbacks run in order: tapRay returns null for a degenerate matrix,
                    // rayHitBox returns null on a miss, tapToPlaneY returns null for a horizontal
                    // ray, and the last resort is the centre of the top face.
                    val hitWorld = tapRay(tapX, tapY, bw, bh, viewMtx, projD)
                        ?.let { (o, d) -> rayHitBox(o, d, selectedWorld) }
                        ?: tapToPlaneY(tapX, tapY, bw, bh, viewMtx, projD, planeY)
                        ?: run {
                            val cx = selectedWorld.map { it.x }.average().toFloat()
                            val cz = selectedWorld.map { it.z }.average().toFloat()
                            Float3(cx, planeY, cz)
                        }
                    // Мировая точка → план модели → PDF-точка.
                    val pf = tx?.modelToPdf(hitWorld.x / MODEL_SCALE - OFFSET_X, hitWorld.z / MODEL_SCALE - OFFSET_Z)
                    if (pf != null && pf[0].isFinite() && pf[1].isFinite()) {
                        onRemarkPlacedState.value(pf[0], pf[1])
                    }
                    // The selection ends after a second tap whether or not a PDF point was
                    // produced.
                    clearSelection()
                }
                // Промах / фон — выходим из режима выбора.
                !isModelEntity -> clearSelection()
                // Первый тап: подсвечиваем объект и ждём второго тапа.
                else -> {
                    // A previous selection loses its highlight before the new one, unless it is
                    // the focus entity.
                    if (selectedEntity != 0 && selectedEntity != focusEntity) {
                        highlighter.clear(selectedEntity)
                    }
                    selectedEntity = entity
                    selectedWorld = entityWorldCorners(engine, entity) ?: emptyList()
                    // The two-tap mode is entered only when the highlight was applied and the
                    // corners are known; otherwise the next tap is treated as a new first tap.
                    awaitingEntityTap = highlighter.apply(entity) && selectedWorld.isNotEmpty()
                    // Подсветка не применилась — снимаем её, если объект не фокусный.
                    if (!awaitingEntityTap && entity != focusEntity) {
                        highlighter.clear(entity)
                    }
                }
            }
        }
    }

    // Only confirmed single taps are handled; other gestures stay with the camera manipulator.
    val gestureListener = rememberOnGestureListener(
        onSingleTapConfirmed = onPickEntity,
    )

    // Fills the whole screen in full-screen mode and only the width otherwise; the bottom inset
    // keeps the content above the navigation bar.
    Column(
        modifier = modifier
            .then(
                if (fullScreen) Modifier.fillMaxSize()
                else Modifier.fillMaxWidth(),
            )
            .windowInsetsPadding(WindowInsets.navigationBars),
    ) {
        // Toolbar с чёрной заливкой; в полноэкранном режиме — отступ под статус-бар.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Black)
                .then(if (fullScreen) Modifier.windowInsetsPadding(WindowInsets.statusBars) else Modifier),
        ) {
            // Toolbar row with a fixed height of 56 dp.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Black)
                    .then(if (fullScreen) Modifier.statusBarsPadding() else Modifier)
                    .height(56.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
            IconButton(onClick = onCloseClick) {
                Icon(Icons.Default.Close, "Закрыть 3D-модель", tint = Color.White)
            }
            Spacer(Modifier.padding(horizontal = 16.dp))
            Text("Фрагмент модели", color = Color.White)
            // The weighted spacer pushes the mode button to the end of the row.
            Spacer(Modifier.weight(1f))
            // Full-screen mode shows the fit button in place of the expand button, and the caller
            // receives the matching callback.
            if (!fullScreen) {
                IconButton(onClick = onExpandClick) {
                    Icon(Icons.Default.Fullscreen, "На весь экран", tint = Color.White)
                }
            } else {
                IconButton(onClick = onFitClick) {
                    Icon(Icons.Default.FullscreenExit, "Свернуть из полного экрана", tint = Color.White)
                }
            }
            }
        }

        // Область модели: фиксированная высота в обычном режиме, остаток экрана — в полноэкранном.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (fullScreen) Modifier.weight(1f)
                    else Modifier.height(SHEET_HEIGHT),
                )
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .clipToBounds(),
        ) {
            // Shares the same camera node, view and manipulator that the effects and the pick
            // callback use, so the projections match what is drawn.
            SceneView(
                engine = engine,
                modelLoader = modelLoader,
                cameraNode = cameraNode,
                view = view,
                scene = scene,
                cameraManipulator = manipulator,
                isOpaque = true,
                onGestureListener = gestureListener,
                modifier = Modifier
                    .fillMaxSize()
                    .onSizeChanged { boxSize.value = it },
                onFrame = { _ ->
                    // Если skybox пропал со сцены — возвращаем свой.
                    if (scene.skybox == null) {
                        // A missing skybox is logged and restored on the same frame.
                        SentryLogcatAdapter.e("ModelBottomSheet", "Skybox is NULL")
                        scene.skybox = skybox
                    }
                    // Проекция под текущий размер области.
                    val curBox = boxSizeState.value
                    val bw = curBox.width
                    val bh = curBox.height
                    if (bw > 0 && bh > 0) {
                        // Reset every frame with the current aspect ratio, so a resize or a switch
                        // to full screen never leaves a stretched image.
                        cameraNode.camera.setProjection(
                            CAMERA_FOV_DEG,
                            bw.toDouble() / bh,
                            CAMERA_NEAR,
                            CAMERA_FAR,
                            Camera.Fov.VERTICAL,
                        )
                    }
                    // Проекция меток на экран; невидимые отбрасываются.
                    val curPins = pinsState.value
                    if (bw > 0 && curPins.isNotEmpty()) {
                        // View and projection matrices are read once per frame and reused for all
                        // pins.
                        val v = FloatArray(16)
                        val p = DoubleArray(16)
                        cameraNode.camera.getViewMatrix(v)
                        cameraNode.camera.getProjectionMatrix(p)
                        screenPins = curPins.mapNotNull { pin ->
                            project(pin.world, v, p, bw, bh)?.let { pin to it }
                        }
                    } else if (screenPins.isNotEmpty()) {
                        // Empty pins, or a zero width, clear the overlay; the check avoids writing
                        // state on every frame when it is already empty.
                        screenPins = emptyList()
                    }
                },
            ) {
                // The model node is added only after the instance has been created from the
                // buffer.
                if (modelInstance != null) {
                    ModelNode(
                        modelInstance = modelInstance,
                        scale = Float3(MODEL_SCALE),
                    )
                }
            }

            // Pin-иконки поверх SceneView.
            screenPins.forEach { (pin, scr) ->
                if (scr.x.isFinite() && scr.y.isFinite()) {
                    // The focused note's pin is drawn at 36 dp, every other pin at 28 dp.
                    val pinSize = if (focusedNoteId != null && pin.noteId == focusedNoteId) 36.dp else 28.dp
                    Icon(
                        imageVector = Icons.Default.Place,
                        contentDescription = pin.title,
                        modifier = Modifier
                            // Острие иконки Place внизу по центру: смещаем на половину ширины и на высоту.
                            .offset { IntOffset((scr.x.roundToInt() - (pinSize / 2).roundToPx()), scr.y.roundToInt() - pinSize.roundToPx()) }
                            // Фокусная метка крупнее.
                            .size(pinSize)
                            .clickable { onPinClick(pin.noteId) },
                        tint = if (focusedNoteId == null || pin.noteId != focusedNoteId)
                            pinColor(pin.state)
                        else
                            Color(0xFF1565C0),
                    )
                }
            }

            // The mode switch only appears while a note is focused, since only then does the mode
            // change the camera distance.
            if (focusedNoteId != null) {
                ModeSegmentedControl(
                    mode = mode.value,
                    onChange = { mode.value = it },
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .padding(top = 20.dp),
                )
            }

            // Shown exactly while the two-tap selection is pending.
            if (awaitingEntityTap) {
                // Подсказка «Коснитесь ещё раз» и кнопка отмены выбора.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .padding(12.dp)
                        .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
                        .padding(start = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        "Коснитесь выбранного элемента ещё раз, чтобы поставить замечание",
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.weight(1f),
                    )
                    // Same reset as a background tap: the highlight is cleared unless it is the
                    // focus entity.
                    IconButton(onClick = { clearSelection() }) {
                        Icon(
                            Icons.Default.Close,
                            contentDescription = "Отменить выбор",
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }

            // Visible while the file is being read; it hides after a failure too, because the load
            // effect clears the flag in finally.
            if (isLoading.value) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
        }
    }
}

// Единый цвет меток независимо от состояния.
private fun pinColor(state: String): Color = Color(0xFFE53935)

/**
 * Замечания PDF-страницы → мировые метки через преобразование PDF → план модели.
 */
private fun buildPins(
    notes: List<StructureNote>,
    transformer: AlignmentTransformer?,
): List<Pin3D> {
    // Without a transformer no note can be placed, so no pins are produced at all.
    if (transformer == null) return emptyList()
    val result = ArrayList<Pin3D>(notes.size)
    for (np in notes) {
        // Недействительные Realm-объекты пропускаем.
        if (np is RealmModel && !RealmObject.isValid(np)) continue
        val px = np.pX
        val py = np.pY
        // NaN / Infinity в позицию не пропускаем.
        if (!px.isFinite() || !py.isFinite()) continue
        // The PDF point is mapped to plan coordinates, and the result is checked again so
        // non-finite values never reach the world position.
        val plan = transformer.pdfToModel(px, py)
        if (!plan[0].isFinite() || !plan[1].isFinite()) continue
        // A missing title becomes an empty string and a missing state becomes "open".
        result.add(
            Pin3D(
                noteId = np.id,
                title = np.title ?: "",
                state = np.state ?: "open",
                world = planToWorld(plan[0], plan[1], MODEL_SCALE, OFFSET_X, OFFSET_Z),
            ),
        )
    }
    return result
}

/**
 * Entity модели, содержащая точку: наименьший по объёму мировой AABB, включающий
 * точку по X/Z (по Y с допуском 1.5 м); иначе — ближайший к точке AABB.
 */
fun findEntityAt(engine: Engine, instance: FilamentInstance, point: Float3): Int {
    // Filament managers and scratch arrays are reused across all entities in the loop.
    val rm = engine.renderableManager
    val tm = engine.transformManager
    val localBox = FilamentBox()
    val worldMat = FloatArray(16)
    val corner = FloatArray(4)
    var bestEntity = 0
    var bestVol = Float.MAX_VALUE
    var fallbackEntity = 0
    var fallbackD2 = Float.MAX_VALUE
    // Each entity is tested against its own world AABB; the smallest box containing the point
    // wins, and the nearest box is tracked in parallel as a fallback.
    for (entity in instance.entities) {
        val rInst = rm.getInstance(entity)
        val tInst = tm.getInstance(entity)
        // Entities without a renderable or a transform have no box and are skipped.
        if (rInst == 0 || tInst == 0) continue

        rm.getAxisAlignedBoundingBox(rInst, localBox)
        tm.getWorldTransform(tInst, worldMat)

        // The world AABB is the min/max of the eight local corners after the world transform, so
        // rotated parts get a box that encloses them.
        var wMinX = Float.MAX_VALUE; var wMinY = Float.MAX_VALUE; var wMinZ = Float.MAX_VALUE
        var wMaxX = -Float.MAX_VALUE; var wMaxY = -Float.MAX_VALUE; var wMaxZ = -Float.MAX_VALUE
        for (dx in intArrayOf(-1, 1)) {
            for (dy in intArrayOf(-1, 1)) {
                for (dz in intArrayOf(-1, 1)) {
                    val lx = localBox.center[0] + dx * localBox.halfExtent[0]
                    val ly = localBox.center[1] + dy * localBox.halfExtent[1]
                    val lz = localBox.center[2] + dz * localBox.halfExtent[2]
                    Matrix.multiplyMV(corner, 0, worldMat, 0, floatArrayOf(lx, ly, lz, 1f), 0)
                    if (corner[0] < wMinX) wMinX = corner[0]; if (corner[0] > wMaxX) wMaxX = corner[0]
                    if (corner[1] < wMinY) wMinY = corner[1]; if (corner[1] > wMaxY) wMaxY = corner[1]
                    if (corner[2] < wMinZ) wMinZ = corner[2]; if (corner[2] > wMaxZ) wMaxZ = corner[2]
                }
            }
        }
        // Only X is checked for finiteness here; a box with non-finite X bounds is ignored.
        if (!wMinX.isFinite() || !wMaxX.isFinite()) continue

        val xOk = point.x in wMinX..wMaxX
        val zOk = point.z in wMinZ..wMaxZ
        val yTol = 1.5f
        val yOk = point.y in (wMinY - yTol)..(wMaxY + yTol)

        val vol = (wMaxX - wMinX) * (wMaxY - wMinY) * (wMaxZ - wMinZ)
        if (xOk && zOk && yOk) {
            // The smallest volume wins so that, when boxes are nested, the innermost element is
            // chosen.
            if (vol < bestVol) { bestVol = vol; bestEntity = entity }
        }

        // Distance per axis to the box, zero inside. Example: point x 5 with a box from 0 to 3
        // gives max(−5, max(0, 2)) = 2.
        val cx = max(wMinX - point.x, max(0f, point.x - wMaxX))
        val cy = max(wMinY - point.y, max(0f, point.y - wMaxY))
        val cz = max(wMinZ - point.z, max(0f, point.z - wMaxZ))
        val d2 = cx * cx + cy * cy + cz * cz
        if (d2 < fallbackD2) { fallbackD2 = d2; fallbackEntity = entity }
    }
    // Zero only when no entity has both components, or when none produced finite bounds.
    return if (bestEntity != 0) bestEntity else fallbackEntity
}

/**
 * 8 мировых углов локального AABB Filament-entity; null, если у entity нет
 * renderable- или transform-компонента.
 */
fun entityWorldCorners(engine: Engine, entity: Int): List<Float3>? {
    val rm = engine.renderableManager
    val rInst = rm.getInstance(entity)
    val tInst = engine.transformManager.getInstance(entity)
    // Zero instances mean the entity has no component of that kind.
    if (rInst == 0 || tInst == 0) return null
    val box = FilamentBox()
    rm.getAxisAlignedBoundingBox(rInst, box)
    val worldMat = FloatArray(16)
    engine.transformManager.getWorldTransform(tInst, worldMat)
    val out = ArrayList<Float3>(8)
    // Corners come in dx, dy, dz order from −1 to +1, with the world transform applied to each
    // local corner.
    for (dx in intArrayOf(-1, 1)) for (dy in intArrayOf(-1, 1)) for (dz in intArrayOf(-1, 1)) {
        val lx = box.center[0] + dx * box.halfExtent[0]
        val ly = box.center[1] + dy * box.halfExtent[1]
        val lz = box.center[2] + dz * box.halfExtent[2]
        val c = FloatArray(4)
        Matrix.multiplyMV(c, 0, worldMat, 0, floatArrayOf(lx, ly, lz, 1f), 0)
        out.add(Float3(c[0], c[1], c[2]))
    }
    return out
}

/**
 * Мировой луч через пиксель (px, py): инверсия (projection × view), точки на двух
 * глубинах NDC. Возвращает (начало, направление) или null.
 */
fun tapRay(
    px: Float, py: Float, w: Int, h: Int,
    view: FloatArray, projD: DoubleArray,
): Pair<FloatArray, FloatArray>? {
    // An empty area has no pixel mapping, so no ray.
    if (w <= 0 || h <= 0) return null
    val proj = FloatArray(16) { projD[it].toFloat() }
    val viewProj = FloatArray(16)
    // The combined matrix is projection × view; inverting it maps NDC back to world space.
    Matrix.multiplyMM(viewProj, 0, proj, 0, view, 0)
    val inv = FloatArray(16)
    // A singular matrix cannot be inverted, so no ray is returned.
    if (!Matrix.invertM(inv, 0, viewProj, 0)) return null
    // The pixel is converted to NDC. Example with width 1000: px 250 gives −0.5. Y is flipped, so
    // py 0 gives +1 at the top.
    val ndcX = px * 2f / w - 1f
    val ndcY = 1f - py * 2f / h
    // Unprojects the NDC point at the given depth and divides by w; a w near zero would blow up
    // the division, so it returns null.
    fun unproject(depth01: Float): FloatArray? {
        val q = FloatArray(4)
        Matrix.multiplyMV(q, 0, inv, 0, floatArrayOf(ndcX, ndcY, depth01, 1f), 0)
        if (abs(q[3]) < 1e-12f) return null
        return floatArrayOf(q[0] / q[3], q[1] / q[3], q[2] / q[3])
    }
    // Two depths on the same pixel give two points on one ray; the direction is their difference
    // and is not normalised.
    val a = unproject(0.2f) ?: return null
    val b = unproject(0.8f) ?: return null
    val d = floatArrayOf(b[0] - a[0], b[1] - a[1], b[2] - a[2])
    if (!d.all { it.isFinite() } || !a.all { it.isFinite() }) return null
    return a to d
}

/**
 * Пересечение луча (o + t·d) с мировым AABB, заданным его углами (slab-метод).
 * Возвращает ближайшую точку впереди луча или null при промахе.
 */
fun rayHitBox(o: FloatArray, d: FloatArray, corners: List<Float3>): Float3? {
    // Without corners there is no box to hit.
    if (corners.isEmpty()) return null
    val mn = floatArrayOf(corners.minOf { it.x }, corners.minOf { it.y }, corners.minOf { it.z })
    val mx = floatArrayOf(corners.maxOf { it.x }, corners.maxOf { it.y }, corners.maxOf { it.z })
    var tMin = Float.NEGATIVE_INFINITY
    var tMax = Float.POSITIVE_INFINITY
    for (i in 0..2) {
        // For a ray parallel to a slab, it misses unless the origin already lies between the
        // slab's bounds.
        if (abs(d[i]) < 1e-12f) {
            if (o[i] < mn[i] || o[i] > mx[i]) return null
        } else {
            // The slab entry and exit parameters are ordered, then narrowed to the overlap over
            // all axes; an empty overlap is a miss.
            var t1 = (mn[i] - o[i]) / d[i]
            var t2 = (mx[i] - o[i]) / d[i]
            if (t1 > t2) { val s = t1; t1 = t2; t2 = s }
            tMin = max(tMin, t1)
            tMax = min(tMax, t2)
            if (tMin > tMax) return null
        }
    }
    // A box entirely behind the origin is a miss. When the origin is inside the box, t is clamped
    // to 0 and the origin itself is returned.
    if (tMax < 0f) return null
    val t = max(tMin, 0f)
    // Example: o (0,0,0), d (1,0,0) and a box with x from 2 to 4 that contains y 0 and z 0 gives t
    // 2 and a hit at (2,0,0).
    val hit = Float3(o[0] + d[0] * t, o[1] + d[1] * t, o[2] + d[2] * t)
    return if (hit.x.isFinite() && hit.y.isFinite() && hit.z.isFinite()) hit else null
}

/**
 * Пересечение луча через пиксель (px, py) с горизонтальной плоскостью Y = planeY.
 */
fun tapToPlaneY(
    px: Float, py: Float,
    w: Int, h: Int,
    view: FloatArray,
    projD: DoubleArray,
    planeY: Float,
): Float3? {
    val ray = tapRay(px, py, w, h, view, projD) ?: return null
    val (og, dir) = ray
    // A ray almost parallel to the plane has no usable intersection.
    if (abs(dir[1]) < 1e-9f) return null
    // Example: origin y 10, direction y −2 and planeY 4 give t 3; x and z advance by three
    // direction steps.
    val t = (planeY - og[1]) / dir[1]
    val x = og[0] + dir[0] * t
    val z = og[2] + dir[2] * t
    if (!x.isFinite() || !z.isFinite()) return null
    return Float3(x, planeY, z)
}

/**
 * Переключатель режима камеры: «Обзор» / «Осмотр».
 */
@Composable
private fun ModeSegmentedControl(
    mode: ViewMode,
    onChange: (ViewMode) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The list order sets each segment's position and shape through itemShape(index, size).
    val options = listOf(
        ViewMode.OVERVIEW to "Обзор",
        ViewMode.INSPECTION to "Осмотр",
    )
    SingleChoiceSegmentedButtonRow(
        modifier = modifier
            .width(200.dp)
            .height(32.dp),
    ) {
        // The segment whose mode equals the current one is marked selected; a click reports that
        // mode to the caller.
        options.forEachIndexed { index, (opt, label) ->
            SegmentedButton(
                selected = mode == opt,
                onClick = { onChange(opt) },
                shape = SegmentedButtonDefaults.itemShape(index, options.size),
                icon = {},
                colors = SegmentedButtonDefaults.colors(
                    inactiveContainerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.92f),
                ),
            ) {
                Text(
                    label,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}
