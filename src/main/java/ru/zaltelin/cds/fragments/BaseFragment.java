/*
 * Base for the app's fragments: it shows error messages as styled toasts and hides a shared
 * preloader view on failure and when the fragment is destroyed.
 */
package ru.zaltelin.cds.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.github.muddz.styleabletoast.StyleableToast;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.contracts.BaseViewContractInterface;

public class BaseFragment extends Fragment implements BaseViewContractInterface {

    /**
     * Set by subclasses once their layout is inflated. It may stay null, so every use is
     * null-checked.
     */
    public RelativeLayout preloader;

    /**
     * The check comes first because requireActivity() throws once the fragment is detached. The
     * preloader and the toast are posted to the UI thread, so this can be called from background
     * callbacks.
     */
    @Override
    public void onFailed(String error) {
        if (isAdded()) {
            requireActivity().runOnUiThread(() -> {
                if (preloader != null) {
                    preloader.setVisibility(View.INVISIBLE);
                }
                StyleableToast.makeText(getActivity().getApplicationContext(),
                        error,
                        Toast.LENGTH_LONG,
                        R.style.toastDanger
                ).show();
            });
        }
    }

    /**
     * Each message is shown as its own toast, through the single-message overload. An empty array
     * shows nothing.
     */
    @Override
    public void onFailed(String[] error) {
        for (String errorItem: error) {
            onFailed(errorItem);
        }
    }

    /**
     * Hides the preloader before teardown, so a spinner left by an unfinished request does not
     * stay visible.
     */
    @Override
    public void onDestroy() {
        if (preloader != null) {
            preloader.setVisibility(View.INVISIBLE);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No layout is inflated here. Subclasses such as LayersFragment call this, ignore the
        // result and inflate their own binding.
        return container;
    }
}
