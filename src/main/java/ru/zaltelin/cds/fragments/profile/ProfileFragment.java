/*
 * Shows the signed-in user's profile from MainApplication and saves edits through
 * ProfilePresenter, which reports back through the ProfileContractInterface.View methods. Pressing
 * Enter or Done in the name, phone or password-confirm field copies the edited value into
 * userEntity and calls saveUser. saveUser sends the entity, the avatar as Base64, and both
 * password fields. The avatar comes from a dialog offering camera capture or gallery pick. Either
 * result is decoded to a bitmap and stored locally as "user_avatar.jpg" through FileService. It is
 * then shown on the avatar button and saved through saveUser. The preloader is shown while the
 * profile loads and while a picked image is processed.
 */
package ru.zaltelin.cds.fragments.profile;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import io.github.muddz.styleabletoast.StyleableToast;

import java.io.File;
import java.io.IOException;

import ru.zaltelin.cds.MainApplication;
import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.MainActivity;
import ru.zaltelin.cds.contracts.ProfileContractInterface;
import ru.zaltelin.cds.databinding.FragmentProfileBinding;
import ru.zaltelin.cds.entities.UserEntity;
import ru.zaltelin.cds.fragments.BaseFragment;
import ru.zaltelin.cds.helpers.FileHelper;
import ru.zaltelin.cds.helpers.ImageHelper;
import ru.zaltelin.cds.helpers.ViewHelper;
import ru.zaltelin.cds.presenters.ProfilePresenter;
import ru.zaltelin.cds.services.FileService;

public class ProfileFragment extends BaseFragment implements ProfileContractInterface.View {

    private static final String AVATAR_NAME_PREFIX = "user_avatar_";
    /**
     * Compared with the result code, not a request code; -1 is the value of Activity.RESULT_OK, so
     * only successful picks are handled.
     */
    private static final int PICK_IMAGE_ID = -1;
    /**
     * Request codes that tell onActivityResult whether the image came from the camera or the
     * gallery.
     */
    private static final int TAKE_PHOTO_RESULT = 0;
    private static final int CHOOSE_GALLERY_RESULT = 1;

    private ProfilePresenter profilePresenter;
    private FragmentProfileBinding binding;
    private UserEntity userEntity;
    private FileService fileService;
    private Bitmap avatarBitmap;
    /**
     * Set just before the camera is launched and read back in onActivityResult, because the camera
     * writes the photo to this URI instead of returning it in the intent.
     */
    private Uri avatarUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentProfileBinding.inflate(inflater, container, false);
        preloader = binding.preloader.preloader;
        // Stays visible until setUser fills the fields in onActivityCreated.
        preloader.setVisibility(View.VISIBLE);

        profilePresenter = new ProfilePresenter(requireContext(), this);
        fileService = new FileService(requireContext());

        binding.nameInput.setOnEditorActionListener(this::onEditorAction);
        binding.phoneInput.setOnEditorActionListener(this::onEditorAction);
        binding.passwordConfirmInput.setOnEditorActionListener(this::onEditorAction);
        binding.avatarButton.setOnClickListener((v) -> chooseAvatarImage());
        binding.uploadButton.setOnClickListener((v) -> chooseAvatarImage());

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainApplication app = (MainApplication) requireActivity().getApplication();
        userEntity = app.getUserEntity();
        setUser();
    }

    @Override
    public void setUser() {
        binding.nameInput.setText(userEntity.getName());
        binding.organizationInput.setText(userEntity.getOrganization());
        binding.phoneInput.setText(userEntity.getPhone());
        binding.emailInput.setText(userEntity.getEmail());
        readAvatarFromFile();
        preloader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Any other result, such as RESULT_CANCELED (0), is ignored and the preloader is left as
        // it was.
        if (resultCode == PICK_IMAGE_ID) {
            preloader.setVisibility(View.VISIBLE);

            if (requestCode == TAKE_PHOTO_RESULT) {
                try {
                    // Loads the full photo the camera stored at avatarUri; any exception is passed
                    // to onFailed with its message.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), avatarUri);
                    setAvatar(bitmap);
                } catch (Exception e) {
                    onFailed(e.getLocalizedMessage());
                    e.printStackTrace();
                }
            } else if (requestCode == CHOOSE_GALLERY_RESULT && imageReturnedIntent != null) {
                Uri selectedImage = imageReturnedIntent.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                if (selectedImage != null) {
                    // The cursor only confirms that the URI can be queried; the file actually
                    // decoded is resolved separately by FileHelper.getFilePath, whose first
                    // element is cast to File.
                    Cursor cursor = requireActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        File file = (File) FileHelper.getFilePath(selectedImage, requireContext()).first;
                        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        setAvatar(bitmap);
                        cursor.close();
                    }
                }
            }
        }
    }

    @Override
    public void saveUser() {
        ViewHelper.closeKeyboard(requireActivity());
        // Sends an empty string when no avatar is loaded; the image name joins the prefix and user
        // id, e.g. id 42 gives "user_avatar_42". Both password fields are trimmed before sending.
        profilePresenter.saveUserApi(
                userEntity,
                avatarBitmap != null ? ImageHelper.bitmapToBase64(avatarBitmap) : "",
                AVATAR_NAME_PREFIX + userEntity.getId(),
                binding.passwordInput.getText().toString().trim(),
                binding.passwordConfirmInput.getText().toString().trim()
        );
    }

    @Override
    public void onUserSaveSuccess() {
        preloader.setVisibility(View.INVISIBLE);
        MainActivity activity = (MainActivity) requireActivity();
        activity.updateUser(userEntity);
        StyleableToast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.profile_save_success), Toast.LENGTH_LONG, R.style.toastSuccess).show();
    }

    @Override
    public void onDestroy() {
        // The presenter is created in onCreateView, so it can still be null if the view was never
        // created.
        if (profilePresenter != null) {
            profilePresenter.onDestroy();
        }
        super.onDestroy();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Soft keyboards usually pass a null event with an action id, while hardware keys pass an
        // event, so either Enter or Done counts as submit.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
            int viewId = v.getId();
            String text = v.getText().toString();

            // The password-confirm field changes nothing on the entity here; its text is read
            // directly in saveUser.
            if (viewId == R.id.nameInput) {
                userEntity.setName(text);
            } else if (viewId == R.id.phoneInput) {
                userEntity.setPhone(text);
            }
            saveUser();
            return true;
        }
        return false;
    }

    private void readAvatarFromFile() {
        // Reads the locally stored avatar scaled to the avatar_size dimension in both directions;
        // a null result leaves the button's default image.
        avatarBitmap = fileService.readFileBitmap("user_avatar.jpg", getResources().getDimension(R.dimen.avatar_size), getResources().getDimension(R.dimen.avatar_size));
        if (avatarBitmap != null) {
            binding.avatarButton.setImageBitmap(avatarBitmap);
        }
    }

    private void chooseAvatarImage() {
        selectImage(requireContext());
    }

    private void selectImage(Context context) {
        final CharSequence[] options = {
                getResources().getString(R.string.file_dialog_capture),
                getResources().getString(R.string.file_dialog_select),
                getResources().getString(R.string.cancel)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.profile_choose_picture));
        builder.setItems(options, (dialog, item) -> {
            // Choices are matched by their displayed string, so the labels in options and these
            // comparisons must come from the same resources.
            if (options[item].equals(getResources().getString(R.string.file_dialog_capture))) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, String.valueOf(System.currentTimeMillis()));
                values.put(MediaStore.Images.Media.DESCRIPTION, getResources().getString(R.string.file_dialog_from_camera));
                // Inserting creates an empty MediaStore entry whose URI the camera will fill
                // through EXTRA_OUTPUT.
                avatarUri = requireActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
                startActivityForResult(intent, TAKE_PHOTO_RESULT);
            } else if (options[item].equals(getResources().getString(R.string.file_dialog_select))) {
                Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pictureActionIntent, CHOOSE_GALLERY_RESULT);
            } else if (options[item].equals(getResources().getString(R.string.cancel))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void setAvatar(Bitmap bitmap) {
        try {
            // The file is written before the field and button change, so when saveFile throws
            // IOException the previous avatar stays in place and only the error is shown.
            fileService.saveFile("user_avatar.jpg", bitmap, getResources().getDimension(R.dimen.avatar_size), getResources().getDimension(R.dimen.avatar_size));
            avatarBitmap = bitmap;
            binding.avatarButton.setImageBitmap(avatarBitmap);
            binding.avatarButton.setBackground(getResources().getDrawable(R.drawable.circle_button));
            // A new avatar is sent to the server at once, together with the current field values.
            saveUser();
            preloader.setVisibility(View.INVISIBLE);
        } catch (IOException e) {
            preloader.setVisibility(View.INVISIBLE);
            onFailed(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // Frees the bitmap's pixel memory when the fragment leaves its activity.
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
        }
        super.onDetach();
    }
}
