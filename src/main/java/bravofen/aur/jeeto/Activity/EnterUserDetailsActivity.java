/*
 * Lets the user set a display name and a photo, both prefilled from stored preferences. Tapping
 * the photo opens a content picker, and the picked image replaces the photo reference held in a
 * field and is drawn again. Saving trims and checks the name, writes both values, and then either
 * opens the dashboard or just finishes, depending on AppController.isEditProfile.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import bravofen.aur.jeeto.Class.AppController;
import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.R;

/**
 * The user's name and photo. Saving goes on to the dashboard, or back to the wallet when it
 * opened this screen to edit them.
 */
public class EnterUserDetailsActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    private static final int PICK_PHOTO = 1;

    private Activity activity;
    private ImageView imgPhoto;
    private EditText etName;
    private Button btnSave;
    /**
     * The photo as a URI string. It starts as the stored value and is what gets written on save.
     */
    private String photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_user_details);

        activity = this;
        Methods.toolbar(activity, getResources().getString(R.string.enterUserDetails));

        imgPhoto = findViewById(R.id.imgPhoto);
        etName = findViewById(R.id.etName);
        btnSave = findViewById(R.id.btnSave);

        photo = Methods.getPhoto();
        etName.setText(Methods.getName());
        showPhoto();

        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image MIME type lets any app that offers images
                // answer, and its choice comes back as a content URI.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(btnSave);
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    etName.setError("Please enter name");
                    etName.requestFocus();
                } else {
                    // Both values are written before the screen closes. If no new image was
                    // picked, the stored photo is written back unchanged.
                    Methods.editorString("name", name);
                    Methods.editorString("photo", photo);
                    // When the profile is being edited, the screen that opened this one is still
                    // on the back stack, so finish alone returns there. Otherwise the dashboard is
                    // opened first.
                    if (!AppController.isEditProfile) {
                        startActivity(new Intent(activity, DashboardActivity.class));
                    }
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a reply without a URI, leaves the current photo as it was.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            photo = data.getData().toString();
            showPhoto();
        }
    }

    private void showPhoto() {
        // Loads the URI with a circular crop and shows the loading animation as a thumbnail until
        // the image is ready.
        Glide.with(activity)
                .load(photo)
                .apply(RequestOptions.circleCropTransform())
                .thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
                .into(imgPhoto);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
