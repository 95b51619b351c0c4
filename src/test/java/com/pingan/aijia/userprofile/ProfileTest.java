/*
 * Exercises the me tab's card and the screens behind it under Robolectric: the profile edits, the
 * head image, the settings and the help screens. Each test logs in with its own phone through
 * Me.tab, and the @After hook resets the login. Screens are built from the intents the previous
 * screen started. Results from child screens and from outside apps (gallery, camera, crop) are
 * delivered by hand through Me.back and Me.answer. Effects are checked through what a screen shows
 * after it is paused and resumed, through PreferenceHelper values, and through the toast's text.
 * Switch and arrow states are read from the resource id each icon was created from.
 */
package com.pingan.aijia.userprofile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.aijia.MainActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.TestApp;
import com.pingan.aijia.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's card, the profile edits, the settings and the help screens (J26-J28, J30, J35). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs after every test so the next one starts logged out.
     */
    @After
    public void logOut() {
        Me.logOut();
    }

    /**
     * Returns the resource id the image's drawable was created from, which tells which switch or
     * arrow picture is shown without comparing bitmaps.
     */
    private static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardShowsTheProfileAndOpensItsEntries() {
        MainActivity main = Me.tab("13900000026").get();
        // The default name shown ends with the last four digits of the login phone, here 0026.
        assertEquals("用户0026", Me.text(main, R.id.tv_user_name));
        // entries and screens are parallel arrays: clicking entries[i] must start screens[i], and
        // the last two entries both open PairtyDetailActivity.
        int[] entries = {R.id.tv_header_right, R.id.tv_my_point, R.id.rl_information, R.id.tv_my_car, R.id.tv_my_pairty,
                R.id.ll_collection, R.id.ll_evaluate, R.id.ll_guide, R.id.tv_choose, R.id.tv_out_date};
        Class<?>[] screens = {SettingActivity.class, RedPacketDetailActivity.class, UserInformationActivity.class,
                CarsActivity.class, MyParityActivity.class, MyCollectionActivity.class, EvaluateActivity.class,
                HelpActivity.class, PairtyDetailActivity.class, PairtyDetailActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void nicknameIsSavedOnTheServerAndShown() {
        ActivityController<MainActivity> main = Me.tab("13900000027");
        ActivityController<UserInformationActivity> info = Me.tap(main.get(), R.id.rl_information, UserInformationActivity.class);
        ActivityController<SetNickNameActivity> set = Me.tap(info.get(), R.id.rl_nickname, SetNickNameActivity.class);
        EditText name = set.get().findViewById(R.id.cet_nickname);
        assertEquals("用户0027", name.getText().toString());
        name.setText("老王");
        set.get().findViewById(R.id.tv_header_save).performClick();
        // The nickname screen's result reaches the information screen only through Me.back.
        Me.back(info, set);
        assertEquals("老王", Me.text(info.get(), R.id.tv_nickname));

        main.pause().resume();   // the tab fetches the profile again
        // The card loads again asynchronously, so its name is polled.
        TestApp.waitFor(() -> Me.text(main.get(), R.id.tv_user_name).equals("老王"));
    }

    @Test
    public void headImageIsTakenOrPickedCroppedUploadedAndSaved() throws Exception {
        ActivityController<MainActivity> main = Me.tab("13900000028");
        ActivityController<UserInformationActivity> info = Me.tap(main.get(), R.id.rl_information, UserInformationActivity.class);
        ActivityController<ChooseHeadImageActivity> choose = Me.tap(info.get(), R.id.rl_head_image, ChooseHeadImageActivity.class);

        // Picked from the gallery: the crop gets the picked picture and a file of its own to write.
        choose.get().findViewById(R.id.tv_get).performClick();
        // Taking the request off the queue lets the next request call see the crop. A 600px JPEG
        // is written as the gallery's picture.
        Intent pick = Me.request(choose.get(), Intent.ACTION_PICK);
        File picked = new File(choose.get().getFilesDir(), "gallery.jpg");
        Me.writePhoto(picked, 600);
        Me.answer(choose.get(), pick, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = Me.request(choose.get(), "com.android.camera.action.CROP");
        assertEquals(Uri.fromFile(picked), crop.getData());
        // Writes a 300px picture where the crop was asked to write. The crop's output differs from
        // the picked file, and this crop is never answered.
        assertNotEquals(picked, Me.photo(crop, 300));

        // Taken with the camera: the crop reads and writes the camera's file.
        choose.get().findViewById(R.id.tv_take).performClick();
        // The camera's file is written before the empty answer, because the screen reads that file
        // itself and not the answer's data.
        Intent camera = Me.request(choose.get(), MediaStore.ACTION_IMAGE_CAPTURE);
        File shot = Me.photo(camera, 600);
        Me.answer(choose.get(), camera, new Intent());
        crop = Me.request(choose.get(), "com.android.camera.action.CROP");
        assertEquals(Uri.fromFile(shot), crop.getData());
        Me.photo(crop, 300);
        Me.answer(choose.get(), crop, new Intent());
        // After the crop is answered, the chooser's result carries the camera file's path. The
        // crop wrote its 300px picture over that same file.
        assertEquals(shot.getPath(), shadowOf(choose.get()).getResultIntent().getStringExtra(ChooseHeadImageActivity.BUNDLE_KEY_PHOTO_TOKEN));

        // Uploaded through qiniu to the stand-in, the url saved, and the picture loaded back from it.
        Me.back(info, choose);
        // The saved url must begin with the image host's address followed by the APPID and an
        // underscore; the upload and the save finish asynchronously.
        TestApp.waitFor(() -> PreferenceHelper.get("ALBUM_URL").startsWith("http://images.example/" + PreferenceHelper.get("APPID") + "_"));
        ImageView head = info.get().findViewById(R.id.iv_head);
        TestApp.waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        // The width is 300 because the crop's picture replaced the 600px shot in the same file.
        assertEquals(300, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

        main.pause().resume();
        ImageView card = main.get().findViewById(R.id.iv_head);
        TestApp.waitFor(() -> card.getDrawable() instanceof BitmapDrawable);

        // An upload the host refuses (an expired token) saves no url: the head saved before stays.
        String saved = PreferenceHelper.get("ALBUM_URL");
        // The stored upload key is replaced so that the next upload is refused.
        PreferenceHelper.put("QINIU_KEY", "expired");
        info.get().findViewById(R.id.rl_head_image).performClick();
        // The chooser the tap started is not built: its request is answered at once with the
        // earlier file's path, skipping the camera and the crop.
        Me.answer(info.get(), shadowOf(info.get()).getNextStartedActivity(),
                new Intent().putExtra(ChooseHeadImageActivity.BUNDLE_KEY_PHOTO_TOKEN, shot.getPath()));
        // A refused upload shows the save-failed toast and leaves ALBUM_URL as it was.
        TestApp.waitFor(() -> info.get().getString(R.string.save_fail_and_retry).equals(Me.toast()));
        assertEquals(saved, PreferenceHelper.get("ALBUM_URL"));
    }

    @Test
    public void settingsSwitchesCacheAboutAndCooperation() throws Exception {
        MainActivity main = Me.tab("13900000030").get();
        SettingActivity s = Me.tap(main, R.id.tv_header_right, SettingActivity.class).get();
        // the switches are tapped once the server's answer (both on) has set them
        TestApp.waitFor(() -> ReflectionHelpers.<Boolean>getField(s, "mIsRankOn") && ReflectionHelpers.<Boolean>getField(s, "mIsNotificationOn"));
        // Turning the travel switch off stops JPush, and turning it on again resumes it.
        s.findViewById(R.id.iv_switch_travel).performClick();
        TestApp.waitFor(() -> icon(s.findViewById(R.id.iv_switch_travel)) == R.mipmap.ic_switch_off);
        assertTrue(JPushInterface.isPushStopped(s));
        s.findViewById(R.id.iv_switch_rank).performClick();
        TestApp.waitFor(() -> icon(s.findViewById(R.id.iv_switch_rank)) == R.mipmap.ic_switch_off);
        // Turning the rank switch off stores "Y" under IS_JOIN_CHART.
        assertEquals("Y", PreferenceHelper.get("IS_JOIN_CHART"));
        // Both are off on the server: the screen opened again shows them off.
        main.findViewById(R.id.tv_header_right).performClick();
        // A new screen shows the switches as the server now holds them, both off.
        SettingActivity again = Me.open(main, SettingActivity.class).get();
        TestApp.waitFor(() -> icon(again.findViewById(R.id.iv_switch_travel)) == R.mipmap.ic_switch_off
                && icon(again.findViewById(R.id.iv_switch_rank)) == R.mipmap.ic_switch_off);
        again.findViewById(R.id.iv_switch_travel).performClick();
        TestApp.waitFor(() -> !JPushInterface.isPushStopped(again));

        // Cache: its size, cleared after the question is confirmed, then empty.
        try (FileOutputStream out = new FileOutputStream(new File(again.getCacheDir(), "pictures.bin"))) {
            // The cache gets a file of 2048 zero bytes. The screen shows 2048 / 1024 = 2.00KB, and
            // an empty cache shows 0B.
            out.write(new byte[2048]);
        }
        // A new screen is opened after the file is written, so the size it shows includes the
        // file.
        SettingActivity third = Me.tap(main, R.id.tv_header_right, SettingActivity.class).get();
        assertEquals("2.00KB", Me.text(third, R.id.tv_cache_size));
        // Clearing first asks for confirmation in a dialog; the question's text is checked before
        // confirming.
        third.findViewById(R.id.rl_clear_cache).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(third.getString(R.string.is_clear_cache), ((TextView) ask.findViewById(R.id.tv_context)).getText().toString());
        ask.findViewById(R.id.tv_confirm).performClick();
        assertEquals("0B", Me.text(third, R.id.tv_cache_size));
        assertEquals("清理成功", Me.toast());
        third.findViewById(R.id.rl_clear_cache).performClick();   // an empty cache
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("0B", Me.text(third, R.id.tv_cache_size));

        AboutUsActivity about = Me.tap(third, R.id.ll_about_us, AboutUsActivity.class).get();
        assertTrue(Me.text(about, R.id.tv_version).startsWith("版本 "));
        // The cooperation row dials the number shown on the screen, as a tel: URI, without placing
        // the call.
        third.findViewById(R.id.rl_cooperation).performClick();
        Intent dial = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + Me.text(third, R.id.tv_tel_nums), dial.getData().toString());
    }

    @Test
    public void helpAnswersFoldOpenAndFeedbackIsUploaded() throws Exception {
        MainActivity main = Me.tab("13900000035").get();
        HelpActivity help = Me.tap(main, R.id.ll_guide, HelpActivity.class).get();
        // Answer 3 starts folded, and each tap on its question toggles the answer's visibility and
        // the arrow icon.
        View answer = help.findViewById(R.id.tv_answer_3);
        assertEquals(View.GONE, answer.getVisibility());
        help.findViewById(R.id.ll_question_3).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(R.mipmap.btn_arrow_up_help, icon(help.findViewById(R.id.iv_up_or_down_arrow3)));
        help.findViewById(R.id.ll_question_3).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(R.mipmap.btn_arrow_down_gray, icon(help.findViewById(R.id.iv_up_or_down_arrow3)));

        FeedbackActivity feedback = Me.tap(help, R.id.tv_feedback, FeedbackActivity.class).get();
        assertTrue(Me.text(feedback, R.id.tv_name).contains("用户0035"));
        // Submitting with no text shows the empty-text toast, and the screen stays open.
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals(feedback.getString(R.string.empty_tips), Me.toast());
        try (FileOutputStream out = new FileOutputStream(new File(feedback.getFilesDir(), "pingan.txt"))) {
            // A log file is written to the files directory before the second submit.
            out.write("08:00 gps lost\n".getBytes("UTF-8"));
        }
        ((EditText) feedback.findViewById(R.id.et_user_idels)).setText("  行程没有记录  ");
        // The text has spaces around it; the submit finishes the screen and shows the
        // upload-success toast.
        feedback.findViewById(R.id.tv_submit).performClick();
        TestApp.waitFor(feedback::isFinishing);
        assertEquals("上传成功", Me.toast());
    }
}
