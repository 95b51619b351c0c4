package com.pingan.aijia.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pingan.aijia.MainActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.TestApp;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the me-tab tests share: the tab after a login, the screens a screen starts (built as Android
 * would from the intent it sent), results handed back, and what the app's toast says.
 */
class Me {

    /** Logs in with the phone, opens MainActivity on the me tab and waits for the profile card. */
    static ActivityController<MainActivity> tab(String phone) {
        TestApp.login(phone);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_user_profile).performClick();
        final TextView name = main.get().findViewById(R.id.tv_user_name);
        TestApp.waitFor(() -> name.getText().length() > 0);
        return main;
    }

    /** The app's statics (PreferenceHelper, the toast) outlive a test's application: the next one starts logged out. */
    static void logOut() {
        ShadowLooper.idleMainLooper();
        PreferenceHelper.reset();
    }

    /** Taps the view and opens the screen it started. */
    static <T extends Activity> ActivityController<T> tap(Activity from, int viewId, Class<T> cls) {
        from.findViewById(viewId).performClick();
        return open(from, cls);
    }

    /** Opens the screen `from` started last, from the intent it sent. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        TestApp.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The finished child's result goes back to the parent that started it, which comes to the front again. */
    static void back(ActivityController<? extends Activity> parent, ActivityController<? extends Activity> child) {
        Activity c = child.get();
        TestApp.waitFor(c::isFinishing);
        parent.pause();
        shadowOf(parent.get()).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        parent.resume();
    }

    /** Another app (camera, gallery, crop) answers the request as Android would. */
    static void answer(Activity from, Intent request, Intent data) {
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** The next intent the screen sent to another app. */
    static Intent request(Activity from, String action) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** Writes a small photo where the camera or the crop was asked to put it. */
    static File photo(Intent request, int size) throws Exception {
        File file = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePhoto(file, size);
        return file;
    }

    static void writePhoto(File file, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0, 160, 233));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps row `position` of the list in the screen or dialog. */
    static void tapRow(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void tapRow(Activity activity, int listId, int position) {
        tapRow(activity.getWindow().getDecorView(), listId, position);
    }

    static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** What the app's toast (ToastUtil) shows now. */
    static String toast() throws Exception {
        Field field = ToastUtil.class.getDeclaredField("mTvMessage");
        field.setAccessible(true);
        return ((TextView) field.get(null)).getText().toString();
    }
}
