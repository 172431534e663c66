/*
 * Maps the notes_list_item layout onto one immutable object with twenty-two typed view fields:
 * text views for people, organizations, dates and counts, image indicators, a checkbox, a navigate
 * button, a status card and a BreadcrumbsLayout. inflate builds the layout detached and hands its
 * root to bind. bind resolves the child IDs in alphabetical order of field name, takes the root
 * itself as noteItem, and passes all results to the private constructor. A lookup that returns
 * null aborts the whole binding with a NullPointerException naming that ID, so a partly filled
 * binding is never produced.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.components.BreadcrumbsLayout;

public final class NotesListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView author;

  /**
   * A view type from the app's own components package, found through the same generic lookup as
   * the platform widgets.
   */
  @NonNull
  public final BreadcrumbsLayout breadcrumbsLayout;

  @NonNull
  public final ImageButton btnNavigate;

  @NonNull
  public final CheckBox checkNote;

  @NonNull
  public final ImageView comments;

  @NonNull
  public final TextView dates;

  @NonNull
  public final ConstraintLayout datesBg;

  @NonNull
  public final ImageView docAttach;

  @NonNull
  public final TextView executor;

  @NonNull
  public final TextView executorOrganization;

  @NonNull
  public final ImageView files;

  /**
   * Holds the view whose layout ID is id. The field name clashes with the int id local in bind,
   * which therefore calls its lookup result idView.
   */
  @NonNull
  public final TextView id;

  @NonNull
  public final ImageView images;

  @NonNull
  public final TextView imagesCount;

  @NonNull
  public final ImageView important;

  @NonNull
  public final ImageView isCounterparty;

  @NonNull
  public final TextView name;

  /**
   * Refers to the same object as rootView, exposed as a public LinearLayout field so callers can
   * reach the root by name as well as through getRoot.
   */
  @NonNull
  public final LinearLayout noteItem;

  @NonNull
  public final TextView organization;

  @NonNull
  public final ImageView prescription;

  @NonNull
  public final ImageView reopened;

  @NonNull
  public final CardView status;

  /**
   * Parameters follow the field order and the argument order used in bind. There are eight
   * ImageView and eight TextView parameters, so swapping two of the same type still compiles but
   * wires the wrong view.
   */
  private NotesListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView author,
      @NonNull BreadcrumbsLayout breadcrumbsLayout, @NonNull ImageButton btnNavigate,
      @NonNull CheckBox checkNote, @NonNull ImageView comments, @NonNull TextView dates,
      @NonNull ConstraintLayout datesBg, @NonNull ImageView docAttach, @NonNull TextView executor,
      @NonNull TextView executorOrganization, @NonNull ImageView files, @NonNull TextView id,
      @NonNull ImageView images, @NonNull TextView imagesCount, @NonNull ImageView important,
      @NonNull ImageView isCounterparty, @NonNull TextView name, @NonNull LinearLayout noteItem,
      @NonNull TextView organization, @NonNull ImageView prescription, @NonNull ImageView reopened,
      @NonNull CardView status) {
    this.rootView = rootView;
    this.author = author;
    this.breadcrumbsLayout = breadcrumbsLayout;
    this.btnNavigate = btnNavigate;
    this.checkNote = checkNote;
    this.comments = comments;
    this.dates = dates;
    this.datesBg = datesBg;
    this.docAttach = docAttach;
    this.executor = executor;
    this.executorOrganization = executorOrganization;
    this.files = files;
    this.id = id;
    this.images = images;
    this.imagesCount = imagesCount;
    this.important = important;
    this.isCounterparty = isCounterparty;
    this.name = name;
    this.noteItem = noteItem;
    this.organization = organization;
    this.prescription = prescription;
    this.reopened = reopened;
    this.status = status;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the item root itself rather than parent. When
    // attachToParent is true the root is added manually, which needs a non-null parent.
    View root = inflater.inflate(R.layout.notes_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotesListItemBinding bind(@NonNull View rootView) {
    // id tracks the current lookup across all twenty-one child searches. After a break it still
    // holds the ID that came back null: if author through name resolve but organization is
    // missing, the exception names organization.
    int id;
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.breadcrumbsLayout;
      BreadcrumbsLayout breadcrumbsLayout = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumbsLayout == null) {
        break missingId;
      }

      id = R.id.btn_navigate;
      ImageButton btnNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnNavigate == null) {
        break missingId;
      }

      id = R.id.checkNote;
      CheckBox checkNote = ViewBindings.findChildViewById(rootView, id);
      if (checkNote == null) {
        break missingId;
      }

      id = R.id.comments;
      ImageView comments = ViewBindings.findChildViewById(rootView, id);
      if (comments == null) {
        break missingId;
      }

      id = R.id.dates;
      TextView dates = ViewBindings.findChildViewById(rootView, id);
      if (dates == null) {
        break missingId;
      }

      id = R.id.datesBg;
      ConstraintLayout datesBg = ViewBindings.findChildViewById(rootView, id);
      if (datesBg == null) {
        break missingId;
      }

      id = R.id.doc_attach;
      ImageView docAttach = ViewBindings.findChildViewById(rootView, id);
      if (docAttach == null) {
        break missingId;
      }

      id = R.id.executor;
      TextView executor = ViewBindings.findChildViewById(rootView, id);
      if (executor == null) {
        break missingId;
      }

      id = R.id.executor_organization;
      TextView executorOrganization = ViewBindings.findChildViewById(rootView, id);
      if (executorOrganization == null) {
        break missingId;
      }

      id = R.id.files;
      ImageView files = ViewBindings.findChildViewById(rootView, id);
      if (files == null) {
        break missingId;
      }

      // Stored as idView because the local id already carries the resource ID used for the error
      // message.
      id = R.id.id;
      TextView idView = ViewBindings.findChildViewById(rootView, id);
      if (idView == null) {
        break missingId;
      }

      id = R.id.images;
      ImageView images = ViewBindings.findChildViewById(rootView, id);
      if (images == null) {
        break missingId;
      }

      id = R.id.images_count;
      TextView imagesCount = ViewBindings.findChildViewById(rootView, id);
      if (imagesCount == null) {
        break missingId;
      }

      id = R.id.important;
      ImageView important = ViewBindings.findChildViewById(rootView, id);
      if (important == null) {
        break missingId;
      }

      id = R.id.is_counterparty;
      ImageView isCounterparty = ViewBindings.findChildViewById(rootView, id);
      if (isCounterparty == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // noteItem needs no search, because it is the root view itself. This step cannot reach the
      // missing-ID branch; it throws ClassCastException instead if the root is not a LinearLayout.
      LinearLayout noteItem = (LinearLayout) rootView;

      id = R.id.organization;
      TextView organization = ViewBindings.findChildViewById(rootView, id);
      if (organization == null) {
        break missingId;
      }

      id = R.id.prescription;
      ImageView prescription = ViewBindings.findChildViewById(rootView, id);
      if (prescription == null) {
        break missingId;
      }

      id = R.id.reopened;
      ImageView reopened = ViewBindings.findChildViewById(rootView, id);
      if (reopened == null) {
        break missingId;
      }

      id = R.id.status;
      CardView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // Arguments must line up one to one with the constructor parameters. rootView and noteItem
      // both receive the same root object.
      return new NotesListItemBinding((LinearLayout) rootView, author, breadcrumbsLayout,
          btnNavigate, checkNote, comments, dates, datesBg, docAttach, executor,
          executorOrganization, files, idView, images, imagesCount, important, isCounterparty, name,
          noteItem, organization, prescription, reopened, status);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message shows
    // a readable resource name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
