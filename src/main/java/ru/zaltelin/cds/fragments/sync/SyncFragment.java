/*
 * Shows the queue of pending requests in a list and lets the user upload all of them.
 * RequestQueueViewPresenter loads the queue and answers through onSuccessGetData, which stores the
 * list in requestQueueEntities and pushes it into the adapter. RequestQueuePresenter uploads that
 * same list and answers through onSuccessSendData with a sent entity, which is then removed from
 * the list and announced in a toast. The presenters are built in onCreateView. onActivityCreated
 * then starts the first load and a 5-second polling loop on updateHandler. onDestroyView cancels
 * the polling loop, and onDestroy releases both presenters.
 */
package ru.zaltelin.cds.fragments.sync;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.BaseActivity;
import ru.zaltelin.cds.adapters.RequestQueueAdapter;
import ru.zaltelin.cds.contracts.RequestQueueViewContractInterface;
import ru.zaltelin.cds.databinding.FragmentSyncBinding;
import ru.zaltelin.cds.entities.RequestQueueEntity;
import ru.zaltelin.cds.entities.api.FileResponse;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.fragments.BaseFragment;
import ru.zaltelin.cds.presenters.RequestQueuePresenter;
import ru.zaltelin.cds.presenters.RequestQueueViewPresenter;

public class SyncFragment extends BaseFragment implements RequestQueueViewContractInterface.View {
    /**
     * Set in onActivityCreated and cast to BaseActivity in sendData to read its isConnected flag.
     */
    private FragmentActivity activity;
    private RequestQueuePresenter requestQueuePresenter;
    private RequestQueueViewPresenter requestQueueViewPresenter;
    private FragmentSyncBinding binding;
    private RequestQueueAdapter adapter;
    /**
     * Set true by refreshOnError just before it reloads, and reset to false on each successful
     * load.
     */
    private boolean refreshing = false;
    /**
     * Null until the first onSuccessGetData; sendData hands it to the uploader and
     * onSuccessSendData removes sent entries from it.
     */
    private List<RequestQueueEntity> requestQueueEntities;
    /**
     * Carries only the polling chain, so removeCallbacksAndMessages(null) on it stops polling
     * without affecting any other handler.
     */
    private final Handler updateHandler = new Handler();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentSyncBinding.inflate(inflater, container, false);
        // preloader is inherited from BaseFragment and is hidden once data first arrives.
        preloader = binding.preloader.preloader;
        // Both presenters get this fragment as their view and report back through its contract
        // callbacks.
        requestQueueViewPresenter = new RequestQueueViewPresenter(requireContext(), this);
        requestQueuePresenter = new RequestQueuePresenter(requireContext(), this);

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // initView must run first: it creates the adapter that the load callback updates.
        initView();
        getData();
        // startUpdating also loads at once, so two loads are requested here.
        startUpdating();
    }

    public void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        binding.list.setLayoutManager(layoutManager);

        // requestQueueEntities is still null at this point, so the adapter only gets real data
        // through updateData in onSuccessGetData.
        adapter = new RequestQueueAdapter(requireContext(), requestQueueEntities);
        binding.list.setAdapter(adapter);

        binding.btnUpload.setOnClickListener(view -> sendData());

        binding.empty.emptyDataText.setText(getResources().getString(R.string.sync_all_data_success));
    }

    // Polls the queue every 5 seconds while the fragment's view exists
    private void startUpdating() {
        requestQueueViewPresenter.getData();
        // Each pass posts the next one, and any pending pass is dropped first, so only one chain
        // runs at a time.
        updateHandler.removeCallbacksAndMessages(null);
        updateHandler.postDelayed(() -> {
            // Ends the chain once the fragment is detached, because requireActivity would throw
            // then.
            if (getActivity() != null) {
                requireActivity().runOnUiThread(this::startUpdating);
            }
        }, 5000);
    }

    @Override
    public void getData() {
        requestQueueViewPresenter.getData();
    }

    @Override
    public void sendData() {
        // Uploads are refused while offline; the cast assumes the host activity is a BaseActivity.
        if (!((BaseActivity)activity).isConnected) {
            StyleableToast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.need_network_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
            return;
        }

        // onSuccessSendData hides this progress bar again.
        binding.refreshProgress.setVisibility(View.VISIBLE);
        requestQueuePresenter.uploadAllData(requestQueueEntities);
    }

    @Override
    public void onSuccessGetData(List<RequestQueueEntity> requestQueueEntities) {
        preloader.setVisibility(View.INVISIBLE);
        refreshing = false;
        this.requestQueueEntities = requestQueueEntities;

        adapter.updateData(requestQueueEntities);

        // The placeholder is visible only when the loaded list has no entries.
        binding.empty.emptyData.setVisibility(requestQueueEntities.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        checkLastItem();
    }

    /**
     * When exactly one entry is left, schedules one extra load after 3 seconds on a separate
     * Handler, independent of the 5-second poll.
     */
    private void checkLastItem() {
        if (adapter.getItemCount() == 1) {
            Handler handler = new Handler();
            handler.postDelayed(this::getData, 3000);
        }
    }

    @Override
    public void onSuccessSendData(RequestQueueEntity requestQueueEntity, Object result) {
        RequestQueueEntity item = null;
        // Matches by id rather than by reference and removes only the first match; if no entry
        // matches, the list is left unchanged.
        for (RequestQueueEntity entity : requestQueueEntities) {
            if (entity.id == requestQueueEntity.id) {
                item = entity;
                break;
            }
        }
        if (item != null) {
            requestQueueEntities.remove(item);
        }
        binding.refreshProgress.setVisibility(View.GONE);

        // The toast depends on the result type. A note reports its id unless that id is 0, a file
        // response reports its note id when it has a note, and a string is shown as it is. Any
        // other type shows no toast.
        if (result instanceof StructureNote) {
            StructureNote note = (StructureNote) result;
            if (note.realmGet$id() != 0)
                StyleableToast.makeText(requireContext().getApplicationContext(), getString(R.string.sync_object_title) + note.realmGet$id() + ": " + getString(R.string.sync_send_success), Toast.LENGTH_LONG, R.style.toastSuccess).show();
        } else if (result instanceof FileResponse) {
            FileResponse file = (FileResponse) result;
            if (file.note != null) {
                StyleableToast.makeText(requireContext().getApplicationContext(), getString(R.string.sync_attachment_title) + file.note.id + ": " + getString(R.string.sync_send_success), Toast.LENGTH_LONG, R.style.toastSuccess).show();
            }
        } else if (result instanceof String) {
            StyleableToast.makeText(getActivity().getApplicationContext(), result.toString(), Toast.LENGTH_LONG, R.style.toastSuccess).show();
        }

        adapter.updateData(requestQueueEntities);

        // This only turns the placeholder on; a later onSuccessGetData with entries turns it off
        // again.
        if (requestQueueEntities.size() == 0) {
            binding.empty.emptyData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshOnError() {
        // Posts the reload to the UI thread, so the call is valid from any thread while an
        // activity is attached.
        if (getActivity() != null) {
            try {
                refreshing = true;
                requireActivity().runOnUiThread(this::getData);
            } catch (Exception e) {
                Log.d("qwwe", "error while refreshing: " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the polling chain while the binding it touches still exists.
        updateHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A presenter is null if onCreateView never ran, hence the checks.
        if (requestQueueViewPresenter != null) {
            requestQueueViewPresenter.onDestroy();
        }

        if (requestQueuePresenter != null) {
            requestQueuePresenter.onDestroy();
        }

        super.onDestroy();
    }
}
