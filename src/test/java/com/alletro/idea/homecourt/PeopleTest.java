/*
 * Checks the social screens: friend invitations in the friends tab, profile edits that must reach
 * the server, picking an avatar, and another user's public profile. Gallery is registered as a
 * content provider for the avatar test. It answers any query with one row whose DATA column is the
 * path of a picture copied out of the test resources, so the app's pick result points to a real
 * file. The public profile test puts kim's avatar on the server by posting a multipart form
 * directly with OkHttp before lee logs in.
 */
package com.alletro.idea.homecourt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alletro.idea.homecourt.activities.MainActivity;
import com.alletro.idea.homecourt.activities.PublicProfileActivity;
import com.alletro.idea.homecourt.fragments.FriendsListFragment;
import com.alletro.idea.homecourt.fragments.ProfileFragment;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PeopleTest extends AppTestBase {

    /** The gallery the profile picture is picked from: one image, stored in a file. */
    public static class Gallery extends ContentProvider {
        /**
         * Must be set before the provider answers a query; it is static so that the test and the
         * provider instance created by Robolectric share it.
         */
        static File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {image.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/png, which matches the copied picture.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A 64 x 40 picture, one of the stub's court covers. */
    private static File picture() throws Exception {
        // Each call copies the resource into a new temporary file, so the avatar test and the
        // public profile test each upload their own copy.
        File file = File.createTempFile("picked", ".png");
        try (InputStream in = PeopleTest.class.getResourceAsStream("/stub-files/court-1.png")) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        return file;
    }

    private static List<String> friendNames(View friends) {
        // Returns the friend_name column of the friends list in row order.
        return column((ListView) friends.findViewById(R.id.friends_list), R.id.friend_name);
    }

    private static List<String> lines(ListView list) {
        // All the texts of each row are flattened in row order, so a label-and-value row adds two
        // entries while the Bio row adds only its label.
        List<String> lines = new ArrayList<>();
        for (View row : rows(list)) {
            lines.addAll(texts(row));
        }
        return lines;
    }

    private static String uid(JsonObject user) {
        return user.get("uid").getAsString();
    }

    @Test
    public void theFriendsTabListsFriendsAndConfirmsOrRejectsInvitations() throws Exception {
        JsonObject lee = logIn(register("lee", "Oakland"));
        JsonObject hana = register("hana", "Oakland");
        JsonObject jo = register("jo", "Oakland");
        // Two invitations to lee are pending. The friends tab shows no_data because lee has no
        // friends yet, and its banner shows the first invitation, which is hana's.
        as(hana, "/api/friend/invitation/new/", "target_uid", uid(lee));
        as(jo, "/api/friend/invitation/new/", "target_uid", uid(lee));
        MainActivity main = start(MainActivity.class);
        View friends = fragment(main, FriendsListFragment.class).getView();
        assertEquals(main.getString(R.string.no_data), text(friends, R.id.tv_status));
        assertEquals(View.VISIBLE, friends.findViewById(R.id.rl_invitation).getVisibility());
        assertEquals("hana wants to be your friend", text(friends, R.id.friend_name));

        // Accepting hana adds her to the list and takes the tv_status view out of the tree, so the
        // lookup returns null. The banner then moves on to jo.
        click(friends.findViewById(R.id.bt_ok));
        assertEquals(List.of("hana"), friendNames(friends));
        assertEquals(null, friends.findViewById(R.id.tv_status));
        assertEquals("jo wants to be your friend", text(friends, R.id.friend_name));

        // Rejecting jo hides the banner. The server then shows no pending invitations for lee and
        // no friends for jo, and the list still holds only hana.
        click(friends.findViewById(R.id.bt_cancel));
        assertEquals(View.GONE, friends.findViewById(R.id.rl_invitation).getVisibility());
        assertEquals(List.of("hana"), friendNames(friends));
        assertEquals(0, as(lee, "/api/friend/invitation/list").getAsJsonArray("data").size());
        assertEquals(0, as(jo, "/api/friend/list").getAsJsonArray("data").size());

        // Clicking a friend opens PublicProfileActivity with that friend's uid.
        click(rows((ListView) friends.findViewById(R.id.friends_list)).get(0));
        assertEquals(uid(hana), follow(PublicProfileActivity.class).getIntent().getStringExtra("uid"));
    }

    @Test
    public void profileEditsReachTheServerAndShow() throws Exception {
        JsonObject lee = logIn(register("lee", "San Francisco"));
        MainActivity main = start(MainActivity.class);
        ProfileFragment profile = fragment(main, ProfileFragment.class);
        View root = profile.getView();
        ListView account = (ListView) root.findViewById(R.id.account_list);
        assertEquals("lee", text(root, R.id.profile_name));
        assertEquals(main.getString(R.string.add_description), text(root, R.id.profile_description));
        // A new user has no age, gender or sports, so each of those shows Not specified, while the
        // location comes from registration.
        assertEquals(List.of("Bio", "Age", "Not specified", "Gender", "Not specified", "Sports", "Not specified",
                "Location", "San Francisco"), lines(account));

        List<View> rows = rows(account);
        // Positions 1 to 4 are Age, Gender, Sports and Location. Each click passes the row view
        // with its position, and the matching editor opens.
        account.performItemClick(rows.get(1), 1, 0);
        ((android.widget.NumberPicker) lastAlert().findViewById(R.id.numberPicker1)).setValue(25);
        press(lastAlert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.profile_update_success), toast());
        account.performItemClick(rows.get(2), 2, 0);
        // Gender index 1 is Female.
        choose(lastAlert(), 1);
        account.performItemClick(rows.get(3), 3, 0);
        AlertDialog sports = lastAlert();
        // The sports alert is a multi-choice list. Ticking items 0 and 2 selects tennis and
        // soccer, and the rows below show them in that order.
        sports.getListView().performItemClick(null, 0, 0);
        sports.getListView().performItemClick(null, 2, 2);
        press(sports, AlertDialog.BUTTON_POSITIVE);
        account.performItemClick(rows.get(4), 4, 0);
        // The location editor is a custom dialog rather than an AlertDialog, so it is reached
        // through ShadowDialog; its radio button is clicked and then its ok button.
        Dialog cities = ShadowDialog.getLatestDialog();
        cities.findViewById(R.id.rb_san_jose).performClick();
        click(cities.findViewById(R.id.bt_ok));
        // The description editor is an alert whose text field has the id location_edittext.
        click(root.findViewById(R.id.profile_description));
        type(lastAlert().getWindow().getDecorView(), R.id.location_edittext, "Evening runs");
        press(lastAlert(), AlertDialog.BUTTON_POSITIVE);
        // Straight after the edits the rows show the values set locally, with the sports joined as
        // "tennis,soccer" and no space.
        List<String> shown = new ArrayList<>();
        for (View row : rows.subList(1, 5)) {
            shown.add(text(row, R.id.data));
        }
        assertEquals(List.of("25", "Female", "tennis,soccer", "San Jose"), shown);
        assertEquals("Evening runs", text(root, R.id.profile_description));

        // After a reload, the sports come back as "tennis, soccer", with a space, so the reloaded
        // values differ in format from the locally set ones.
        profile.onResume();
        settle();
        assertEquals(List.of("Bio", "Age", "25", "Gender", "Female", "Sports", "tennis, soccer", "Location", "San Jose"),
                lines(account));
        // The description is read straight from the server's stored profile, which proves it was
        // saved and not only shown.
        JsonObject stored = as(lee, "/api/user/getUserInfo/", "target_uid", uid(lee), "profile", 1)
                .getAsJsonObject("data").getAsJsonObject("profile");
        assertEquals("Evening runs", stored.get("desc").getAsString());
    }

    @Test
    public void aPickedPictureBecomesTheAvatar() throws Exception {
        JsonObject lee = logIn(register("lee", "Oakland"));
        // The image must be set before the provider is registered and queried. The authority
        // matches the content uri returned as the pick result below.
        Gallery.image = picture();
        Robolectric.setupContentProvider(Gallery.class, "homecourt.test.gallery");
        MainActivity main = start(MainActivity.class);
        View root = fragment(main, ProfileFragment.class).getView();
        // Tapping the picture starts an ACTION_PICK activity for a result. The test then hands
        // back a result whose data is the Gallery uri, and the provider resolves that uri to the
        // picture's file path.
        click(root.findViewById(R.id.profile_pic));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://homecourt.test.gallery/images/1")));
        // settle() lets the upload and the image load finish. The stored avatar must be a URL
        // under the stub's /files/ path.
        settle();
        assertEquals(main.getString(R.string.image_upload_success), toast());
        assertShowsPicture((ImageView) root.findViewById(R.id.profile_pic));
        String avatar = as(lee, "/api/user/getUserInfo/", "target_uid", uid(lee), "profile", 1)
                .getAsJsonObject("data").getAsJsonObject("profile").get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith(stub.url() + "/files/"));
    }

    @Test
    public void aPublicProfileShowsAnotherUsersNameDescriptionAndAvatar() throws Exception {
        JsonObject kim = register("kim", "Oakland");
        // kim's signature and avatar are set directly on the server. The multipart form sends uid,
        // token and the picture as the avatar part, and the response body is closed after the
        // call.
        as(kim, "/api/user/updateProfile", "signature", "Goalkeeper");
        RequestBody form = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("uid", uid(kim)).addFormDataPart("token", kim.get("token").getAsString())
                .addFormDataPart("avatar", "kim.png", RequestBody.create(MediaType.parse("image/png"), picture()))
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(stub.url() + "/api/user/avatar/upload").post(form).build())
                .execute().body().close();
        logIn(register("lee", "Oakland"));

        PublicProfileActivity screen = start(PublicProfileActivity.class,
                new Intent(app, PublicProfileActivity.class).putExtra("uid", uid(kim)));
        assertEquals("kim", text(screen.getWindow().getDecorView(), R.id.username));
        assertEquals("Goalkeeper", text(screen.getWindow().getDecorView(), R.id.user_description));
        assertShowsPicture((ImageView) screen.findViewById(R.id.prof_pic));

        // Loading uid 99 fails, and the screen reports it with the user_info_failed toast.
        start(PublicProfileActivity.class, new Intent(app, PublicProfileActivity.class).putExtra("uid", "99"));
        assertEquals(screen.getString(R.string.user_info_failed), toast());
    }
}
