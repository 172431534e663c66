/*
 * Lists work sections and returns the one the user taps to the activity that opened it. The caller
 * opens it through newInstance with a request code. onCreate sets up a vertical list and asks
 * TaxonomyPresenter for the sections, which arrive in onSuccessGetWorkSections and fill the list.
 * A tap returns RESULT_OK with the chosen section under ARG_RESULT_WORK_SECTION. The Up arrow
 * returns RESULT_CANCELED with no data.
 */
package ru.zaltelin.cds.activities.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.task.WorkSectionAdapter;
import ru.zaltelin.cds.contracts.TaxonomyContract;
import ru.zaltelin.cds.entities.task.WorkSection;
import ru.zaltelin.cds.presenters.TaxonomyPresenter;

public class SelectWorkSection extends AppCompatActivity implements TaxonomyContract.View, BaseAdapter.OnItemClickListener<WorkSection> {
    /**
     * Extra key under which the chosen section is returned; callers read the result intent with
     * it.
     */
    public static String ARG_RESULT_WORK_SECTION = "workSection";

    private TaxonomyContract.Presenter presenter;

    RecyclerView list;

    /**
     * Uses startActivityForResult, so the caller receives the outcome in onActivityResult with the
     * same requestCode.
     */
    public static void newInstance(AppCompatActivity context, int requestCode) {
        Intent intent = new Intent(context, SelectWorkSection.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        list = findViewById(R.id.list);
        // Assumes the theme provides an action bar; a missing one makes these calls throw.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.setHasFixedSize(true);
        list.addItemDecoration(dividerItemDecoration);

        // The list stays empty until the presenter answers through onSuccessGetWorkSections.
        presenter = new TaxonomyPresenter(this, this);
        presenter.getWorkSections();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccessGetWorkSections(List<WorkSection> workSections) {
        // Each answer builds a fresh adapter, replacing any earlier list contents.
        WorkSectionAdapter adapter = new WorkSectionAdapter();
        adapter.addDataSet(workSections);
        adapter.setOnItemClickListener(this);
        list.setAdapter(adapter);
    }

    @Override
    public void onItemClicked(WorkSection selectItem) {
        Intent data = new Intent();
        // WorkSection must be Parcelable or Serializable for this putExtra overload to accept it.
        data.putExtra(ARG_RESULT_WORK_SECTION, selectItem);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
