/*
 * Shows the signed-in user's profile screen and lets the user edit it. onResume posts a user-info
 * request, and its JSON reply comes back to onTaskCompleted under code 5. That handler fills the
 * avatar, name, description and an account list whose rows open age, gender, sports and location
 * dialogs. Each dialog's OK handler caches the value in HPrefs, writes it into the tapped row's
 * text view held in mData, and calls storeUserInfo, whose reply comes back under code 1 as a
 * toast. Tapping the picture opens the gallery picker; onActivityResult turns the chosen image
 * into a file path and uploads it, and code 2 shows the new avatar.
 */
package com.alletro.idea.homecourt.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.adapters.ProfileAccountAdapter;
import com.alletro.idea.homecourt.data.GETRequestTask;
import com.alletro.idea.homecourt.data.OnTaskCompleted;
import com.alletro.idea.homecourt.data.POSTRequestFileTask;
import com.alletro.idea.homecourt.data.POSTRequestTask;
import com.alletro.idea.homecourt.fragments.common.BaseFragment;
import com.alletro.idea.homecourt.models.Avatar;
import com.alletro.idea.homecourt.models.AvatarUploadData;
import com.alletro.idea.homecourt.models.AvatarUploadResponse;
import com.alletro.idea.homecourt.models.Court;
import com.alletro.idea.homecourt.models.CourtInfo;
import com.alletro.idea.homecourt.models.CourtSearchResponse;
import com.alletro.idea.homecourt.models.FriendInfo;
import com.alletro.idea.homecourt.models.Profile;
import com.alletro.idea.homecourt.models.UpdateUserInfoResponse;
import com.alletro.idea.homecourt.models.UserData;
import com.alletro.idea.homecourt.models.UserInfoResponse;
import com.alletro.idea.homecourt.ui.CommonDialog;
import com.alletro.idea.homecourt.utilities.HPrefs;
import com.alletro.idea.homecourt.utilities.Homecourt;
import com.alletro.idea.homecourt.utilities.MLog;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, OnTaskCompleted {

    private final static String TAG = "ProfileFragment";
    private String selectedGender;
    /**
     * Data text view of the account-list row last tapped. The item click listener sets it before
     * any edit dialog opens, and that dialog's OK handler writes the new value into it.
     */
    private TextView mData;
    private static final String POST_USER_INFO_URL = "https://api.playground-service.example/api/user/updateProfile";
    private static final String GET_USER_INFO_URL = "https://api.playground-service.example/api/user/getUserInfo/";
    private static final String POST_AVATAR = "https://api.playground-service.example/api/user/avatar/upload";
    private static final String SEARCH_URL = "https://api.playground-service.example/api/court/search";
    private View mRootView;
    private TextView mName;
    private TextView mDescription;
    private ImageView mProfilePic;
    private ListView mAccountList;
    /**
     * Filled by the court-search reply handled under code 3 in onTaskCompleted.
     */
    private ArrayList<Court> courts;
    /**
     * Request code that onActivityResult matches to recognise the gallery pick result.
     */
    private static final int SELECT_PHOTO = 0;
    private File image;

    public ProfileFragment() {}

    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_profile, container, false);

        mProfilePic = (ImageView) mRootView.findViewById(R.id.profile_pic);
        mName = (TextView) mRootView.findViewById(R.id.profile_name);
        mDescription = (TextView) mRootView.findViewById(R.id.profile_description);
        mAccountList = (ListView) mRootView.findViewById(R.id.account_list);

        // Both clicks go to onClick, which dispatches on the view id.
        mProfilePic.setOnClickListener(this);
        mDescription.setOnClickListener(this);

        return mRootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_pic:
                getImage();
                break;

            // Flows on into default, which only breaks, so opening the dialog is the only effect.
            case R.id.profile_description:
                showDescriptionDialog();

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tag 5 routes this request's reply to case 5 in onTaskCompleted.
        POSTRequestTask task = new POSTRequestTask(this, 5); // Profile
        JSONObject params = new JSONObject();
        try {
            params.put("uid", HPrefs.getUid());
            params.put("token", HPrefs.getToken());
            // target_uid equals uid, so the request asks for the user's own profile.
            params.put("target_uid", HPrefs.getUid());

            // Each flag set to 1 asks for that section of the reply; onTaskCompleted reads
            // data.court_info, data.profile and data.friend_info.
            params.put("court_info", 1);
            params.put("profile", 1);
            params.put("friend_info", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.execute(GET_USER_INFO_URL, params.toString());
        // hideStatus at the start of onTaskCompleted clears this loading state.
        showLoading(mRootView);
    }

    private void getTopCourts() {
        // Tagged 3, so the reply fills courts in onTaskCompleted.
        GETRequestTask task = new GETRequestTask(this, 3); // Court search
        task.execute(SEARCH_URL);
    }

    public void getImage() {
        // ACTION_PICK on the external images collection lets the user choose an existing gallery
        // image. The result arrives in onActivityResult under SELECT_PHOTO.
        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(i, SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        switch (requestCode) {
            case SELECT_PHOTO:
                // A cancelled pick returns another result code and is ignored, so no upload
                // starts.
                if (resultCode == getActivity().RESULT_OK) {
                    MLog.info(TAG, "Got user picture");
                    Uri selectedImage = imageReturnedIntent.getData();
                    POSTRequestFileTask task = new POSTRequestFileTask(this, 2);
                    // The content URI is resolved to a file path first because the upload task is
                    // given a path. Tagged 2, so case 2 handles the reply.
                    task.execute(POST_AVATAR, getPath(selectedImage));
                }
        }
    }

    /**
     * Resolves a content URI to a file-system path by querying the MediaStore DATA column. The
     * CursorLoader runs synchronously on the calling thread, and the method reads only the first
     * row and closes the cursor before returning the string.
     */
    private String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(Homecourt.getAppContext(), uri, projection, null,
                null,
                null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    @Override
    public void onTaskCompleted(String response, int num) {
        // Runs before parsing, so the loading indicator goes away whatever the code or the
        // outcome.
        hideStatus();
        Gson gson = new Gson();
        // num is the tag given when the request was created: 5 for the profile, 3 for court
        // search, 1 for a profile update and 2 for an avatar upload. Other values fall through
        // without any action.
        switch (num) {

            case 5: {
                try {
                    UserInfoResponse object = gson.fromJson(response, UserInfoResponse.class);
                    // A false status leaves the screen as it was, still showing the layout
                    // defaults.
                    if (object.status) {
                        UserData data = object.data;
                        final Profile profile = data.profile;
                        // The profile locale is cached under the same "location" key that the
                        // location dialogs write.
                        HPrefs.putString("location", profile.locale);
                        // An empty avatar URL shows the bundled default picture instead of loading
                        // one through Picasso.
                        if (!profile.avatar.isEmpty()) {
                            Picasso.with(Homecourt.getAppContext()).load(profile.avatar)
                                    .into(mProfilePic);
                        } else {
                            mProfilePic.setImageResource(R.drawable.default_avatar_big);
                        }

                        ArrayList<CourtInfo> court_info = (ArrayList<CourtInfo>) data.court_info;
                        ArrayList<FriendInfo> friend_info = (ArrayList<FriendInfo>) data.friend_info;
                        // A new adapter is built for each reply, so every resume rebuilds the rows
                        // from fresh data.
                        mAccountList
                                .setAdapter(new ProfileAccountAdapter(getActivity(), profile,
                                        court_info, friend_info));

                        MLog.info(TAG, "Profile: " + profile.toString());

                        /**
                         * Populate the UI
                         */
                        mName.setText(profile.name);
                        // An empty description shows the add-description prompt; tapping it still
                        // opens the description dialog.
                        if (profile.desc.isEmpty()) {
                            mDescription.setText(R.string.add_description);
                        } else {
                            mDescription.setText(profile.desc);
                        }

                        // Row positions map to editable fields: 1 is age, 2 is gender, 3 is sports
                        // and 4 is location. Position 0 and any later rows only update mData.
                        mAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position,
                                    long id) {
                                // Stored before the dialog opens because every row dialog's OK
                                // handler writes its new value into this view.
                                mData = (TextView) view.findViewById(R.id.data);
                                switch (position) {
                                    case 1: {
                                        showNumberPickerDialog();
                                        break;
                                    }
                                    case 2: {
                                        showGenderDialog();
                                        break;
                                    }
                                    case 3: {
                                        showSportsDialog();
                                        break;
                                    }
                                    case 4: {
                                        getCommonDialog().showLocationSelectDialog(true,
                                                new CommonDialog.OkCancelWithStringDialogListener() {
                                                    @Override
                                                    public void onCancel() {

                                                    }

                                                    @Override
                                                    public void onOk(CharSequence s) {
                                                        MLog.debug(TAG, "Loc: " + s);
                                                        // Cached locally before the request is sent, so the
                                                        // preference keeps the new value even when the
                                                        // server update fails.
                                                        HPrefs.putString("location", s.toString());
                                                        mData.setText(s);
                                                        storeUserInfo("location", s.toString(),
                                                                getContext());
                                                    }
                                                });

                                        break;
                                    }
                                }
                            }
                        });
                    }
                } catch (Throwable t) {
                    // Any parse error or missing field in the reply lands here and is printed; the
                    // screen keeps its current state.
                    t.printStackTrace();
                }
                break;
            }

            case 3: {
                try {
                    CourtSearchResponse object = gson.fromJson(response,
                            CourtSearchResponse.class);
                    courts = (ArrayList<Court>) object.data;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            }

            case 1: // Update User Details
                try {
                    UpdateUserInfoResponse object = gson.fromJson(response,
                            UpdateUserInfoResponse.class);
                    // Only the status flag decides which toast appears. The edited value was
                    // already shown and cached before the request.
                    if (object.status) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.profile_update_success,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.profile_update_fail,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;

            case 2: // Upload Avatar
                try {
                    AvatarUploadResponse object = gson
                            .fromJson(response, AvatarUploadResponse.class);
                    if (object.status) {
                        AvatarUploadData data = object.data;
                        Avatar avatar = data.uploaded_avatar;
                        // Both the outer status and the avatar's own success flag must be true
                        // before the upload counts as successful.
                        if (avatar.success) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.image_upload_success,
                                    Toast.LENGTH_LONG).show();
                            // The URL is cached even when empty, but only a non-empty URL is
                            // loaded into the picture.
                            HPrefs.putString("avatar", avatar.url);
                            if (!TextUtils.isEmpty(avatar.url)) {
                                Picasso.with(getActivity()).load(avatar.url).into(mProfilePic);
                            }
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.image_upload_failed,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
        }
    }

    /**
     * Opens an age picker limited to 10 through 70. On OK the chosen age is cached, shown in the
     * tapped row and sent to the server.
     */
    public void showNumberPickerDialog() {

        // Application context captured for the storeUserInfo call in the OK handler.
        final Context context = getActivity().getApplicationContext();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setTitle("Age");
        View numPicker = getActivity().getLayoutInflater().inflate(R.layout.dialog_age, null);

        final NumberPicker np = (NumberPicker) numPicker.findViewById(R.id.numberPicker1);
        np.setMaxValue(70);
        np.setMinValue(10);

        int prevAge = HPrefs.getInt("age");
        // A stored value of 0 is treated as no saved age, so the picker starts at 18. A saved 25
        // starts the picker at 25.
        if (prevAge != 0) {
            np.setValue(prevAge);
        } else {
            np.setValue(18);
        }
        // Keeps the wheel from wrapping from 70 back to 10.
        np.setWrapSelectorWheel(false);

        mBuilder.setView(numPicker);
        mBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                int age = np.getValue();
                HPrefs.putInt("age", age);
                mData.setText(age + "");
                storeUserInfo("age", String.valueOf(age), context);
            }
        });
        mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    /**
     * Single-choice gender dialog preselected from the cached value. On OK the choice is cached,
     * shown and sent.
     */
    public void showGenderDialog() {

        final Context context = getActivity().getApplicationContext();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setTitle("Gender");
        String prevGender = HPrefs.getString("gender");
        if (!prevGender.isEmpty()) {
            // Only the exact string "Female" preselects index 1. Any other stored value, or an
            // empty one, preselects index 0, matching the 0 = Male, 1 = Female order the OK
            // handler assumes.
            if (prevGender.equals("Female")) {
                mBuilder.setSingleChoiceItems(R.array.gender_array, 1, null);
            } else {
                mBuilder.setSingleChoiceItems(R.array.gender_array, 0, null);
            }
        } else {
            mBuilder.setSingleChoiceItems(R.array.gender_array, 0, null);
        }
        mBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListView lw = ((AlertDialog) dialog).getListView();
                String gender = "";
                // Read from the dialog's list because setSingleChoiceItems was given a null
                // listener. Position 0 saves "Male" and 1 saves "Female"; any other position
                // leaves gender empty, and that empty value is still shown and sent.
                int pos = lw.getCheckedItemPosition();
                switch (pos) {
                    case 0: {
                        HPrefs.putString("gender", "Male");
                        gender = "Male";
                        break;
                    }
                    case 1: {
                        HPrefs.putString("gender", "Female");
                        gender = "Female";
                    }
                }
                mData.setText(gender);
                storeUserInfo("gender", gender, context);
            }
        });
        mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    /**
     * Multi-choice sports dialog that starts with nothing checked. On OK it sends the checked
     * names as one comma-separated string.
     */
    public void showSportsDialog() {

        final Context context = getActivity().getApplicationContext();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        final String[] sports = getResources().getStringArray(R.array.sports_array);
        // Holds the checked names in tap order. Unchecking removes the name, so the list tracks
        // the boxes that are checked.
        final ArrayList<String> selectedSports = new ArrayList<>();
        mBuilder.setTitle("Sports").setMultiChoiceItems(R.array.sports_array, null,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which,
                            boolean isChecked) {
                        if (isChecked) {
                            selectedSports.add(sports[which]);
                        } else if (selectedSports.contains(sports[which])) {
                            selectedSports.remove(sports[which]);
                        }
                    }
                });
        mBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Joins the names with a trailing comma and then drops it: checking "A" and then
                // "B" gives "A,B," and then "A,B".
                String sports = "";
                for (String sport : selectedSports) {
                    sports = sports + sport + ",";
                }
                // With nothing checked the dialog just closes, and nothing is cached, shown or
                // sent.
                if (TextUtils.isEmpty(sports))
                {
                    dialog.dismiss();
                }
                else
                {
                    sports = sports.substring(0, sports.length() - 1);
                    HPrefs.putString("sport", sports);
                    mData.setText(sports);
                    storeUserInfo("sport", sports, context);
                }
            }
        });
        mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    /**
     * Free-text location entry. On OK the typed text, even empty text, is cached, shown in the
     * tapped row and sent.
     */
    public void showLocationDialog() {

        final Context context = getActivity().getApplicationContext();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setTitle("Location");
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialog_loc = inflater.inflate(R.layout.dialog_location, null);
        final EditText mLocation = (EditText) dialog_loc.findViewById(R.id.location_edittext);

        mBuilder.setView(dialog_loc);
        mBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String loc = mLocation.getText().toString();
                MLog.debug(TAG, "Loc: " + loc);
                HPrefs.putString("location", loc);
                mData.setText(loc);
                storeUserInfo("location", loc, context);
            }
        });
        mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    /**
     * Reuses the location layout's edit text for the description. On OK the text replaces the
     * header description and is sent under the "signature" key, without being cached in HPrefs.
     */
    public void showDescriptionDialog() {

        final Context context = getActivity().getApplicationContext();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setTitle("Description");
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialog_loc = inflater.inflate(R.layout.dialog_location, null);
        final EditText mDescriptionText = (EditText) dialog_loc
                .findViewById(R.id.location_edittext);

        mBuilder.setView(dialog_loc);
        mBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String desc = mDescriptionText.getText().toString();
                mDescription.setText(desc);
                storeUserInfo("signature", desc, context);
            }
        });
        mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    /**
     * Sends one changed field together with the stored uid and token. Tagged 1, so the reply only
     * shows the success or failure toast in case 1.
     */
    public void storeUserInfo(String key, String value, Context context) {
        POSTRequestTask task = new POSTRequestTask(this, 1); // Update profile
        JSONObject params = new JSONObject();
        try {
            params.put("uid", HPrefs.getUid());
            params.put("token", HPrefs.getToken());
            params.put(key, value);
            // execute sits inside the try, so a JSON error means no request is sent.
            task.execute(POST_USER_INFO_URL, params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
