/*
 * Lets the user pick one work type from a list that a presenter loads for a given work section,
 * and hands the choice back to the calling activity. newInstance starts the screen for a result,
 * passing the section id and the screen type. onCreate uses the screen type to ask the presenter
 * for either task or note work types. The presenter answers through onSuccessGetWorkTypes, which
 * builds the adapter and only then wires up search filtering. Tapping an item returns it with
 * RESULT_OK, and the Up button returns RESULT_CANCELED.
 */
package ru.zaltelin.cds.activities.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import ru.zaltelin.cds.adapters.BaseAdapter;
import ru.zaltelin.cds.adapters.task.WorkTypeAdapter;
import ru.zaltelin.cds.contracts.TaxonomyContract;
import ru.zaltelin.cds.databinding.ListBinding;
import ru.zaltelin.cds.entities.task.WorkType;
import ru.zaltelin.cds.presenters.TaxonomyPresenter;

public class SelectWorkType extends AppCompatActivity implements TaxonomyContract.View,
                                                                 BaseAdapter.OnItemClickListener<WorkType>
{
    /**
     * The chosen WorkType is put into the result Intent under this key, so callers read it back
     * with the same constant.
     */
    public static String ARG_RESULT_WORK_TYPE = "workType";
    /**
     * The value under this key is SCREEN_TASK or SCREEN_NOTE.
     */
    public static String ARG_TYPE_SCREEN = "typeScreen";
    private static final String ARG_WORK_SECTION = "workSection";

    public static final int SCREEN_TASK = 1;
    public static final int SCREEN_NOTE = 2;

    private WorkTypeAdapter adapter;
    private ListBinding binding;

    /**
     * The requestCode comes back to the caller's onActivityResult together with the chosen item.
     */
    public static void newInstance(AppCompatActivity activity,
                                   int idWorkSection,
                                   int requestCode,
                                   int typeScreen)
    {
        Intent intent = new Intent(activity, SelectWorkType.class);
        intent.putExtra(ARG_WORK_SECTION, idWorkSection);
        intent.putExtra(ARG_TYPE_SCREEN, typeScreen);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // If the section id is missing it becomes 0. If the screen type is missing it becomes
        // SCREEN_TASK, so task work types load.
        int idWorkSection = getIntent().getIntExtra(ARG_WORK_SECTION, 0);
        int typeScreen = getIntent().getIntExtra(ARG_TYPE_SCREEN, SCREEN_TASK);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);

        binding.list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.list.setHasFixedSize(true);
        binding.list.addItemDecoration(divider);

        // Results come back through onSuccessGetWorkTypes. A typeScreen other than the two
        // constants requests nothing, so the list stays empty.
        TaxonomyContract.Presenter presenter = new TaxonomyPresenter(this, this);
        switch(typeScreen) {
            case SCREEN_TASK:
                presenter.getWorkTypes(idWorkSection);
                break;
            case SCREEN_NOTE:
                presenter.getWorkTypesForNote(idWorkSection);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The Up arrow counts as a cancel, so the caller gets RESULT_CANCELED with no data Intent.
        if (android.R.id.home == item.getItemId()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClicked(@NonNull WorkType item) {
        // putExtra accepts the item here only because WorkType is Parcelable or Serializable.
        Intent data = new Intent();
        data.putExtra(ARG_RESULT_WORK_TYPE, item);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onSuccessGetWorkTypes(List<WorkType> worktypes) {
        // Each call makes a fresh adapter, so a second callback replaces the list instead of
        // appending to it.
        this.adapter = new WorkTypeAdapter();
        this.adapter.addDataSet(worktypes);
        this.adapter.setOnItemClickListener(this);
        this.binding.list.setAdapter(this.adapter);
        // Search is wired only after the adapter exists, because the query listener calls
        // adapter.getFilter().
        setUpSearchView();
    }

    private void setUpSearchView()
    {
        binding.worktypeSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Clicking anywhere on the collapsed search view expands it, not only its icon.
        binding.worktypeSearch.setOnClickListener(view -> binding.worktypeSearch.setIconified(false));
        binding.worktypeSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter's filter reruns on every keystroke. Returning false leaves the
                // SearchView's own handling in place.
                adapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing of its own, because the list is already filtered as the
                // user types. Returning false lets the SearchView run its default action.
                return false;
            }
        });
    }
}
