/*
 * Holds typed references to every view of the PDF screen layout, so callers never repeat id
 * lookups. The one-argument inflate calls the three-argument form, which inflates the layout and
 * passes its root to bind. bind finds each required child, then builds the instance through the
 * private constructor. If any required child is absent, bind throws a NullPointerException naming
 * its id, so a binding is returned only when every reference is present. The nested preloader
 * layout gets its own binding object, and the container field is the root view itself.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.appbar.AppBarLayout;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.components.PdfAddNoteView;
import ru.zaltelin.cds.components.PdfDrawView;
import ru.zaltelin.cds.components.PdfSelectView;

public final class ActivityPdfBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. It is the same object as pdfContainer.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final PdfAddNoteView addNoteView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final ImageButton drawButton;

  @NonNull
  public final LinearLayout drawButtonsLayout;

  @NonNull
  public final PdfDrawView drawView;

  @NonNull
  public final ImageButton modeArrowButton;

  @NonNull
  public final ImageButton modeCircleButton;

  @NonNull
  public final ImageButton modeCrossButton;

  @NonNull
  public final ImageButton modeFreeButton;

  @NonNull
  public final ImageButton modeLineButton;

  @NonNull
  public final ImageButton modeRectButton;

  @NonNull
  public final ImageButton panButton;

  @NonNull
  public final AppBarLayout pdfAppbarLayout;

  /**
   * Not looked up by id: bind assigns the root view here, so this field and getRoot refer to one
   * view.
   */
  @NonNull
  public final CoordinatorLayout pdfContainer;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final ImageButton pinButton;

  @NonNull
  public final ImageButton pinDropButton;

  @NonNull
  public final ImageButton pinReplaceButton;

  /**
   * Binding for the included preloader layout rather than a single view; the views inside it are
   * reached through this object.
   */
  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final ImageButton selectButton;

  @NonNull
  public final PdfSelectView selectView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPdfBinding(@NonNull CoordinatorLayout rootView, @NonNull PdfAddNoteView addNoteView,
      @NonNull LinearLayout buttonsLayout, @NonNull ImageButton drawButton,
      @NonNull LinearLayout drawButtonsLayout, @NonNull PdfDrawView drawView,
      @NonNull ImageButton modeArrowButton, @NonNull ImageButton modeCircleButton,
      @NonNull ImageButton modeCrossButton, @NonNull ImageButton modeFreeButton,
      @NonNull ImageButton modeLineButton, @NonNull ImageButton modeRectButton,
      @NonNull ImageButton panButton, @NonNull AppBarLayout pdfAppbarLayout,
      @NonNull CoordinatorLayout pdfContainer, @NonNull PDFView pdfView,
      @NonNull ImageButton pinButton, @NonNull ImageButton pinDropButton,
      @NonNull ImageButton pinReplaceButton, @NonNull PreloaderBinding preloader,
      @NonNull ImageButton selectButton, @NonNull PdfSelectView selectView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addNoteView = addNoteView;
    this.buttonsLayout = buttonsLayout;
    this.drawButton = drawButton;
    this.drawButtonsLayout = drawButtonsLayout;
    this.drawView = drawView;
    this.modeArrowButton = modeArrowButton;
    this.modeCircleButton = modeCircleButton;
    this.modeCrossButton = modeCrossButton;
    this.modeFreeButton = modeFreeButton;
    this.modeLineButton = modeLineButton;
    this.modeRectButton = modeRectButton;
    this.panButton = panButton;
    this.pdfAppbarLayout = pdfAppbarLayout;
    this.pdfContainer = pdfContainer;
    this.pdfView = pdfView;
    this.pinButton = pinButton;
    this.pinDropButton = pinDropButton;
    this.pinReplaceButton = pinReplaceButton;
    this.preloader = preloader;
    this.selectButton = selectButton;
    this.selectView = selectView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout is inflated without parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view afterwards, so the result is the layout
    // root rather than the parent that LayoutInflater returns when attaching. If attachToParent is
    // true, parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error below.
    int id;
    // Each step stores the id before searching, so when a lookup returns null and breaks out, id
    // still names that view. Lookups run in a fixed order and the first missing view ends the
    // search; for example, if both drawView and toolbar are absent, only drawView is reported.
    missingId: {
      id = R.id.addNoteView;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // returns null when nothing matches. The result is cast to the declared type on assignment,
      // so a view with the right id but the wrong class throws ClassCastException instead.
      PdfAddNoteView addNoteView = ViewBindings.findChildViewById(rootView, id);
      if (addNoteView == null) {
        break missingId;
      }

      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.drawButton;
      ImageButton drawButton = ViewBindings.findChildViewById(rootView, id);
      if (drawButton == null) {
        break missingId;
      }

      id = R.id.drawButtonsLayout;
      LinearLayout drawButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawButtonsLayout == null) {
        break missingId;
      }

      id = R.id.drawView;
      PdfDrawView drawView = ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      id = R.id.modeArrowButton;
      ImageButton modeArrowButton = ViewBindings.findChildViewById(rootView, id);
      if (modeArrowButton == null) {
        break missingId;
      }

      id = R.id.modeCircleButton;
      ImageButton modeCircleButton = ViewBindings.findChildViewById(rootView, id);
      if (modeCircleButton == null) {
        break missingId;
      }

      id = R.id.modeCrossButton;
      ImageButton modeCrossButton = ViewBindings.findChildViewById(rootView, id);
      if (modeCrossButton == null) {
        break missingId;
      }

      id = R.id.modeFreeButton;
      ImageButton modeFreeButton = ViewBindings.findChildViewById(rootView, id);
      if (modeFreeButton == null) {
        break missingId;
      }

      id = R.id.modeLineButton;
      ImageButton modeLineButton = ViewBindings.findChildViewById(rootView, id);
      if (modeLineButton == null) {
        break missingId;
      }

      id = R.id.modeRectButton;
      ImageButton modeRectButton = ViewBindings.findChildViewById(rootView, id);
      if (modeRectButton == null) {
        break missingId;
      }

      id = R.id.panButton;
      ImageButton panButton = ViewBindings.findChildViewById(rootView, id);
      if (panButton == null) {
        break missingId;
      }

      id = R.id.pdf_appbar_layout;
      AppBarLayout pdfAppbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (pdfAppbarLayout == null) {
        break missingId;
      }

      // The root is the container, so no lookup is needed. This cast throws ClassCastException if
      // the layout root is not a CoordinatorLayout. id is not updated because this step cannot
      // break out.
      CoordinatorLayout pdfContainer = (CoordinatorLayout) rootView;

      id = R.id.pdfView;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.pinButton;
      ImageButton pinButton = ViewBindings.findChildViewById(rootView, id);
      if (pinButton == null) {
        break missingId;
      }

      id = R.id.pinDropButton;
      ImageButton pinDropButton = ViewBindings.findChildViewById(rootView, id);
      if (pinDropButton == null) {
        break missingId;
      }

      id = R.id.pinReplaceButton;
      ImageButton pinReplaceButton = ViewBindings.findChildViewById(rootView, id);
      if (pinReplaceButton == null) {
        break missingId;
      }

      id = R.id.preloader;
      // Found as a plain View because it is the root of an included layout.
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      // PreloaderBinding.bind resolves the included layout's own children into a separate binding
      // stored in the preloader field.
      PreloaderBinding binding_preloader = PreloaderBinding.bind(preloader);

      id = R.id.selectButton;
      ImageButton selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.selectView;
      PdfSelectView selectView = ViewBindings.findChildViewById(rootView, id);
      if (selectView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the private rootView
      // field, which makes it the same object as pdfContainer.
      return new ActivityPdfBinding((CoordinatorLayout) rootView, addNoteView, buttonsLayout,
          drawButton, drawButtonsLayout, drawView, modeArrowButton, modeCircleButton,
          modeCrossButton, modeFreeButton, modeLineButton, modeRectButton, panButton,
          pdfAppbarLayout, pdfContainer, pdfView, pinButton, pinDropButton, pinReplaceButton,
          binding_preloader, selectButton, selectView, toolbar);
    }
    // Converts the numeric id into its full resource name for the message, for example
    // "ru.zaltelin.cds:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name in the message shows, in a crash report, which required view the layout
    // lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
