/*
 * DialogFragment without a title bar whose content is the layout from ProgressLayoutBinding.
 */
package ru.zaltelin.cds.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.databinding.ProgressLayoutBinding;

/**
 * Modal loading spinner shown by BaseActivity.
 */
public class DialogProgress extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, so it sits in onCreate rather than
        // onCreateView; DialogLoad supplies the look.
        setStyle(STYLE_NO_TITLE, R.style.DialogLoad);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return ProgressLayoutBinding.inflate(inflater, container, false).getRoot();
    }
}
