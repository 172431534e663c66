/*
 * Shows the notes of one project structure as a selectable list and returns the chosen note ids,
 * with an accepted or not-accepted verdict, to the caller. onCreate asks InspectionSheetPresenter
 * for the notes, and the presenter answers through setList, which builds the adapter and wires the
 * select button. Item taps keep selectedList in step with the rows and mirror a full selection on
 * the select-all box. Dismissing the verdict dialog calls saveData, which sets the result and
 * finishes.
 */
package ru.zaltelin.cds.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.InspectionSheetAdapter;
import ru.zaltelin.cds.contracts.InspectionSheetContractInterface;
import ru.zaltelin.cds.databinding.ActivityInspectionSheetBinding;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.presenters.InspectionSheetPresenter;

public class InspectionSheetActivity extends BaseActivity implements InspectionSheetAdapter.OnItemClickListener,
        InspectionSheetContractInterface.SheetListView, CompoundButton.OnCheckedChangeListener {
    private InspectionSheetAdapter adapter;
    private ActivityInspectionSheetBinding binding;
    /**
     * Ids of the ticked notes, handed back unchanged by saveData as the selectedList extra.
     */
    private final ArrayList<Integer> selectedList = new ArrayList<>();
    private InspectionSheetPresenter inspectionSheetPresenter;
    /**
     * Set only by the dialog buttons; if the dialog is dismissed any other way it keeps its
     * previous value, false at first.
     */
    private boolean acceptStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInspectionSheetBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        preloader = binding.preloader.preloader;
        setSupportActionBar(binding.toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.inspection_list));
        }
        inspectionSheetPresenter = new InspectionSheetPresenter(context, this);
        initData();
        // Until setList has built the adapter, onCheckedChanged unticks the box and does nothing
        // else.
        binding.selectAll.setOnCheckedChangeListener(this);
    }

    public void initData() {
        preloader.setVisibility(View.VISIBLE);
        // Missing extras default to 0; the noteId extra is passed on as the second argument,
        // labId.
        int projectId = getIntent().getIntExtra("projectId", 0);
        int labId = getIntent().getIntExtra("noteId", 0);
        inspectionSheetPresenter.getNotesList(projectId, labId);
    }

    @Override
    public void setList(List<StructureNote> list) {
        // Absent extras become empty strings, so the adapter never receives null for these two
        // values.
        String currentIndex = getIntent().getStringExtra("currentIndex") != null ? getIntent().getStringExtra("currentIndex") : "";
        String currentInspectionNumber = getIntent().getStringExtra("currentInspectionNumber") != null ? getIntent().getStringExtra("currentInspectionNumber") : "";

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        binding.notesList.setLayoutManager(linearLayoutManager);
        adapter = new InspectionSheetAdapter(this, list, currentIndex, currentInspectionNumber, this);
        binding.notesList.setAdapter(adapter);
        // The select button is wired only once the list exists, so it does nothing before the
        // presenter answers.
        binding.selectButton.setOnClickListener((view) -> {
            openDialog();
        });

        preloader.setVisibility(View.INVISIBLE);
    }

    private void openDialog() {
        // With nothing selected the button does nothing and no result is returned.
        if (!selectedList.isEmpty()) {
            // Either button dismisses the dialog after its click handler runs, so acceptStatus is
            // set before the dismiss listener calls saveData; back or an outside tap also
            // dismisses and saves.
            new AlertDialog.Builder(InspectionSheetActivity.this)
                    .setMessage(R.string.inspection_result)
                    .setPositiveButton(R.string.accepted, (dialog, which) -> acceptStatus = true)
                    .setNegativeButton(R.string.not_accepted, (dialog, which) -> acceptStatus = false)
                    .setOnDismissListener(dialog -> saveData())
                    .show();
        }
    }

    public void saveData() {
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("selectedList", selectedList);
        intent.putExtra("acceptStatus", acceptStatus);
        // -1 is Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }

    @Override
    public void onItemClicked(StructureNote note, boolean isSelected) {
        if (isSelected) {
            selectedList.add(note.realmGet$id());
        } else {
            // Removes every entry equal to this id, so an id that was added twice is dropped
            // entirely.
            selectedList.removeIf(item -> item == note.realmGet$id());
        }

        // Example: with 5 rows, a 5th selection ticks select-all and deselecting one leaves 4 and
        // unticks it. The listener is detached around setChecked so that this change made in code
        // doesn't run selectAll or unSelectAll and clear selectedList.
        if (selectedList.size() == adapter.getItemCount()) {
            binding.selectAll.setOnCheckedChangeListener(null);
            binding.selectAll.setChecked(true);
            binding.selectAll.setOnCheckedChangeListener(this);
        } else {
            binding.selectAll.setOnCheckedChangeListener(null);
            binding.selectAll.setChecked(false);
            binding.selectAll.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Before setList has run there is no adapter, so the box is forced back off.
        if (adapter == null) {
            buttonView.setChecked(false);
            return;
        }
        if (isChecked) {
            adapter.selectAll();
        } else {
            // selectedList is cleared here along with the adapter's selection; the checked branch
            // does not touch selectedList.
            adapter.unSelectAll();
            selectedList.clear();
        }
    }
}
