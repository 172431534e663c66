/*
 * Renders a document as a zoomable PDF page and paints notes, drawn figures, a selection rectangle
 * and a highlight box over it, turning touch input into view-model events. PdfScreen collects
 * uiState from PdfViewModel and mirrors the fields needed while drawing through
 * rememberUpdatedState. It hands them to the PDFView onDraw callback, which calls drawNotes,
 * drawFigures, drawSelected and drawHighlight in that order, so each later layer paints over the
 * earlier ones. A PdfDrawViewComposable laid over the PDF captures a gesture, converts its two
 * corners to page percentages through PdfHelper and sends SaveFigure, UpdateArea or PinTapped. A
 * new selected area is then checked by computeRemovedFigures and hasIntersectedNotes to choose
 * between a delete-figures dialog and a notice that notes are in the way. One DrawBuffers instance
 * is reused by drawing, hit testing and conversion, so each caller reads a buffer before the next
 * call overwrites it.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnTapListener
import com.github.barteksc.pdfviewer.util.Constants
import java.io.File
import kotlin.math.pow
import kotlin.math.sqrt
import org.koin.androidx.compose.koinViewModel
import ru.zaltelin.cds.R
import ru.zaltelin.cds.components.ComposePdfDrawView
import ru.zaltelin.cds.domain.note.TappedNoteMark
import ru.zaltelin.cds.domain.usecase.image.MarkerImages
import ru.zaltelin.cds.entities.NoteTypeEntity
import ru.zaltelin.cds.entities.PdfFigureEntity
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.factories.PdfFigureFactory
import ru.zaltelin.cds.helpers.PdfHelper
import ru.zaltelin.cds.presentation.components.CdsScaffold
import ru.zaltelin.cds.presentation.screen.pdfview.components.BimButton3D
import ru.zaltelin.cds.presentation.screen.pdfview.components.DrawModesPanel
import ru.zaltelin.cds.presentation.screen.pdfview.components.ModelBottomSheet
import ru.zaltelin.cds.presentation.screen.pdfview.components.NoteDialogWithNavigation
import ru.zaltelin.cds.presentation.screen.pdfview.components.PdfDrawViewComposable
import ru.zaltelin.cds.presentation.screen.pdfview.components.ToolsPanel
import ru.zaltelin.cds.services.SystemSettingsService
import ru.zaltelin.cds.utils.draw.Figure

/**
 * Navigation callbacks are only invoked from button and dialog handlers. documentId is used only
 * when a drawn figure is turned into a PdfFigureEntity.
 */
@Composable
fun PdfScreen(
    documentId: Int,
    onBack: () -> Unit,
    onNavigateToNote: (StructureNote, Int, Int?, UserEntity, Boolean, Boolean) -> Unit,
    onNavigateToNotes: (UserEntity, Int, Int) -> Unit,
    onShowLayers: () -> Unit
) {
    val context = LocalContext.current
    // Every user action in this screen goes through viewModel.onEvent, and all displayed data
    // comes back through uiState.
    val viewModel = koinViewModel<PdfViewModel>()
    val uiState by viewModel.uiState.collectAsState()
    // Holds the last URI loaded into the PDFView. The AndroidView update block runs on every
    // recomposition, and this comparison keeps it from calling fromUri(...).load() again, which
    // would reload the document.
    var pdfUri by remember { mutableStateOf<Uri?>(null) }
    // Drives both the 3D button and the extra top offset of the tools panel, so the two stay in
    // step.
    val hasBimModel = uiState.linkedBimModelId != null
    var showRemoveFiguresDialog by remember { mutableStateOf(false) }
    var showCannotDeleteNotesDialog by remember { mutableStateOf(false) }
    // Figures found inside a selection wait here until the remove dialog closes. Every exit from
    // that dialog resets the list to empty.
    var pendingRemovedFigures by remember { mutableStateOf<List<PdfFigureEntity>>(emptyList()) }
    
    // Стейты для заметки
    val showNoteDialogState = remember { mutableStateOf(false) }
    // The State object is kept separately so PdfEffectCollector can open the note dialog by
    // writing to it. This delegate reads and writes the same value.
    var showNoteDialog by showNoteDialogState
    // Seeded from jumpNoteId only on first composition. Later changes to jumpNoteId do not reset
    // it.
    val selectedNoteIdState = remember { mutableStateOf<Int?>(uiState.jumpNoteId) }
    var selectedNoteId by selectedNoteIdState

    // rememberUpdatedState keeps values fresh inside onDraw
    val currentNoteTypes by rememberUpdatedState(uiState.noteTypes)
    // The onDraw lambda is installed once per loaded URI. It must read these updated-state
    // holders, because values captured from uiState at load time would keep drawing stale data.
    val currentFigures by rememberUpdatedState(uiState.figures)
    val currentJumpNoteId by rememberUpdatedState(uiState.jumpNoteId)
    val currentTappedNote by rememberUpdatedState(uiState.tappedNote)
    val currentSelectedArea by rememberUpdatedState(uiState.selectedArea)
    val currentHighlightBox by rememberUpdatedState(uiState.highlightBox)
    val currentImages by rememberUpdatedState(uiState.images)

    // Set through onViewCreated. Until then getPaint is not reachable, and the draw functions
    // receive a null paint.
    var pdfDrawView by remember { mutableStateOf<ComposePdfDrawView?>(null) }
    // A plain holder refreshed on every AndroidView update. The draw pass, tap listener, figure
    // conversion and dialogs all null-check it, since it stays empty until the first update runs.
    val pdfViewRef = remember { mutableStateOf<PDFView?>(null) }
    // Remembered so one instance lives across recompositions. Its isNovosel flag selects the bold
    // marker variants.
    val systemSettingsService = remember { SystemSettingsService(context) }

    // 3D model bottom sheet
    var focusedNoteId by remember { mutableStateOf<Int?>(null) }
    // Incremented on each focus request, so the bottom sheet gets a changed input even when
    // focusedNoteId repeats the previous id.
    var focusTick by remember { mutableIntStateOf(0) }
    // Switches the bottom sheet between full screen and normal size. The sheet itself shows
    // whenever modelFile is non-null.
    var showModelSheet by remember { mutableStateOf(false) }

    // Notes are refreshed whatever result the launched activity returns.
    val noteLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { viewModel.refreshNotes() }

    // Reusable scratch buffers for drawing and coordinate conversion
    val drawBuffers = remember {
        // The same arrays feed several callers in turn, so a filled buffer has to be read right
        // after the call that fills it.
        DrawBuffers()
    }

    // Remembered so AndroidView receives the same factory function on every recomposition.
    val pdfViewFactory = remember {
        { ctx: Context ->
            PDFView(ctx, null).apply {
                // Caps pinch and double-tap zoom at 15×.
                maxZoom = 15f
                // CACHE_SIZE is a static field of the viewer library. This assignment therefore
                // applies to every PDFView in the process, and it runs again each time the factory
                // builds a view.
                Constants.Cache.CACHE_SIZE = 1000
                // Draws the PDFView into a hardware layer.
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
            }
        }
    }

    // Recomputed only when notes or qualityChecked change. With qualityChecked true only notes
    // whose isQualityControl is 1 are kept. With it false only 0 is kept, so any other value, such
    // as 2, is hidden in both modes. A null notes list stays null.
    val filteredNotes = remember(uiState.notes, uiState.qualityChecked) {
        uiState.notes?.filter {
            if (uiState.qualityChecked) it.isQualityControl == 1 else it.isQualityControl == 0
        }
    }

    val currentFilteredNotes by rememberUpdatedState(filteredNotes)
    // Passed as a State to PdfEffectCollector so a side effect can set the model file and open the
    // 3D bottom sheet.
    val modelFileState = remember { mutableStateOf<File?>(null) }
    var modelFile by modelFileState
    // Passed unwrapped as State to the effect collector and tap listener, so they read the latest
    // uiState when an event arrives, not the value from their creation.
    val currentUiState = rememberUpdatedState(uiState)

    // Collect SideEffects
    LaunchedEffect(Unit) {
        // Keyed on Unit, so collection starts once and lasts as long as the composition. The
        // collector keeps the onBack and noteLauncher from the first composition.
        viewModel.sideEffects.collect(
            PdfEffectCollector(
                onBack, context, noteLauncher, onNavigateToNote, currentUiState,
                selectedNoteIdState, showNoteDialogState, modelFileState
            )
        )
    }

    // Redraw PDFView when the displayed data changes
    LaunchedEffect(uiState.notes, uiState.figures, uiState.qualityChecked, uiState.noteToMove, uiState.selectedArea, uiState.noteTypes, uiState.updateTrigger, uiState.tappedNote, uiState.jumpNoteId, uiState.highlightBox, uiState.images) {
        // PDFView is a classic View and does not observe Compose state. This requests a redraw on
        // the next animation frame, when onDraw reads the refreshed holders. updateTrigger is a
        // key so the view model can force a redraw without any other change.
        pdfViewRef.value?.postInvalidateOnAnimation()
    }

    // Show remove figures dialog when area is selected
    LaunchedEffect(uiState.selectedArea, uiState.figures) {
        // Runs when a selection appears or figures change while one is set. Geometry is taken from
        // the view's current page and zoom, so the selection is measured against that page's size.
        if (uiState.selectedArea != null && pdfViewRef.value != null) {
            val pdfView = pdfViewRef.value ?: return@LaunchedEffect
            val currentPage = pdfView.currentPage
            val pageSize = pdfView.getPageSize(currentPage)
            val pageWidth = pageSize.width
            val pageHeight = pageSize.height
            val zoom = pdfView.zoom
            
            // Converts both the selection and each figure into the same screen space before
            // testing overlap.
            val removedFigures = computeRemovedFigures(
                uiState.selectedArea!!, uiState.figures, pageWidth, pageHeight, zoom, drawBuffers.percentXYResult, drawBuffers.rectF
            )
            val hasIntersectedNotes = hasIntersectedNotes(uiState.selectedArea!!, currentFilteredNotes)
            // Figures take precedence. When both figures and notes fall inside the area, the
            // delete dialog opens and the note result is not used. The area stays set until a
            // dialog button clears it.
            if (removedFigures.isNotEmpty()) {
                pendingRemovedFigures = removedFigures
                showRemoveFiguresDialog = true
            } else {
                // Without figures the area is cleared at once. The notice dialog appears only if a
                // visible note lies inside the selection.
                if (hasIntersectedNotes) {
                    viewModel.onEvent(PdfEvent.UpdateArea(null))
                    showCannotDeleteNotesDialog = true
                } else {
                    viewModel.onEvent(PdfEvent.UpdateArea(null))
                }
            }
        }
    }

    // Focus the tapped note in the 3D model
    LaunchedEffect(uiState.tappedNote) {
        // Only acts while a 3D model file is open. The tick lets a repeated tap on the same note
        // refocus it.
        uiState.tappedNote?.let { tapped ->
            if (modelFile != null) {
                focusedNoteId = tapped.note.id
                focusTick += 1
            }
        }
    }

    // Focus the jump note in the 3D model
    LaunchedEffect(uiState.jumpNoteId) {
        // -1 means no jump note, so nothing is focused in that case.
        if (modelFile != null && uiState.jumpNoteId != -1) {
            focusedNoteId = uiState.jumpNoteId
            focusTick += 1
        }
    }

    LaunchedEffect(uiState.tappedNote) {
        uiState.tappedNote?.let { tapped ->
            if (modelFile != null) {
                focusedNoteId = tapped.note.id
                focusTick += 1
            }
        }
    }

    // The outer Box lets the 3D bottom sheet be laid out over the scaffold and aligned to its
    // bottom.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        CdsScaffold(
            title = uiState.title ?: "",
            onNavigateBack = onBack,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = ComposeColor.Black,
                scrolledContainerColor = ComposeColor.Black,
                navigationIconContentColor = ComposeColor.White,
                titleContentColor = ComposeColor.White,
                actionIconContentColor = ComposeColor.White
            ),
            actions = {
                IconButton(onClick = { viewModel.onEvent(PdfEvent.ChangeFavorite) }) {
                    // isFavorite selects both the drawable and the tint. Unspecified leaves the
                    // icon's own colours.
                    Icon(
                        painter = painterResource(id = if (uiState.isFavorite) R.drawable.ic_menu_favorites else R.drawable.ic_header_favorites_no),
                        contentDescription = null,
                        tint = if (uiState.isFavorite) ComposeColor.Yellow else ComposeColor.Unspecified
                    )
                }
                IconButton(onClick = {
                    val ue = uiState.userEntity
                    val pid = uiState.projectId
                    val sid = uiState.structureId
                    if (ue != null && pid != null && sid != null) {
                        // Navigates only when user, project and structure are all loaded.
                        // Otherwise the tap does nothing.
                        onNavigateToNotes(ue, pid, sid)
                    }
                }, content = ComposableSingletonsPdfScreen.notesIcon)
                IconButton(onClick = { onShowLayers() }, content = ComposableSingletonsPdfScreen.layersIcon)
            }
        ) { innerPadding ->
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // Hosts the PDF viewer. Its update block also refreshes pdfViewRef so callbacks
                // always reach the current view.
                AndroidView(
                    factory = pdfViewFactory,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                        .graphicsLayer { clip = false },
                    update = { view ->
                        pdfViewRef.value = view
                        uiState.pdfUri?.let { uri ->
                            if (uri != pdfUri) {
                                // pdfUri is recorded before loading, so a recomposition during
                                // loading sees the URI as already handled.
                                pdfUri = uri
                                // spacing(0) places pages edge to edge. The onDraw callback runs
                                // for each displayed page with that page's canvas.
                                view.fromUri(uri)
                                    .enableAntialiasing(true)
                                    .enableDoubletap(true)
                                    .spacing(0)
                                    .onDraw { canvas, _, _, displayedPage ->
                                        val zoom = view.zoom
                                        // Uses the size of the page being drawn (displayedPage).
                                        // The selection check instead uses the current page.
                                        val pageSize = view.getPageSize(displayedPage)
                                        val pageWidthReal = pageSize.width
                                        val pageHeightReal = pageSize.height
                                        // May be null before the overlay view exists. The same
                                        // paint is shared by notes and figures.
                                        val currentPaint = pdfDrawView?.getPaint()

                                        // Copies the visible clip into the shared Rect, so
                                        // drawNotes and drawFigures can skip anything fully
                                        // outside it.
                                        canvas.getClipBounds(drawBuffers.clipRect)

                                        // Notes are drawn first, so figures, the selection and the
                                        // highlight appear above markers.
                                        drawNotes(
                                            canvas = canvas,
                                            paint = currentPaint,
                                            pageWidth = pageWidthReal,
                                            pageHeight = pageHeightReal,
                                            zoom = zoom,
                                            context = context,
                                            filteredNotes = currentFilteredNotes,
                                            noteTypes = currentNoteTypes,
                                            tappedNote = currentTappedNote,
                                            jumpNoteId = currentJumpNoteId,
                                            markerAssets = currentImages,
                                            systemSettingsService = systemSettingsService,
                                            clipRect = drawBuffers.clipRect
                                        )

                                        // Reuses percentXYResult as scratch space for each
                                        // figure's four coordinates.
                                        drawFigures(
                                            canvas = canvas,
                                            paint = currentPaint,
                                            pageWidth = pageWidthReal,
                                            pageHeight = pageHeightReal,
                                            zoom = zoom,
                                            figures = currentFigures,
                                            percentXYResult = drawBuffers.percentXYResult,
                                            clipRect = drawBuffers.clipRect
                                        )

                                        // The selection rectangle is drawn over notes and figures
                                        // while an area is set.
                                        drawSelected(
                                            canvas = canvas,
                                            pageWidth = pageWidthReal,
                                            pageHeight = pageHeightReal,
                                            zoom = zoom,
                                            selectedArea = currentSelectedArea,
                                            tempXYArray = drawBuffers.percentXYResult,
                                            tempRectF = drawBuffers.rectF
                                        )

                                        // Drawn last, so the highlight box sits on top of
                                        // everything else.
                                        drawHighlight(
                                            canvas = canvas,
                                            highlightBox = currentHighlightBox,
                                            pageWidth = pageWidthReal,
                                            pageHeight = pageHeightReal,
                                            zoom = zoom
                                        )
                                    }
                                    .onTap(PdfTapListener(drawBuffers, viewModel, pdfViewRef, currentUiState))
                                    .load()
                            }
                        }
                    }
                )

                // Maps the tool to the overlay mode number. DRAW passes the user's chosen
                // drawMode, SELECT 4 and PIN 7, and any other tool 0. For example, with PIN
                // selected the overlay gets 7 whatever uiState.drawMode holds.
                val drawMode = when (uiState.selectedTool) {
                    ToolType.DRAW -> uiState.drawMode
                    ToolType.SELECT -> 4
                    ToolType.PIN -> 7
                    else -> 0
                }
                // The overlay is enabled only for these four tools.
                val isPdfViewCanvas = uiState.selectedTool in listOf(ToolType.DRAW, ToolType.SELECT, ToolType.ADD_NOTE, ToolType.PIN)

                // Returns a snapshot of the PDFView with its overlays, or null before layout while
                // width or height is 0. Each call allocates a new ARGB_8888 bitmap of width ×
                // height × 4 bytes, so 1080×2000 takes about 8.6 MB.
                val getBitmap = remember {
                    {
                        val currentPdfView = pdfViewRef.value
                        if (currentPdfView != null && currentPdfView.width > 0 && currentPdfView.height > 0) {
                            val bmp = android.graphics.Bitmap.createBitmap(currentPdfView.width, currentPdfView.height, android.graphics.Bitmap.Config.ARGB_8888)
                            val canvas = android.graphics.Canvas(bmp)
                            currentPdfView.draw(canvas)
                            bmp
                        } else {
                            null
                        }
                    }
                }

                // onFigureSaved converts both gesture corners from screen to scaled view
                // coordinates, then to percentages of the current page. Nothing is saved while the
                // page has zero size. After handling, the tool returns to PAN, so each tool choice
                // serves one gesture, and the view is invalidated to show the result.
                PdfDrawViewComposable(
                    drawMode = drawMode,
                    enabled = isPdfViewCanvas,
                    enableZoom = uiState.selectedTool == ToolType.PIN,
                    selectedTool = uiState.selectedTool,
                    onFigureSaved = { figure ->
                        val pdfView = pdfViewRef.value ?: return@PdfDrawViewComposable
                        val currentPage = pdfView.currentPage
                        val pageSize = pdfView.getPageSize(currentPage)
                        val pageWidth = pageSize.width
                        val pageHeight = pageSize.height
                        if (pageWidth <= 0f || pageHeight <= 0f) return@PdfDrawViewComposable
                        PdfHelper.getScaledXY(pdfView, figure.x0, figure.y0, drawBuffers.scaledXY)
                        val x0 = drawBuffers.scaledXY[0]; val y0 = drawBuffers.scaledXY[1]
                        PdfHelper.getScaledXY(pdfView, figure.x1, figure.y1, drawBuffers.scaledXY)
                        val x1 = drawBuffers.scaledXY[0]; val y1 = drawBuffers.scaledXY[1]
                        PdfHelper.convertXYP(x0, y0, pageWidth, pageHeight, drawBuffers.convertXYResult)
                        val x0p = drawBuffers.convertXYResult[0]; val y0p = drawBuffers.convertXYResult[1]
                        PdfHelper.convertXYP(x1, y1, pageWidth, pageHeight, drawBuffers.convertXYResult)
                        val x1p = drawBuffers.convertXYResult[0]; val y1p = drawBuffers.convertXYResult[1]
                        
                        when (uiState.selectedTool) {
                            ToolType.DRAW -> {
                                // The figure serialises its two percentage corners. The type
                                // string is the lowercased class simple name, so a class named
                                // Arrow yields "arrow", the value computeRemovedFigures matches.
                                val result = figure.generateOutputPercentPointsString(floatArrayOf(x0p, y0p), floatArrayOf(x1p, y1p))
                                val type = figure.javaClass.simpleName.lowercase()
                                // create must return a non-null entity here. A null result throws
                                // at the !! before any event is sent.
                                val newFigure = PdfFigureFactory.create(type, result, documentId, uiState.currentUserId)!!
                                viewModel.onEvent(PdfEvent.SaveFigure(newFigure))
                            }
                            ToolType.SELECT -> {
                                // Corners are stored in gesture order, unsorted. drawSelected and
                                // hasIntersectedNotes order them themselves.
                                viewModel.onEvent(PdfEvent.UpdateArea(SelectedArea(x0p, y0p, x1p, y1p)))
                            }
                            ToolType.PIN, ToolType.ADD_NOTE -> {
                                // PIN and ADD_NOTE use only the first corner as the note position.
                                viewModel.onEvent(PdfEvent.PinTapped(x0p, y0p))
                            }
                            else -> {}
                        }
                        viewModel.onEvent(PdfEvent.SelectTool(ToolType.PAN))
                        pdfView.invalidate()
                    },
                    onViewCreated = { pdfDrawView = it },
                    snapshotProvider = getBitmap,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                )

                // BIM button (3D model) — shown when a 3D model is linked
                if (hasBimModel) {
                    // Asks the view model to load the linked model. The resulting file arrives
                    // through the side-effect collector.
                    BimButton3D(
                        onClick = { viewModel.onEvent(PdfEvent.RequestLoad3DModel) },
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(
                                top = innerPadding.calculateTopPadding() + 16.dp,
                                end = innerPadding.calculateEndPadding(LayoutDirection.Ltr) + 10.dp
                            )
                    )
                }

                // Tool panels are hidden while the PDF is loading.
                if (!uiState.isPdfLoading) {
                    // With the BIM button shown, the panel starts 16 + 48 + 8 = 72 dp below the
                    // top padding so it clears the button. Otherwise it starts at 16 dp.
                    ToolsPanel(
                        selectedTool = uiState.selectedTool,
                        isDrawAllowed = uiState.isDrawAllowed,
                        isSelectEnabled = uiState.isSelectEnabled,
                        isSelectAllowed = uiState.isSelectAllowed,
                        isAddNoteAllowed = uiState.isAddNoteAllowed,
                        isMoveMode = uiState.noteToMove != null,
                        onMoveNote = { viewModel.onEvent(PdfEvent.CancelMoveNote) },
                        onToolSelected = { tool -> viewModel.onEvent(PdfEvent.SelectTool(tool)) },
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(
                                top = if (hasBimModel)
                                    innerPadding.calculateTopPadding() + 16.dp + 48.dp + 8.dp
                                else
                                    innerPadding.calculateTopPadding() + 16.dp,
                                end = innerPadding.calculateEndPadding(LayoutDirection.Ltr) + 10.dp
                            )
                    )

                    if (uiState.selectedTool == ToolType.DRAW) {
                        // Sub-panel of draw modes, shown only while DRAW is the selected tool.
                        DrawModesPanel(
                            drawMode = uiState.drawMode,
                            onDrawModeSelected = { viewModel.onEvent(PdfEvent.DrawMode(it)) },
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(
                                    top = innerPadding.calculateTopPadding() + 92.dp,
                                    end = 56.dp
                                )
                        )
                    }
                }
            }

            // The spinner covers the page while either the PDF or other data is loading.
            if (uiState.isPdfLoading || uiState.isLoading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        }

        // 3D model bottom sheet — rendered inside the Box so it overlays the Scaffold
        modelFile?.let { file ->
            ModelBottomSheet(
                modelFile = file,
                notes = uiState.notes,
                alignment = uiState.alignment,
                focusedNoteId = focusedNoteId,
                onPinClick = { viewModel.onEvent(PdfEvent.On3DPinSelected(it)) },
                onExpandClick = { showModelSheet = true },
                onCloseClick = {
                    modelFile = null
                    focusedNoteId = null
                    showModelSheet = false
                },
                onRemarkPlaced = { x, y ->
                    viewModel.onEvent(PdfEvent.CreateNoteFrom3D(x, y))
                    modelFile = null
                    focusedNoteId = null
                    showModelSheet = false
                },
                modifier = Modifier.align(Alignment.BottomCenter),
                focusTick = focusTick,
                fullScreen = showModelSheet,
                onFitClick = { showModelSheet = false }
            )
        }
    }

    // Informs the user that the selection touched notes. The area was already cleared before this
    // dialog opened.
    if (showCannotDeleteNotesDialog) {
        AlertDialog(
            onDismissRequest = { showCannotDeleteNotesDialog = false },
            text = { Text(stringResource(R.string.selected_area_intersects_with_notes)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        showCannotDeleteNotesDialog = false
                    }
                ) {
                    Text(stringResource(R.string.ok))
                }
            }
        )
    }

    // Copied into a local val so the null check smart-casts. A delegated var cannot be smart-cast.
    val safeSelectedNoteId = selectedNoteId
    if (showNoteDialog && safeSelectedNoteId != null) {
        // Looked up in the unfiltered notes list, so a note hidden by the quality filter can still
        // be shown.
        val selectedNote = uiState.notes?.firstOrNull { it.id == safeSelectedNoteId }
        if (selectedNote != null) {
            // Every action except previous and next closes the dialog and clears the selected id
            // before acting.
            NoteDialogWithNavigation(
                note = selectedNote,
                hasPreviousNote = uiState.hasPreviousNote,
                hasNextNote = uiState.hasNextNote,
                onDismiss = {
                    showNoteDialog = false
                    selectedNoteId = null
                },
                onOpen = {
                    showNoteDialog = false
                    selectedNoteId = null
                    uiState.projectId?.let { pid ->
                        uiState.userEntity?.let { ue ->
                            onNavigateToNote(selectedNote, pid, uiState.rootStructureId, ue, true, false)
                        }
                    }
                },
                onMove = {
                    showNoteDialog = false
                    selectedNoteId = null
                    viewModel.onEvent(PdfEvent.MoveNote(selectedNote))
                },
                onClone = {
                    showNoteDialog = false
                    selectedNoteId = null
                    viewModel.onEvent(PdfEvent.CloneNote(selectedNote))
                },
                onPrevious = { viewModel.onEvent(PdfEvent.PreviousNote(selectedNote.id)) },
                onNext = { viewModel.onEvent(PdfEvent.NextNote(selectedNote.id)) }
            )
        } else {
            // If the id matches no loaded note, both flags are cleared so the dialog does not
            // reopen by itself once such a note appears.
            showNoteDialog = false
            selectedNoteId = null
        }
    }

    // Shown as long as the view model holds a pending note. Both dismiss paths send
    // CancelCoordinateUpdate, and confirm sends the stored pending X and Y with the note id.
    uiState.pendingCoordinateUpdateNote?.let { noteToUpdate ->
        AlertDialog(
            onDismissRequest = { viewModel.onEvent(PdfEvent.CancelCoordinateUpdate) },
            title = { Text("Корректировать координаты?") },
            text = { Text("Вы действительно хотите переместить заметку сюда? Старые координаты будут потеряны, останутся только текущие.") },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.onEvent(PdfEvent.ConfirmCoordinateUpdate(
                            noteToUpdate.id,
                            uiState.pendingCoordinateX,
                            uiState.pendingCoordinateY
                        ))
                    }
                ) {
                    Text("ОК")
                }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.onEvent(PdfEvent.CancelCoordinateUpdate) }) {
                    Text("Отмена")
                }
            }
        )
    }

    // All three exits clear the pending list and the area and redraw. Only confirm sends
    // RemoveFigures, and it does so before the list is emptied, so the event carries the figures.
    if (showRemoveFiguresDialog) {
        AlertDialog(
            onDismissRequest = {
                showRemoveFiguresDialog = false
                pendingRemovedFigures = emptyList()
                viewModel.onEvent(PdfEvent.UpdateArea(null))
                pdfViewRef.value?.invalidate()
            },
            text = { Text(stringResource(R.string.delete_figures)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        showRemoveFiguresDialog = false
                        viewModel.onEvent(PdfEvent.RemoveFigures(pendingRemovedFigures))
                        pendingRemovedFigures = emptyList()
                        viewModel.onEvent(PdfEvent.UpdateArea(null))
                        pdfViewRef.value?.invalidate()
                    }
                ) {
                    Text(stringResource(R.string.delete))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showRemoveFiguresDialog = false
                        pendingRemovedFigures = emptyList()
                        viewModel.onEvent(PdfEvent.UpdateArea(null))
                        pdfViewRef.value?.invalidate()
                    }
                ) {
                    Text(stringResource(R.string.cancel))
                }
            }
        )
    }
}

/**
 * Converts the box's left and top edges and its right and bottom edges, each being the start
 * percentage plus the size. A box with xPercent a and widthPercent w spans the converted a to a +
 * w. The fill is drawn before the dashed stroke so the border stays visible.
 */
private fun drawHighlight(
    canvas: Canvas,
    highlightBox: HighlightBox?,
    pageWidth: Float,
    pageHeight: Float,
    zoom: Float
) {
    // Nothing is drawn while no highlight is set.
    highlightBox ?: return

    val sx = PdfHelper.convertPercentOnePoint(highlightBox.xPercent, pageWidth, zoom)
    val sy = PdfHelper.convertPercentOnePoint(highlightBox.yPercent, pageHeight, zoom)
    val ex = PdfHelper.convertPercentOnePoint(
        highlightBox.xPercent + highlightBox.widthPercent, pageWidth, zoom
    )
    val ey = PdfHelper.convertPercentOnePoint(
        highlightBox.yPercent + highlightBox.heightPercent, pageHeight, zoom
    )
    val rect = RectF(sx, sy, ex, ey)

    canvas.drawRect(rect, highlightFillPaint)
    canvas.drawRect(rect, highlightStrokePaint)
}

/**
 * Returns the figures touched by the selection. The selection is converted to screen coordinates
 * and ordered into tempRectF. Each figure's two points are converted the same way. Lines and
 * arrows use a segment test, circles use circleIntersect, and any other type uses its bounding
 * rectangle.
 */
private fun computeRemovedFigures(
    selectedArea: SelectedArea,
    figures: List<PdfFigureEntity>,
    pageWidth: Float,
    pageHeight: Float,
    zoom: Float,
    tempXYArray: FloatArray,
    tempRectF: RectF
): List<PdfFigureEntity> {
    val removed = mutableListOf<PdfFigureEntity>()
    
    val figureRect = floatArrayOf(
        selectedArea.xP0, selectedArea.yP0,
        selectedArea.xP1, selectedArea.yP1
    )

    PdfHelper.convertPercentsToXY(figureRect[0], figureRect[1], pageWidth, pageHeight, zoom, tempXYArray)
    PdfHelper.convertPercentsToXY(figureRect[2], figureRect[3], pageWidth, pageHeight, zoom, tempXYArray)
    
    // Selection corners in screen coordinates, with x scaled by page width and y by page height.
    val x0 = PdfHelper.convertPercentOnePoint(figureRect[0], pageWidth, zoom)
    val y0 = PdfHelper.convertPercentOnePoint(figureRect[1], pageHeight, zoom)
    val x1 = PdfHelper.convertPercentOnePoint(figureRect[2], pageWidth, zoom)
    val y1 = PdfHelper.convertPercentOnePoint(figureRect[3], pageHeight, zoom)
    
    tempXYArray[0] = x0
    tempXYArray[1] = y0
    tempXYArray[2] = x1
    tempXYArray[3] = y1
    
    // From here tempRectF holds the selection rectangle used for every figure.
    PdfHelper.pointsSort(tempXYArray, tempRectF)
    
    for (figure in figures) {
        // Figures whose data yields no points are skipped.
        val pData = figure.dataToPoints() ?: continue
        
        val fx0 = PdfHelper.convertPercentOnePoint(pData[0], pageWidth, zoom)
        val fy0 = PdfHelper.convertPercentOnePoint(pData[1], pageHeight, zoom)
        val fx1 = PdfHelper.convertPercentOnePoint(pData[2], pageWidth, zoom)
        val fy1 = PdfHelper.convertPercentOnePoint(pData[3], pageHeight, zoom)
        
        // Overwrites the selection corners in tempXYArray with the figure's points, so later code
        // must read the selection only from tempRectF.
        tempXYArray[0] = fx0
        tempXYArray[1] = fy0
        tempXYArray[2] = fx1
        tempXYArray[3] = fy1
        
        // A fresh RectF per figure, because RectF.intersect shrinks the rectangle it is called on.
        val fpRect = RectF()
        PdfHelper.pointsSort(tempXYArray, fpRect)
        
        // Intersection check
        when (figure.type) {
            "line", "arrow" -> {
                // The rectangle is widened by 12 / zoom on each side, e.g. 12 at zoom 1 and 4 at
                // zoom 3.
                if (segmentIntersectsRect(fx0, fy0, fx1, fy1, tempRectF, 12f / zoom)) {
                    removed.add(figure)
                }
            }
            "circle" -> {
                // Radius is the distance between the two stored points. For (100, 100) and (130,
                // 140) that is sqrt(30² + 40²) = 50.
                val radius = sqrt(
                    (tempXYArray[2] - tempXYArray[0]).toDouble().pow(2.0) +
                    (tempXYArray[3] - tempXYArray[1]).toDouble().pow(2.0)
                ).toFloat()
                if (PdfHelper.circleIntersect(
                    tempXYArray[0], tempXYArray[1],
                    tempRectF.left, tempRectF.top,
                    tempRectF.width(), tempRectF.height(),
                    radius
                )) {
                    removed.add(figure)
                }
            }
            else -> {
                // A figure of another type counts when its bounding rectangle overlaps the
                // selection or contains it.
                if (fpRect.intersect(tempRectF) || fpRect.contains(tempRectF)) {
                    removed.add(figure)
                }
            }
        }
    }
    
    return removed
}

/**
 * Liang–Barsky clipping against the rectangle widened by tolerance on every side. u1 tracks the
 * latest entry and u2 the earliest exit along the segment. For example, with rect 0..10 on both
 * axes, (-5, 5)→(5, 5) gives u1 = 0.5 and u2 = 1, so it intersects. For (-5, 20)→(5, 20), dy is 0
 * and bottom − y0 = −10, so it returns false.
 */
private fun segmentIntersectsRect(
    x0: Float, y0: Float, x1: Float, y1: Float,
    rect: RectF, tolerance: Float = 0f
): Boolean {
    val left = rect.left - tolerance
    val right = rect.right + tolerance
    val top = rect.top - tolerance
    val bottom = rect.bottom + tolerance

    // A zero-length segment reduces to a point-in-rectangle test, which also avoids dividing by p
    // values that are all zero.
    if (x0 == x1 && y0 == y1) {
        return x0 in left..right && y0 in top..bottom
    }

    val dx = x1 - x0
    val dy = y1 - y0

    val p = floatArrayOf(-dx, dx, -dy, dy)
    val q = floatArrayOf(x0 - left, right - x0, y0 - top, bottom - y0)

    var u1 = 0.0f
    var u2 = 1.0f

    for (i in 0..3) {
        // p == 0 means the segment is parallel to this edge. It is rejected only when it lies on
        // the outside, where q is negative.
        if (p[i] == 0.0f) {
            if (q[i] < 0.0f) return false
        } else {
            val t = q[i] / p[i]
            if (p[i] < 0.0f) {
                u1 = maxOf(u1, t)
            } else {
                u2 = minOf(u2, t)
            }
            if (u1 > u2) return false
        }
    }
    return true
}

/**
 * Fills percentXYResult with the two points' screen coordinates, scaling x values by page width
 * and y values by page height.
 */
private fun getFigureXY(
    figurePoints: FloatArray,
    pageWidth: Float,
    pageHeight: Float,
    zoom: Float,
    percentXYResult: FloatArray
) {
    percentXYResult[0] = PdfHelper.convertPercentOnePoint(figurePoints[0], pageWidth, zoom)
    percentXYResult[1] = PdfHelper.convertPercentOnePoint(figurePoints[1], pageHeight, zoom)
    percentXYResult[2] = PdfHelper.convertPercentOnePoint(figurePoints[2], pageWidth, zoom)
    percentXYResult[3] = PdfHelper.convertPercentOnePoint(figurePoints[3], pageHeight, zoom)
}

/**
 * Places a marker so its bottom centre sits on the note's point. A 40×60 marker at point (x, y) is
 * drawn at (x − 20, y − 60).
 */
private fun getNoteXY(
    px: Float,
    py: Float,
    pageWidth: Float,
    pageHeight: Float,
    zoom: Float,
    markerAssets: MarkerImages
): Pair<Float, Float> {
    val noteX = PdfHelper.convertPercentOnePoint(px, pageWidth, zoom) - (markerAssets.markerImageDanger.width / 2f)
    val noteY = PdfHelper.convertPercentOnePoint(py, pageHeight, zoom) - (markerAssets.markerImageDanger.height)
    return Pair(noteX, noteY)
}

/**
 * Picks the marker bitmap by precedence. Retention status 0 overrides everything, then "completed"
 * or "inwork" override the danger default. isJump selects the selected variants, which ignore
 * bold. Bold applies only when the note has a prescription and isNovosel is set. For example,
 * "completed" with retention 0 and no jump gives NoAttention or its bold form.
 */
private fun getMarkerImage(
    state: String,
    isJump: Boolean,
    retentionStatusId: Int,
    isHasPrescription: Boolean,
    markerAssets: MarkerImages,
    systemSettingsService: SystemSettingsService
): Bitmap {
    var bitmap: Bitmap = if (isJump) {
        markerAssets.markerImageSelectedDanger
    } else {
        if (isHasPrescription && systemSettingsService.isNovosel) markerAssets.markerImageDangerBold
        else markerAssets.markerImageDanger
    }

    if (state == "completed") {
        bitmap = if (isJump) markerAssets.markerImageSelectedSuccess
        else {
            if (isHasPrescription && systemSettingsService.isNovosel) markerAssets.markerImageSuccessBold
            else markerAssets.markerImageSuccess
        }
    } else if (state == "inwork") {
        bitmap = if (isJump) markerAssets.markerImageSelectedWarning
        else {
            if (isHasPrescription && systemSettingsService.isNovosel) markerAssets.markerImageWarningBold
            else markerAssets.markerImageWarning
        }
    }

    if (retentionStatusId == 0) {
        if (isJump) bitmap = markerAssets.markerImageNoAttentionSelected
        else {
            if (isHasPrescription && systemSettingsService.isNovosel) bitmap = markerAssets.markerImageNoAttentionBold
            else bitmap = markerAssets.markerImageNoAttention
        }
    }

    return bitmap
}

/**
 * Draws the main marker and the extra marks of each note whose type is enabled. It skips every
 * marker whose box lies fully outside the clip. It returns early when marker images are not loaded
 * yet or no notes pass the filter.
 */
private fun drawNotes(
    canvas: Canvas,
    paint: Paint?,
    pageWidth: Float,
    pageHeight: Float,
    zoom: Float,
    context: Context,
    filteredNotes: List<StructureNote>?,
    noteTypes: List<NoteTypeEntity>,
    tappedNote: TappedNoteMark?,
    jumpNoteId: Int,
    markerAssets: MarkerImages?,
    systemSettingsService: SystemSettingsService,
    clipRect: Rect
) {
    if (markerAssets == null || filteredNotes.isNullOrEmpty()) return

    val cl = clipRect.left.toFloat()
    val ct = clipRect.top.toFloat()
    val cr = clipRect.right.toFloat()
    val cb = clipRect.bottom.toFloat()

    val mw = markerAssets.markerImageDanger.width.toFloat()
    val mh = markerAssets.markerImageDanger.height.toFloat()
    val halfW = mw / 2f

    for (note in filteredNotes) {
        // Retention status 0 turns the note into the "no_attention" category. Any other status
        // keeps its own state.
        val stateValue = if (note.retentionStatusId == 0) "no_attention" else ""
        // A note type matches by note state (only when no retention status applies) or by the retention status
        val isEnabled = noteTypes.find {
            it.isEnabled && (it.status == note.state && stateValue.isEmpty() || it.status == stateValue)
        } != null
        
        if (!isEnabled) continue

        // Same bottom-centre anchoring as getNoteXY, using the danger bitmap's size for every
        // marker.
        val nx = PdfHelper.convertPercentOnePoint(note.pX, pageWidth, zoom) - halfW
        val ny = PdfHelper.convertPercentOnePoint(note.pY, pageHeight, zoom) - mh
        
        var bitmap: Bitmap? = null

        // A marker is drawn only if its box overlaps the clip. With a clip starting at x 0, nx =
        // −50 and mw = 40 give nx + mw = −10 < 0, so it is skipped.
        if (!(nx + mw < cl || nx > cr || ny + mh < ct || ny > cb)) {
            val isJump = (jumpNoteId != -1 && jumpNoteId == note.id) || 
                        (tappedNote != null && tappedNote.note.getUuid(context) == note.getUuid(context))
            
            bitmap = getMarkerImage(note.state, isJump, note.retentionStatusId, note.isHasPrescription, markerAssets, systemSettingsService)
            canvas.drawBitmap(bitmap, nx, ny, paint)
        }

        // Extra marks reuse the main marker's bitmap. When the main marker was off-screen, bitmap
        // is null and the image is chosen again for each visible extra.
        val noteExtraMarks = note.noteExtraMarks
        if (noteExtraMarks != null) {
            for (extra in noteExtraMarks) {
                val enx = PdfHelper.convertPercentOnePoint(extra.pX, pageWidth, zoom) - halfW
                val eny = PdfHelper.convertPercentOnePoint(extra.pY, pageHeight, zoom) - mh
                
                if (!(enx + mw < cl || enx > cr || eny + mh < ct || eny > cb)) {
                    val finalBitmap = bitmap ?: getMarkerImage(note.state, (jumpNoteId != -1 && jumpNoteId == note.id) || 
                        (tappedNote != null && tappedNote.note.getUuid(context) == note.getUuid(context)), 
                        note.retentionStatusId, note.isHasPrescription, markerAssets, systemSettingsService)
                    
                    canvas.drawBitmap(finalBitmap, enx, eny, paint)
                }
            }
        }
    }
}

/**
 * Builds a drawable Figure from each stored figure's two screen points and draws it. Figures whose
 * bounding box misses the clip are skipped before any object is created.
 */
private fun drawFigures(
    canvas: Canvas,
    paint: Paint?,
    pageWidth: Float,
    pageHeight: Float,
    zoom: Float,
    figures: List<PdfFigureEntity>,
    percentXYResult: FloatArray,
    clipRect: Rect
) {
    val cl = clipRect.left.toFloat()
    val ct = clipRect.top.toFloat()
    val cr = clipRect.right.toFloat()
    val cb = clipRect.bottom.toFloat()

    for (figure in figures) {
        val pData = figure.dataToPoints() ?: continue
        getFigureXY(pData, pageWidth, pageHeight, zoom, percentXYResult)

        val fMinX = minOf(percentXYResult[0], percentXYResult[2])
        val fMaxX = maxOf(percentXYResult[0], percentXYResult[2])
        val fMinY = minOf(percentXYResult[1], percentXYResult[3])
        val fMaxY = maxOf(percentXYResult[1], percentXYResult[3])

        if (fMaxX < cl || fMinX > cr || fMaxY < ct || fMinY > cb) continue

        val f = Figure.create(
            figure.type, percentXYResult[0], percentXYResult[1], percentXYResult[2], percentXYResult[3]
        )
        f.drawOnPdf(canvas, paint)
    }
}

/**
 * Grey fill at alpha 128 of 255, about half transparent, for the selection area.
 */
private val selectionPaint = Paint().apply {
    color = Color.parseColor("#808080")
    alpha = 128
    style = Paint.Style.FILL
    strokeWidth = 2f
}

/**
 * Solid dark border drawn over the selection fill.
 */
private val selectionBorderPaint = Paint().apply {
    color = Color.parseColor("#404040")
    style = Paint.Style.STROKE
    strokeWidth = 2f
}

/**
 * Red fill at alpha 40 of 255, so the page stays readable under the highlight.
 */
private val highlightFillPaint = Paint().apply {
    color = android.graphics.Color.RED
    alpha = 40
    style = Paint.Style.FILL
    isAntiAlias = true
}

/**
 * Dashed red border with 10 px dashes and 10 px gaps, 4 px wide.
 */
private val highlightStrokePaint = Paint().apply {
    color = android.graphics.Color.RED
    style = Paint.Style.STROKE
    strokeWidth = 4f
    isAntiAlias = true
    pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
}

/**
 * Orders the two selection corners into tempRectF, so a selection dragged in any direction draws
 * as a proper rectangle.
 */
private fun drawSelected(
    canvas: Canvas,
    pageWidth: Float,
    pageHeight: Float,
    zoom: Float,
    selectedArea: SelectedArea?,
    tempXYArray: FloatArray,
    tempRectF: RectF
) {
    selectedArea ?: return

    tempXYArray[0] = PdfHelper.convertPercentOnePoint(selectedArea.xP0, pageWidth, zoom)
    tempXYArray[1] = PdfHelper.convertPercentOnePoint(selectedArea.yP0, pageHeight, zoom)
    tempXYArray[2] = PdfHelper.convertPercentOnePoint(selectedArea.xP1, pageWidth, zoom)
    tempXYArray[3] = PdfHelper.convertPercentOnePoint(selectedArea.yP1, pageHeight, zoom)
    PdfHelper.pointsSort(tempXYArray, tempRectF)

    canvas.drawRect(tempRectF, selectionPaint)
    canvas.drawRect(tempRectF, selectionBorderPaint)
}

/**
 * Works in percentage space, not screen space, and checks only each note's main point, not its
 * extra marks. The caller passes the filtered notes, so notes hidden by the quality filter never
 * block a deletion.
 */
private fun hasIntersectedNotes(
    selectedArea: SelectedArea,
    notes: List<StructureNote>?
): Boolean {
    if (notes.isNullOrEmpty()) return false

    val minX = minOf(selectedArea.xP0, selectedArea.xP1)
    val maxX = maxOf(selectedArea.xP0, selectedArea.xP1)
    val minY = minOf(selectedArea.yP0, selectedArea.yP1)
    val maxY = maxOf(selectedArea.yP0, selectedArea.yP1)

    for (note in notes) {
        val nx = note.pX
        val ny = note.pY
        // Grows the box by 0.01 on each side. For xP0 0.5 and xP1 0.2 the x range becomes
        // 0.19..0.51, so a note at x 0.505 counts as inside.
        val tolerance = 0.01f
        if (nx >= minX - tolerance && nx <= maxX + tolerance &&
            ny >= minY - tolerance && ny <= maxY + tolerance) {
            return true
        }
    }
    return false
}
