/*
 * Displays the children of one Ntd node as a list and lets the user drill down or pick a leaf,
 * working with the host activity, which is cast to NtdActivity. The node comes in the arguments
 * under "ntd". Tapping a child that has its own children stacks a new instance of this fragment
 * over this one. Tapping a leaf reports it to the activity as selected and highlights its row. A
 * search box filters the rows through NtdFilterService and is shown only when NtdService reports
 * the node as the last folder; the back button clears the activity's selection and title, then
 * removes this fragment.
 */
package ru.zaltelin.cds.fragments.ntd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.NtdActivity;
import ru.zaltelin.cds.adapters.NtdAdapter;
import ru.zaltelin.cds.databinding.FragmentNtdBinding;
import ru.zaltelin.cds.entities.ntd.Ntd;
import ru.zaltelin.cds.fragments.BaseFragment;
import ru.zaltelin.cds.services.NtdFilterService;
import ru.zaltelin.cds.services.NtdService;

public class NtdFragment extends BaseFragment implements NtdAdapter.OnItemClickListener {

    private FragmentNtdBinding binding;

    private Ntd ntd;

    /**
     * The node's full child list, kept unfiltered so that clearing the search can restore it.
     */
    private List<Ntd> items;

    private FragmentActivity activity;

    private NtdAdapter adapter;

    private NtdService ntdService;

    private NtdFilterService ntdFilterService;

    /**
     * Last trimmed query; starts empty so the first non-blank input triggers a filter.
     */
    private String searchText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentNtdBinding.inflate(inflater, container, false);
        preloader = binding.preloader.preloader;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = requireActivity();

        Bundle arguments = getArguments();
        // All setup, including adapter and ntdService used later in onResume, happens only when
        // arguments are present, so this fragment must always be created with them.
        if (arguments != null) {
            // A missing key reads as false, so nested instances built in onItemClicked, which set
            // only "ntd", show the back button.
            boolean firstLaunch = arguments.getBoolean("firstLaunch");
            ntd = (Ntd) arguments.getSerializable("ntd");
            items = ntd.children;

            ntdService = new NtdService();
            ntdFilterService = new NtdFilterService();

            LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
            binding.ntdList.setLayoutManager(layoutManager);
            adapter = new NtdAdapter(items, this);
            binding.ntdList.setAdapter(adapter);

            binding.back.setOnClickListener(v -> goBack());

            binding.back.setVisibility(firstLaunch ? View.GONE : View.VISIBLE);
            binding.title.setText(ntd.title);
            NtdActivity ntdActivity = (NtdActivity) activity;
            ntdActivity.setNtdTitle(ntd.title);

            binding.searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString().trim();
                    // Comparing trimmed text skips refiltering when only surrounding spaces
                    // change, e.g. "pump" then "pump " both give "pump".
                    if (!searchText.equals(str)) {
                        searchText = str;
                        applyFilter();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the adapter position to -1 each time the fragment resumes, so a row highlighted
        // by onItemClicked does not carry over when this level is shown again.
        adapter.updatePosition(-1);
        boolean isLastChildren = ntdService.isLastFolder(ntd);
        binding.searchLayout.setVisibility(isLastChildren ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClicked(Ntd ntd, int position) {
        // A non-null children list, even an empty one, marks a folder to open; only null marks a
        // selectable leaf.
        if (ntd.children != null) {
            Bundle args = new Bundle();
            args.putSerializable("ntd", ntd);

            NtdFragment fragmentNtd = new NtdFragment();
            fragmentNtd.setArguments(args);
            // The transaction uses add rather than replace, so this fragment stays underneath and
            // reappears when the child's goBack removes itself; nothing is put on the back stack.
            activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragmentNtd).commit();
        } else {
            NtdActivity ntdActivity = (NtdActivity) activity;
            ntdActivity.setSelectedNtd(ntd);
            adapter.updatePosition(position);
        }
    }

    private void goBack() {
        NtdActivity ntdActivity = (NtdActivity) activity;
        // Clearing selection and title first keeps the activity from holding a leaf or heading
        // belonging to the level being closed.
        ntdActivity.setSelectedNtd(null);
        ntdActivity.setNtdTitle(null);
        activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    private void applyFilter() {
        // An empty query shows the original items list again instead of a filtered copy.
        if (searchText.length() > 0) {
            List<Ntd> ntds = ntdFilterService.search(items, searchText);
            adapter.updateData(ntds);
        } else {
            adapter.updateData(items);
        }
    }
}
