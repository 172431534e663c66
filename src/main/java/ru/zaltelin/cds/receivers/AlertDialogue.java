/*
 * Shows a title-less screen built from a view-binding layout whose OK button closes it by
 * finishing the activity.
 */
package ru.zaltelin.cds.receivers;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import ru.zaltelin.cds.databinding.ActivityAlertDialogueBinding;

public class AlertDialogue extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityAlertDialogueBinding binding = ActivityAlertDialogueBinding.inflate(getLayoutInflater());
        // Must stay before setContentView, because requesting a window feature after content is
        // added throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(binding.getRoot());

        binding.okButton.setOnClickListener((temp) -> {
            finish();
        });
    }
}
