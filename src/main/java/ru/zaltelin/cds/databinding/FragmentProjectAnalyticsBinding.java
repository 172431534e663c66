/*
 * Gives the project analytics screen typed handles on a NestedScrollView root. The root holds a
 * report spinner, a line chart and a horizontal bar chart, period labels, start and end cards with
 * hints, and five included layouts, each wrapped in its own binding. inflate builds the tree from
 * fragment_project_analytics and passes it to bind. bind walks fifteen IDs in a fixed order and
 * either returns a binding with all fifteen fields set or throws NullPointerException naming the
 * first absent ID. No field here aliases the root.
 */
package ru.zaltelin.cds.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;

import ru.zaltelin.cds.R;

public final class FragmentProjectAnalyticsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * A nested binding built from the view found under the archiveMode ID; its inner views are
   * reached through it rather than through this class.
   */
  @NonNull
  public final ArchiveModeBinding archiveMode;

  @NonNull
  public final AppCompatSpinner changeReport;

  @NonNull
  public final TextView dateEndPeriodLabel;

  @NonNull
  public final TextView dateStartPeriodLabel;

  /**
   * Like archiveMode, noPermissions, preloader and projectBreadcrumbs, this is a binding of an
   * included layout, not a plain view.
   */
  @NonNull
  public final EmptyBinding empty;

  @NonNull
  public final CardView endCard;

  @NonNull
  public final TextView endHint;

  @NonNull
  public final NoPermissionsBinding noPermissions;

  @NonNull
  public final PreloaderBinding preloader;

  @NonNull
  public final ProjectBreadcrumbsBinding projectBreadcrumbs;

  /**
   * Both charts are held as their concrete chart classes, so callers can configure them without
   * casting.
   */
  @NonNull
  public final LineChart reportConsolidatedChart;

  @NonNull
  public final TextView reportDescription;

  @NonNull
  public final HorizontalBarChart reportHorizontalBarChart;

  @NonNull
  public final CardView startCard;

  @NonNull
  public final TextView startHint;

  /**
   * Takes sixteen parameters, the root followed by the fifteen fields, in the same order bind
   * passes them. It is private so only bind, after its checks, can call it.
   */
  private FragmentProjectAnalyticsBinding(@NonNull NestedScrollView rootView,
      @NonNull ArchiveModeBinding archiveMode, @NonNull AppCompatSpinner changeReport,
      @NonNull TextView dateEndPeriodLabel, @NonNull TextView dateStartPeriodLabel,
      @NonNull EmptyBinding empty, @NonNull CardView endCard, @NonNull TextView endHint,
      @NonNull NoPermissionsBinding noPermissions, @NonNull PreloaderBinding preloader,
      @NonNull ProjectBreadcrumbsBinding projectBreadcrumbs,
      @NonNull LineChart reportConsolidatedChart, @NonNull TextView reportDescription,
      @NonNull HorizontalBarChart reportHorizontalBarChart, @NonNull CardView startCard,
      @NonNull TextView startHint) {
    this.rootView = rootView;
    this.archiveMode = archiveMode;
    this.changeReport = changeReport;
    this.dateEndPeriodLabel = dateEndPeriodLabel;
    this.dateStartPeriodLabel = dateStartPeriodLabel;
    this.empty = empty;
    this.endCard = endCard;
    this.endHint = endHint;
    this.noPermissions = noPermissions;
    this.preloader = preloader;
    this.projectBreadcrumbs = projectBreadcrumbs;
    this.reportConsolidatedChart = reportConsolidatedChart;
    this.reportDescription = reportDescription;
    this.reportHorizontalBarChart = reportHorizontalBarChart;
    this.startCard = startCard;
    this.startHint = startHint;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProjectAnalyticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the tree unattached; the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProjectAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach off so the layout root itself is returned, then attaches by hand when
    // asked; a null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_project_analytics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProjectAnalyticsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // IDs are searched exactly as spelled in the layout, whatever their naming style
    // (change_report beside endCard). Each assignment to id comes before its search, so a break
    // leaves id pointing at the absent view.
    missingId: {
      id = R.id.archiveMode;
      // Included layouts are first found as plain Views, and the wrapping bind call runs only
      // after a non-null result, so an absent include raises the same error as an absent widget.
      View archiveMode = ViewBindings.findChildViewById(rootView, id);
      if (archiveMode == null) {
        break missingId;
      }
      ArchiveModeBinding archiveModeBinding = ArchiveModeBinding.bind(archiveMode);

      id = R.id.change_report;
      AppCompatSpinner changeReport = ViewBindings.findChildViewById(rootView, id);
      if (changeReport == null) {
        break missingId;
      }

      id = R.id.date_end_period_label;
      TextView dateEndPeriodLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateEndPeriodLabel == null) {
        break missingId;
      }

      id = R.id.date_start_period_label;
      TextView dateStartPeriodLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateStartPeriodLabel == null) {
        break missingId;
      }

      id = R.id.empty;
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }
      EmptyBinding emptyBinding = EmptyBinding.bind(empty);

      id = R.id.endCard;
      CardView endCard = ViewBindings.findChildViewById(rootView, id);
      if (endCard == null) {
        break missingId;
      }

      id = R.id.endHint;
      TextView endHint = ViewBindings.findChildViewById(rootView, id);
      if (endHint == null) {
        break missingId;
      }

      id = R.id.noPermissions;
      View noPermissions = ViewBindings.findChildViewById(rootView, id);
      if (noPermissions == null) {
        break missingId;
      }
      NoPermissionsBinding noPermissionsBinding = NoPermissionsBinding.bind(noPermissions);

      id = R.id.preloader;
      View preloader = ViewBindings.findChildViewById(rootView, id);
      if (preloader == null) {
        break missingId;
      }
      PreloaderBinding preloaderBinding = PreloaderBinding.bind(preloader);

      id = R.id.projectBreadcrumbs;
      View projectBreadcrumbs = ViewBindings.findChildViewById(rootView, id);
      if (projectBreadcrumbs == null) {
        break missingId;
      }
      // The wrapper is created only after the null check above, so ProjectBreadcrumbsBinding.bind
      // always receives a found view.
      ProjectBreadcrumbsBinding projectBreadcrumbsBinding = ProjectBreadcrumbsBinding.bind(projectBreadcrumbs);

      id = R.id.reportConsolidatedChart;
      LineChart reportConsolidatedChart = ViewBindings.findChildViewById(rootView, id);
      if (reportConsolidatedChart == null) {
        break missingId;
      }

      id = R.id.report_description;
      TextView reportDescription = ViewBindings.findChildViewById(rootView, id);
      if (reportDescription == null) {
        break missingId;
      }

      id = R.id.reportHorizontalBarChart;
      HorizontalBarChart reportHorizontalBarChart = ViewBindings.findChildViewById(rootView, id);
      if (reportHorizontalBarChart == null) {
        break missingId;
      }

      id = R.id.startCard;
      CardView startCard = ViewBindings.findChildViewById(rootView, id);
      if (startCard == null) {
        break missingId;
      }

      id = R.id.startHint;
      TextView startHint = ViewBindings.findChildViewById(rootView, id);
      if (startHint == null) {
        break missingId;
      }

      // Every widget and nested binding has been checked by this point. The only remaining failure
      // is ClassCastException if the root is not a NestedScrollView.
      return new FragmentProjectAnalyticsBinding((NestedScrollView) rootView, archiveModeBinding,
          changeReport, dateEndPeriodLabel, dateStartPeriodLabel, emptyBinding, endCard, endHint,
          noPermissionsBinding, preloaderBinding, projectBreadcrumbsBinding, reportConsolidatedChart,
          reportDescription, reportHorizontalBarChart, startCard, startHint);
    }
    // Turns the failing ID into its full resource name, for example
    // package:id/reportConsolidatedChart when the line chart is the first view absent, so the
    // message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
