/*
 * Shows and edits the signed-in user's profile: name, mobile, optional email, an optional password
 * change and a profile picture. initViews fills the form from the locally stored user details and
 * wires its listeners. On submit, the form is validated, the local record is overwritten, and a
 * JSON body is built. The body is then either posted to the EditProfile endpoint through
 * WebServiceTask, whose reply comes back in onTaskComplete, or saved as a pending Transaction when
 * there is no connection. A newly picked picture travels as Base64 text in a temporary file whose
 * path is kept as the image view's tag; each completion path deletes that file.
 */
package com.bravefen.keventer.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.bravefen.keventer.R;
import com.bravefen.keventer.dao.SalesLiteSqlLiteHelper;
import com.bravefen.keventer.instance.Singleton;
import com.bravefen.keventer.interfac.DashboardViewInter;
import com.bravefen.keventer.model.UserDetailsModel;
import com.bravefen.keventer.network.ServerResponse;
import com.bravefen.keventer.network.WebClient;
import com.bravefen.keventer.network.WebServiceTask;
import com.bravefen.keventer.opencamera.OpenCameraActivity;
import com.bravefen.keventer.utils.AlertManager;
import com.bravefen.keventer.utils.Constants;
import com.dradaza.db.DataBase;
import com.dradaza.model.ResponseModel;
import com.dradaza.model.Transaction;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONObject;

/**
 * Acts as its own WebServiceTask listener, so the reply to the update request is handled in
 * onTaskComplete on this same instance.
 */
public class EditProfileFrag extends Fragment implements WebServiceTask.WebServiceTaskListener {

    private final String TAG = getClass().getSimpleName();
    private Context context;
    /**
     * The host activity seen through DashboardViewInter; it supplies the header text view,
     * keyboard hiding, drawer refresh and back navigation used throughout.
     */
    private DashboardViewInter inter;
    /**
     * Set only by onActivityResult when a picked or captured image decodes; it decides whether
     * storeUserData and getJsonBody read the temporary image file named by the image view's tag.
     */
    private boolean imageChanged = false;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera result from a gallery result.
     */
    public static final int CAPTURE_IAMGE = 70;
    public static final int CHOOSE_IAMGE = 69;
    private static final int APP_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 71;
    /**
     * Holds the request body built on the last submit; the offline branch stores this same string
     * in its Transaction.
     */
    private String json = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        // The host activity must implement DashboardViewInter, or this cast throws
        // ClassCastException when the fragment attaches.
        this.inter = (DashboardViewInter) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((DashboardViewInter) getActivity()).getHeaderTextView().setText("Edit Profile");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_edit_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        inter.setupUI(view);
    }

    private void initViews(View view) {
        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);
        // When no user details are stored, the whole block is skipped, so the fields stay empty
        // and neither the image nor the update button gets a listener.
        UserDetailsModel model = helper.getUserDetails();
        if (model != null) {

            final EditText userName = getUserNameView();
            userName.setText(model.getUserName());

            final EditText userEmail = getUserEmailView();
            // An empty stored email hides the field; getJsonBody and storeUserData then write ""
            // for email instead of reading the hidden field.
            if (model.getUserEmail().equalsIgnoreCase("")) {
                userEmail.setVisibility(View.GONE);
            } else {
                userEmail.setVisibility(View.VISIBLE);
                userEmail.setText(model.getUserEmail());
            }

            final EditText userMobile = getUserMobileView();
            userMobile.setText(model.getUserMobile());

            if (model.getUserImageBase64() != null && model.getUserImageBase64().length() > 0) {
                // Flag 0 is Base64.DEFAULT; if the decoded bytes are not an image, decodeByteArray
                // returns null and the default logo is shown instead.
                byte[] decodedBytes = Base64.decode(model.getUserImageBase64(), 0);
                Bitmap bmp = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                if (bmp != null) {
                    getUserImageView().setImageBitmap(bmp);
                } else {
                    getUserImageView().setImageResource(R.drawable.go_logo);
                }
            } else {
                getUserImageView().setImageResource(R.drawable.go_logo);
            }
            final RelativeLayout passwordField = (RelativeLayout) view.findViewById(R.id.passwordField);
            final CheckBox checkBoxForPassword = getChangePwdCheckBoxView();
            // The old, new and confirm password fields appear only while this box is checked, and
            // isValidate checks them only in that state.
            checkBoxForPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        passwordField.setVisibility(View.VISIBLE);
                    } else {
                        passwordField.setVisibility(View.GONE);
                    }
                }
            });

            getUserImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inter.hideKeyBoard();
                    // From API 23 the storage permission is checked at run time; when it is
                    // denied, this tap only issues the request and does not open the source
                    // selector.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_DENIED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    APP_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            openSelectorDialog();
                        }
                    } else {
                        openSelectorDialog();
                    }
                }
            });

            final EditText oldPassword = getUserOldPwdView();
            final EditText newPassword = getUserNewPwdView();
            final EditText confirmNewPassword = (EditText) view.findViewById(R.id.confirmNewPassword);

            Button updateProfile = (Button) view.findViewById(R.id.updateProfile);
            updateProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inter.hideKeyBoard();
                    if (isValidate(userName, checkBoxForPassword, oldPassword, newPassword, confirmNewPassword)) {
                        // The local record is written and the body built before the temporary
                        // image file is deleted below or in onTaskComplete, because both read the
                        // image from that file.
                        storeUserData();
                        json = getJsonBody();

                        // With a connection the body is posted and the outcome is handled in
                        // onTaskComplete; without one it is queued right away as a Transaction.
                        if (WebClient.isConnected(context)) {
                            // The fragment passed last is the listener, so the server reply
                            // arrives in onTaskComplete.
                            WebServiceTask fetchTask = new WebServiceTask(
                                    context,
                                    "https://api.sales.example/app/api/ApiHandler.svc/EditProfile",
                                    2,
                                    null,
                                    json,
                                    false,
                                    "Please wait...",
                                    false,
                                    EditProfileFrag.this);
                            fetchTask.execute();
                        } else {
                            // Offline path: the drawer is refreshed from the local record that
                            // storeUserData has just written, and then the temporary image file is
                            // removed.
                            inter.refreshUserDrawer();
                            // the tag holds the path of the temporary image file, if one was picked
                            Object imageTag = getUserImageView().getTag();
                            if (imageTag != null) {
                                new File(imageTag.toString()).delete();
                            }
                            // Queues the same URL, body and event type that the online request
                            // would have used, stamped with the current time in milliseconds.
                            Transaction trnModel = new Transaction();
                            trnModel.setTimeStamp(System.currentTimeMillis());
                            trnModel.setUrl("https://api.sales.example/app/api/ApiHandler.svc/EditProfile");
                            trnModel.setHeaderJson("");
                            trnModel.setBodyJson(json);
                            trnModel.setEventType("Edit Profile");
                            DataBase db = DataBase.getInstance(context);
                            db.storeTransaction(trnModel);
                            final AlertManager alm = new AlertManager();
                            alm.showWrongOkAlertwithclick(getActivity(), "No network!", getString(R.string.offline_save), "OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alm.wrongokwithclickdialog.dismiss();
                                    // Back navigation is posted to the UI thread after the alert
                                    // is dismissed, and it leaves this screen once the user
                                    // confirms.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            inter.goBack();
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    private boolean isValidate(EditText userName, CheckBox checkBoxForPassword, EditText oldPassword,
                               EditText newPassword, EditText confirmNewPassword) {
        inter.hideKeyBoard();
        // Each failed check adds one and clears the field or marks it with an error; the form is
        // valid only when the count stays at zero, so every problem is flagged in one pass.
        int error = 0;
        if (userName.getText().toString().trim().length() == 0) {
            error++;
            userName.setText("");
            userName.setError(userName.getHint());
        }

        if (checkBoxForPassword.isChecked()) {
            if (oldPassword.getText().toString().trim().length() == 0) {
                error++;
                oldPassword.setText("");
                oldPassword.setError(oldPassword.getHint());
            }

            if (newPassword.getText().toString().trim().length() == 0) {
                error++;
                newPassword.setText("");
                newPassword.setError(newPassword.getHint());
            }

            if (confirmNewPassword.getText().toString().trim().length() == 0) {
                error++;
                confirmNewPassword.setText("");
                confirmNewPassword.setError(confirmNewPassword.getHint());
            }

            // The length checks run before the comparisons and clear a short entry, so the
            // comparisons below then see an empty field and skip it. For example, new "abc" (3
            // characters) is cleared here and the mismatch check does not fire.
            if (newPassword.getText().toString().trim().length() > 0 && newPassword.getText().toString().trim().length() < 4) {
                error++;
                newPassword.setText("");
                newPassword.setError("Please enter minimum 4 characters");
            }

            if (confirmNewPassword.getText().toString().trim().length() > 0 && confirmNewPassword.getText().toString().trim().length() < 4) {
                error++;
                confirmNewPassword.setText("");
                confirmNewPassword.setError("Please enter minimum 4 characters");
            }

            if (oldPassword.getText().toString().trim().length() > 0 && newPassword.getText().toString().trim().length() > 0) {
                // This comparison ignores case. With old "abcd" and new "ABCD", new and confirm
                // are both cleared and one error is counted; the mismatch check below then finds
                // new empty and adds nothing.
                if (oldPassword.getText().toString().trim().equalsIgnoreCase(newPassword.getText().toString().trim())) {
                    error++;
                    newPassword.setText("");
                    confirmNewPassword.setText("");
                    newPassword.setError("New password can't be same with old password.");
                }
            }

            if (newPassword.getText().toString().trim().length() > 0 && confirmNewPassword.getText().toString().trim().length() > 0) {
                // Unlike the old-versus-new check, this one is case-sensitive, so "Pass1" and
                // "pass1" count as a mismatch; only confirm is cleared, while the error is shown
                // on new.
                if (!newPassword.getText().toString().trim().equals(confirmNewPassword.getText().toString().trim())) {
                    error++;
                    confirmNewPassword.setText("");
                    newPassword.setError(context.getResources().getString(R.string.password_mismatch));
                }
            }
        }
        return (error == 0);
    }

    private void openSelectorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Choose Image Source");
        builder.setItems(new CharSequence[]
                        {"Gallery", "Camera"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The index follows the item order above: 0 is Gallery, which opens a
                        // system chooser for image picks, and 1 is Camera.
                        switch (which) {
                            case 0:
                                Intent androidIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                androidIntent.setType("image/*");
                                Intent wrapperIntent = Intent.createChooser(androidIntent, "Choose a Picture");
                                getActivity().startActivityForResult(wrapperIntent, CHOOSE_IAMGE);
                                break;
                            case 1:
                                openCamera();
                                break;
                        }
                    }
                });
        builder.show();
    }

    public void openCamera() {
        Intent cameraIntent = new Intent(context, OpenCameraActivity.class);
        // Launched through the activity with CAPTURE_IAMGE; the captured image is expected back as
        // a Base64 string in the "camData" extra that onActivityResult reads.
        getActivity().startActivityForResult(cameraIntent, CAPTURE_IAMGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IAMGE && resultCode == Activity.RESULT_OK) {

            // The camera result already carries Base64 text, so it is decoded only to check and
            // display it, and the original text is what gets written to the file.
            String data1 = (String) data.getExtras().get("camData");

            byte[] decodedString = Base64.decode(data1, Base64.NO_WRAP);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            if (decodedByte != null) {
                CircularImageView userImage = getUserImageView();
                userImage.setImageBitmap(decodedByte);
                // The Base64 text is kept in a file and only its path is held as the view tag;
                // writeFile returns "" when writing fails.
                String path = writeFile(data1);
                userImage.setTag(path);
                userImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageChanged = true;
            } else {
                imageChanged = false;
            }

        } else if (requestCode == CHOOSE_IAMGE && resultCode == Activity.RESULT_OK) {
            try {
                Uri selectedImage = data.getData();
                Bitmap bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImage);
                if (bm != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The gallery bitmap is re-encoded as JPEG at quality 50 and then as Base64
                    // with NO_WRAP, so the file and the request hold one unbroken line of text.
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

                    CircularImageView userImage = getUserImageView();
                    userImage.setImageBitmap(bm);
                    String path = writeFile(encodedImage);
                    userImage.setTag(path);
                    userImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageChanged = true;
                } else {
                    imageChanged = false;
                }
            } catch (Exception e) {
                // Any failure while loading or encoding the picked image leaves imageChanged
                // false, so no image is sent or stored for this pick.
                imageChanged = false;
            }
        }
    }

    private String writeFile(String message) {
        // Stays "" unless every step succeeds; I/O errors are only printed, and callers store
        // whatever path comes back.
        String path = "";
        try {
            File folder = new File(Constants.PROFILE_IMAGE_FOLDER);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // The name is the current time in milliseconds plus ".txt"; for example, at 12345 ms
            // the file is "12345.txt" under the profile image folder.
            File dataFile = new File(folder, (System.currentTimeMillis() + ".txt"));
            dataFile.createNewFile();

            // The stream opens in append mode, but since the file has just been created, the
            // message is its only content.
            FileOutputStream fOut = new FileOutputStream(dataFile, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(message);
            myOutWriter.close();
            fOut.close();

            path = dataFile.getAbsolutePath().toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Reads the whole file as text into a char buffer sized from available() and returns it; a
     * missing file or any exception gives "".
     */
    public String returnBase64(File file) {
        String data = "";
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                if (fis != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(fis);
                    // The buffer is sized from the byte count, and the reader decodes with the
                    // platform's default charset; for ASCII Base64 text, one byte is one char.
                    int size = fis.available();
                    char[] buffer = new char[size];
                    inputStreamReader.read(buffer);
                    fis.close();
                    data = new String(buffer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public Bitmap decodeBase64(String input) {
        // Decodes with Base64.DEFAULT and returns null when the bytes are not a decodable image.
        byte[] decodedBytes = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    private String getJsonBody() {
        // Builds the EditProfile request from the current form state; flags are sent as the
        // strings "1" and "0", and unused fields as "".
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("CompanyId", SalesLiteSqlLiteHelper.getInstance(context).getCompanyId());
            jObj.put("userid", SalesLiteSqlLiteHelper.getInstance(context).getUserId());
            jObj.put("time", "" + System.currentTimeMillis());
            jObj.put("mob", getUserMobileView().getText().toString().trim());
            jObj.put("name", getUserNameView().getText().toString().trim());

            EditText userEmail = getUserEmailView();
            if (userEmail.getVisibility() == View.VISIBLE) {
                jObj.put("email", userEmail.getText().toString().trim());
            } else {
                jObj.put("email", "");
            }

            // The passwords are sent only when the change box is checked, which matches what
            // isValidate checked.
            if (getChangePwdCheckBoxView().isChecked()) {
                jObj.put("passwordChanged", "1");
                jObj.put("oldPassword", getUserOldPwdView().getText().toString().trim());
                jObj.put("newPassword", getUserNewPwdView().getText().toString().trim());
            } else {
                jObj.put("passwordChanged", "0");
                jObj.put("oldPassword", "");
                jObj.put("newPassword", "");
            }
            if (imageChanged) {
                jObj.put("imageChanged", "1");
                // Requires the image view's tag to hold the temporary file path, which
                // onActivityResult sets before making imageChanged true.
                jObj.put("image", returnBase64(new File(getUserImageView().getTag().toString())));
            } else {
                jObj.put("imageChanged", "0");
                jObj.put("image", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    /**
     * These getters look the view up on each call, so they work only while the fragment's view
     * exists; getView() is null before onCreateView and after the view is destroyed.
     */
    private EditText getUserNameView() {
        return (EditText) getView().findViewById(R.id.userName);
    }

    private EditText getUserEmailView() {
        return (EditText) getView().findViewById(R.id.userEmail);
    }

    private EditText getUserOldPwdView() {
        return (EditText) getView().findViewById(R.id.oldPassword);
    }

    private EditText getUserMobileView() {
        return (EditText) getView().findViewById(R.id.userMobile);
    }

    private CircularImageView getUserImageView() {
        return (CircularImageView) getView().findViewById(R.id.userImage);
    }

    private CheckBox getChangePwdCheckBoxView() {
        return (CheckBox) getView().findViewById(R.id.checkBoxForPassword);
    }

    private EditText getUserNewPwdView() {
        return (EditText) getView().findViewById(R.id.newPassword);
    }

    @Override
    public void onTaskComplete(ServerResponse result, final String idforofflinedata, final String bodyJson) {
        if (result.getSuccessCode() == 200) {
            try {
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                ResponseModel responsemodel = gson.fromJson(result.getResponseAsString(), ResponseModel.class);
                // Success: the local record written before the request already matches, so the
                // drawer is refreshed and the temporary image file is deleted before the alert.
                if (responsemodel.status == 1) {
                    inter.refreshUserDrawer();
                    Object imageTag = getUserImageView().getTag();
                    if (imageTag != null) {
                        new File(imageTag.toString()).delete();
                    }
                    AlertManager.showSuccessOkAlert(getActivity(),
                            "Success", "Profile updated successfully.\n",
                            "OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AlertManager.successdialog.dismiss();
                                    inter.goBack();
                                }
                            }
                    );
                } else {
                    // Status other than 1: handled the same way as having no connection, with the
                    // request queued for a later send.
                    inter.refreshUserDrawer();
                    Object imageTag = getUserImageView().getTag();
                    if (imageTag != null) {
                        new File(imageTag.toString()).delete();
                    }
                    Transaction trnModel = new Transaction();
                    trnModel.setTimeStamp(System.currentTimeMillis());
                    trnModel.setUrl("https://api.sales.example/app/api/ApiHandler.svc/EditProfile");
                    trnModel.setHeaderJson("");
                    // Queues the bodyJson handed back by the task rather than the json field.
                    trnModel.setBodyJson(bodyJson);
                    trnModel.setEventType("Edit Profile");
                    DataBase db = DataBase.getInstance(context);
                    db.storeTransaction(trnModel);
                    final AlertManager alm = new AlertManager();
                    alm.showWrongOkAlertwithclick(getActivity(), "No network", getString(R.string.offline_save), "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alm.wrongokwithclickdialog.dismiss();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    inter.goBack();
                                }
                            });
                        }
                    });
                }
            } catch (Exception e) {
                // Reached when the response cannot be parsed into a ResponseModel, or when any
                // step above throws; the request is queued as on other failures.
                inter.refreshUserDrawer();
                Object imageTag = getUserImageView().getTag();
                if (imageTag != null) {
                    new File(imageTag.toString()).delete();
                }
                Transaction trnModel = new Transaction();
                trnModel.setTimeStamp(System.currentTimeMillis());
                trnModel.setUrl("https://api.sales.example/app/api/ApiHandler.svc/EditProfile");
                trnModel.setHeaderJson("");
                trnModel.setBodyJson(bodyJson);
                trnModel.setEventType("Edit Profile");
                DataBase db = DataBase.getInstance(context);
                db.storeTransaction(trnModel);
                final AlertManager alm = new AlertManager();
                alm.showWrongOkAlertwithclick(getActivity(), "No network", getString(R.string.offline_save), "OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alm.wrongokwithclickdialog.dismiss();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inter.goBack();
                            }
                        });
                    }
                });
            }
        } else {
            // Any non-200 code also queues the request, with the same cleanup and alert as the
            // other failure paths.
            inter.refreshUserDrawer();
            Object imageTag = getUserImageView().getTag();
            if (imageTag != null) {
                new File(imageTag.toString()).delete();
            }
            Transaction trnModel = new Transaction();
            trnModel.setTimeStamp(System.currentTimeMillis());
            trnModel.setUrl("https://api.sales.example/app/api/ApiHandler.svc/EditProfile");
            trnModel.setHeaderJson("");
            trnModel.setBodyJson(bodyJson);
            trnModel.setEventType("Edit Profile");
            DataBase db = DataBase.getInstance(context);
            db.storeTransaction(trnModel);
            final AlertManager alm = new AlertManager();
            alm.showWrongOkAlertwithclick(getActivity(), "No network", getString(R.string.offline_save), "OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alm.wrongokwithclickdialog.dismiss();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inter.goBack();
                        }
                    });
                }
            });
        }
    }

    private void storeUserData() {
        // Overwrites the stored user details from the form before the network call, so the local
        // profile changes whatever the server later replies.
        SalesLiteSqlLiteHelper helper = SalesLiteSqlLiteHelper.getInstance(context);
        UserDetailsModel model = new UserDetailsModel();
        Singleton.getInstance();
        // The user id comes from the Singleton rather than from the previously stored record.
        model.setUserId(Singleton.getUID());
        model.setUserName(getUserNameView().getText().toString().trim());
        // The password is set only when a change was requested, and the image only when a new one
        // was picked; otherwise those fields are left unset on the new model.
        if (getChangePwdCheckBoxView().isChecked()) {
            model.setUserPwd(getUserNewPwdView().getText().toString().trim());
        }
        if (imageChanged) {
            String bs64 = returnBase64(new File(getUserImageView().getTag().toString()));
            model.setUserImageBase64(bs64);
        }
        model.setUserMobile(getUserMobileView().getText().toString().trim());

        EditText userEmail = getUserEmailView();
        if (userEmail.getVisibility() == View.VISIBLE) {
            model.setUserEmail(userEmail.getText().toString().trim());
        } else {
            model.setUserEmail("");
        }

        // Whether unset fields clear or keep the stored values is decided by storeUserDetails.
        helper.storeUserDetails(model);
    }
}
