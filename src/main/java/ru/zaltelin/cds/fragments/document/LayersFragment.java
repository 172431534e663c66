/*
 * Shows a document's layers and note types in two lists, lets the user switch a quality-control
 * mode, and saves the choices. Arguments built by newInstance are read in onCreate and again by
 * drawLayers and drawNotes. The activity-scoped PdfViewModel receives the quality flag and the
 * note types. Saving writes the per-document quality flag into the okkMap preference as JSON, then
 * hands the layer list to LayersPresenter, which is given this fragment as its view.
 */
package ru.zaltelin.cds.fragments.document;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.adapters.DocLayersAdapter;
import ru.zaltelin.cds.adapters.DocNotesAdapter;
import ru.zaltelin.cds.contracts.LayersContractInterface;
import ru.zaltelin.cds.databinding.FragmentLayersBinding;
import ru.zaltelin.cds.entities.LayersEntity;
import ru.zaltelin.cds.entities.NoteTypeEntity;
import ru.zaltelin.cds.fragments.BaseFragment;
import ru.zaltelin.cds.presentation.screen.pdfview.PdfViewModel;
import ru.zaltelin.cds.presenters.LayersPresenter;

public class LayersFragment extends BaseFragment implements LayersContractInterface.View {

    // architecture
    private LayersPresenter layersPresenter;

    // properties
    private List<LayersEntity> layersEntities;
    private List<NoteTypeEntity> noteTypeEntities;
    private boolean isQualityControl;
    /**
     * Maps a document id to 1 when the quality mode was saved as selected and 0 otherwise.
     * onCreate replaces this empty default with the map passed in arguments.
     */
    private HashMap<Integer, Integer> okkMap = new HashMap<>();

    // layout
    private FragmentLayersBinding binding;
    private DocLayersAdapter layersAdapter;
    /**
     * The "pdf_filter" preferences file, where saveCheckedOkk stores okkMap.
     */
    private SharedPreferences prefs;

    // view interaction
    private PdfViewModel pdfViewModel;

    // arguments
    private static final String layersArgTitle = "layersList";
    private static final String noteTypesArgTitle = "noteTypesList";
    private static final String isQualityControlTitle = "isQualityControl";
    /**
     * Holds the document id, which onCreate reads into projectId and which later keys okkMap.
     */
    private static final String documentIdTitle = "documentIdTitle";
    private static final String okkMapTitle = "okkMapTitle";
    private static final String organizationIdTitle = "organizationIdTitle";

    /**
     * Filled from the documentId argument of newInstance.
     */
    private int projectId;
    /**
     * When non-null, the quality spinner is hidden and the notes adapter gets false as its last
     * argument.
     */
    private String organizationId;

    public static LayersFragment newInstance(
            ArrayList<LayersEntity> layersEntities,
            ArrayList<NoteTypeEntity> noteTypeEntities,
            boolean isQualityControl,
            HashMap<Integer, Integer> okkMap,
            int documentId,
            String organizationId
    ) {
        // The lists and map must be serializable, because they travel through the Bundle. That is
        // why the parameters are the concrete ArrayList and HashMap types.
        Bundle bundle = new Bundle();
        bundle.putSerializable(layersArgTitle, layersEntities);
        bundle.putSerializable(noteTypesArgTitle, noteTypeEntities);
        bundle.putBoolean(isQualityControlTitle, isQualityControl);
        bundle.putSerializable(okkMapTitle, okkMap);
        bundle.putInt(documentIdTitle, documentId);
        bundle.putString(organizationIdTitle, organizationId);
        LayersFragment layersFragment = new LayersFragment();
        layersFragment.setArguments(bundle);
        return layersFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity rather than the fragment, so the same PdfViewModel instance is
        // shared with other users of that activity.
        pdfViewModel = new ViewModelProvider(requireActivity()).get(PdfViewModel.class);
        prefs = requireContext().getSharedPreferences("pdf_filter", Context.MODE_PRIVATE);

        if (getArguments() != null) {
            this.isQualityControl = getArguments().getBoolean(isQualityControlTitle, false);
            this.projectId = getArguments().getInt(documentIdTitle);
            this.organizationId = getArguments().getString(organizationIdTitle);
            // Unchecked cast: the Bundle returns a Serializable, which is assumed to be the map
            // written by newInstance.
            this.okkMap = (HashMap<Integer, Integer>) getArguments().getSerializable(okkMapTitle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentLayersBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        // Assigned before the presenter is created, so the base onFailed can hide it for any later
        // failure.
        preloader = binding.preloader.preloader;
        layersPresenter = new LayersPresenter(requireContext(), this);
        // drawNotes must run before updateQuality, because updateMarkers copies noteTypeEntities,
        // which drawNotes loads.
        drawLayers();
        drawNotes();
        binding.btnSave.setOnClickListener(v -> {
            save();
        });
        binding.btnCancel.setOnClickListener(v -> {
            close();
        });
        binding.layoutBack.setOnClickListener(v -> {
            close();
        });

        // Pushes the spinner's current position to the view model before the listener and the
        // initial selection are set up.
        updateQuality();

        if (organizationId != null) {
            binding.qualitySpinner.setVisibility(View.GONE);
        }

        binding.qualitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 is the quality-checked choice and any other position means unchecked.
                // The same rule is used in updateQuality and saveCheckedOkk.
                boolean checked = position == 1;
                pdfViewModel.setQualityChecked(checked);
                updateMarkers(noteTypeEntities);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // The initial selection comes from the isQualityControl argument.
        if (isQualityControl) {
            binding.qualitySpinner.setSelection(1);
        } else {
            binding.qualitySpinner.setSelection(0);
        }
        return view;
    }


    private void updateQuality() {
        boolean checked = binding.qualitySpinner.getSelectedItemPosition() == 1;
        pdfViewModel.setQualityChecked(checked);
        updateMarkers(noteTypeEntities);
    }

    public void drawLayers() {
        // Reads the layer list from arguments again on each call. The adapter then works on this
        // same list, which save later passes to the presenter.
        layersEntities = (List<LayersEntity>) getArguments().getSerializable(layersArgTitle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        binding.layersList.setLayoutManager(linearLayoutManager);
        layersAdapter = new DocLayersAdapter(requireContext(), layersEntities);
        binding.layersList.setAdapter(layersAdapter);

        // isAllLayersShow is true only when every layer is disabled, and then the toggle label
        // becomes layers_show.
        if (isAllLayersShow()) {
            binding.layersToggle.setText(getResources().getText(R.string.layers_show));
        }
    }

    public void drawNotes() {
        noteTypeEntities = (List<NoteTypeEntity>) getArguments().getSerializable(noteTypesArgTitle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        binding.notesList.setLayoutManager(linearLayoutManager);

        // The last argument is true only when no organization id was given.
        DocNotesAdapter docNotesAdapter = new DocNotesAdapter(
                requireContext(),
                noteTypeEntities,
                layersPresenter,
                organizationId == null
        );
        binding.notesList.setAdapter(docNotesAdapter);

        binding.layersToggle.setOnClickListener(v -> {
            docNotesAdapter.toggleSelectAll(binding.layersToggle);
        });

        // Runs after drawLayers in onCreateView, so this label is what the toggle shows once both
        // lists are drawn.
        binding.layersToggle.setText(getResources().getText(R.string.layers_hide));

    }

    @Override
    public void updateMarkers(List<NoteTypeEntity> noteTypeEntities) {
        // Passes a new ArrayList holding the same entities, so the view model gets its own list
        // object.
        pdfViewModel.updateNoteTypes(new ArrayList<>(noteTypeEntities));
    }

    @Override
    public void save() {
        // The quality flag is stored before the presenter call, so it is saved even if updating
        // the layers fails.
        saveCheckedOkk();
        layersPresenter.updateLayers(layersEntities);
    }

    private void saveCheckedOkk() {

        boolean checked = binding.qualitySpinner.getSelectedItemPosition() == 1;
        // For projectId 42 with position 1 selected, the entry becomes 42 → 1. Position 0 stores 0
        // and overwrites any earlier value for that document.
        okkMap.put(projectId, checked ? 1 : 0);

        Gson gson = new Gson();
        // Gson writes the Integer keys as JSON strings, so the map above serializes as {"42":1}.
        // The whole map is written, not just the current entry.
        String json = gson.toJson(okkMap);
        // apply writes the preference in the background and does not report whether it succeeded.
        prefs.edit().putString("okkMap", json).apply();
    }

    @Override
    public void reDraw() {
        // Removes this fragment, then finishes the activity and restarts it with its own intent.
        // The zero transitions suppress the close and open animations, so the screen seems to
        // redraw in place.
        close();
        requireActivity().finish();
        requireActivity().overridePendingTransition(0, 0);
        startActivity(requireActivity().getIntent());
        requireActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void close() {
        // requireActivity throws rather than returning null when the fragment has no activity.
        if (requireActivity() != null)
        requireActivity().getSupportFragmentManager()
            .beginTransaction()
            .remove(this)
            .commit();
    }

    @Override
    public void onFailed(String error) {
        // Unlike the base version, this shows the toast directly on the calling thread. It neither
        // checks isAdded nor hides the preloader.
        StyleableToast.makeText(
                getContext().getApplicationContext(),
                error,
                Toast.LENGTH_LONG,
                R.style.toastDanger
        ).show();
    }

    private boolean isAllLayersShow() {
        // Collects one entry per disabled layer and then compares the count with the layer total.
        // With three layers all disabled the result is true; with one enabled it is false. An
        // empty layer list also gives true.
        List<Boolean> isEnabled = new ArrayList<>();
        for (LayersEntity layer : layersEntities) {
            if (!layer.enabled) {
                isEnabled.add(false);
            }
        }
        return isEnabled.size() == layersEntities.size();
    }
}
