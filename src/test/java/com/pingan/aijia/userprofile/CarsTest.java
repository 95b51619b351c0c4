/*
 * Drives the car screens under Robolectric through the Me helpers, with each test logging in under
 * its own phone and reaching the car list from the me tab. fill types the plate, picks a province
 * in its dialog, waits for that province's frame and engine rule to change the field hints, then
 * types both numbers. Saves are followed into whichever screen the form starts, or into the toast
 * when nothing is started. The list is paused and resumed before its rows are counted, because it
 * shows saved cars only after it loads them again. The @After hook resets PreferenceHelper so no
 * login carries over to the next test.
 */
package com.pingan.aijia.userprofile;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pingan.aijia.MainActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.TestApp;
import com.pingan.aijia.http.response.CarOptionsResponse;
import com.pingan.aijia.userprofile.adapter.CarOptionsAdapter;
import com.pingan.aijia.utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cars listed, added and edited under their city's rules, and their traffic violations (J32, J33). */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {

    /**
     * Runs after every test, even a failing one, so the next test's login starts from a reset
     * PreferenceHelper.
     */
    @After
    public void logOut() {
        Me.logOut();
    }

    /**
     * Logs in with the phone, opens the me tab, taps its car entry and returns the CarsActivity
     * built from the intent that tap started.
     */
    private static ActivityController<CarsActivity> cars(String phone) {
        MainActivity main = Me.tab(phone).get();
        return Me.tap(main, R.id.tv_my_car, CarsActivity.class);
    }

    /** Types the number, picks the province (which fetches the city's rule), then the frame and engine numbers. */
    private static AddCarActivity fill(AddCarActivity add, String province, String number, String frame, String engine) {
        ((EditText) add.findViewById(R.id.et_car_no)).setText(number);
        // Both hints are read before the province is picked, because a change in either one is the
        // only sign this code waits on that the rule has arrived.
        EditText frameNo = add.findViewById(R.id.et_frame_no), engineNo = add.findViewById(R.id.et_engine_no);
        CharSequence frameHint = frameNo.getHint(), engineHint = engineNo.getHint();
        add.findViewById(R.id.tv_car_province).performClick();
        Dialog provinces = ShadowDialog.getLatestDialog();
        // The row tapped is the province's index in Constants.PROVINCES; a province missing from
        // that array gives -1, no row is found and the tap fails.
        Me.tapRow(provinces.getWindow().getDecorView(), R.id.rv_province, Arrays.asList(Constants.PROVINCES).indexOf(province));
        assertEquals(province, Me.text(add, R.id.tv_car_province));
        // When fill is called a second time on the same form, the wait is for the new province's
        // hints to differ from the first province's. The condition stays false while both hints
        // are unchanged.
        TestApp.waitFor(() -> !frameNo.getHint().equals(frameHint) || !engineNo.getHint().equals(engineHint));
        // The numbers are typed only after the rule is set, because the rule limits what the
        // fields keep: with 粤B's rule, "LFV02468" is cut to "LFV0".
        frameNo.setText(frame);
        engineNo.setText(engine);
        return add;
    }

    /** Adds a car from the list screen; returns the form after "save and check". */
    private static ActivityController<AddCarActivity> add(CarsActivity cars, String province, String number, String frame, String engine) {
        // The form is returned without opening any screen it starts, so each caller decides what
        // to expect after the save: the violations screen, or only a toast.
        ActivityController<AddCarActivity> add = Me.tap(cars, R.id.tv_add, AddCarActivity.class);
        // The click only starts the save; the server's answer comes later.
        fill(add.get(), province, number, frame, engine).findViewById(R.id.tv_save_and_check).performClick();
        return add;
    }

    @Test
    public void addsACarUnderItsCityRulesWithTypeAndBrandThenChecksIt() {
        // A fresh user has no cars, yet the header still offers 修改.
        ActivityController<CarsActivity> cars = cars("13900000032");
        assertEquals(0, Me.rows(cars.get(), R.id.rv_cars));
        assertEquals("修改", Me.text(cars.get(), R.id.tv_header_right));
        // With no car yet, 修改 opens the empty form.
        assertEquals("", Me.text(Me.tap(cars.get(), R.id.tv_header_right, AddCarActivity.class).get(), R.id.et_car_no));

        ActivityController<AddCarActivity> add = Me.tap(cars.get(), R.id.tv_add, AddCarActivity.class);
        // 京 asks for no frame number; 粤B, looked up next, asks for one and the field takes touches again.
        AddCarActivity a = fill(fill(add.get(), "京", "A88888", "", "E0001"), "粤", "B12345", "LFV02468", "A1357");
        // The form is filled twice: first for 京, whose rule takes no frame number, then for 粤.
        // This checks that the frame field accepts touch focus again after the second rule.
        assertTrue(a.findViewById(R.id.et_frame_no).isFocusableInTouchMode());
        // 粤B asks for the last 4 characters of both numbers.
        assertEquals("请输入车架号后4位", ((EditText) a.findViewById(R.id.et_frame_no)).getHint().toString());
        // Only the first four of the eight typed characters were kept, so the correct last four
        // are typed in by hand.
        assertEquals("LFV0", Me.text(a, R.id.et_frame_no));
        ((EditText) a.findViewById(R.id.et_frame_no)).setText("2468");
        ((EditText) a.findViewById(R.id.et_engine_no)).setText("1357");

        // The car type spinner shows its choices in a PopupWindow; clicking child 1 at position 1
        // picks the second entry.
        a.findViewById(R.id.acs_car_type).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) types.getContentView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("大型汽车", Me.text(a, R.id.acs_car_type));

        ActivityController<CarPlateActivity> brands = Me.tap(a, R.id.ll_car_brand, CarPlateActivity.class);
        // A brand list from the server's car infos: a letter row, then the brand's row with its logo.
        CarOptionsResponse.CarInfo audi = new CarOptionsResponse.CarInfo();
        audi.name = "奥迪";
        audi.img = "audi";
        audi.bfirstletter = "A";
        // This adapter is attached to no view. It only checks that convertToCarItem turns one car
        // info into a letter row at position 0 and the brand's normal row at position 1.
        CarOptionsAdapter options = new CarOptionsAdapter(brands.get(), new ArrayList<>());
        options.setData(options.convertToCarItem(new ArrayList<>(Arrays.asList(audi))));
        assertEquals(CarOptionsAdapter.VIEW_TYPE_NORMAL, options.getItemViewType(1));
        // The tap goes to the screen's own list, not to the adapter built above.
        Me.tapRow(brands.get(), R.id.rv_car_plates, 2);
        // Robolectric does not route results on its own: back waits for the brand screen to finish
        // and hands its result to the form.
        Me.back(add, brands);
        assertEquals("奥迪", Me.text(a, R.id.tv_car_brand));

        // Save and check starts the violations screen and finishes the form.
        a.findViewById(R.id.tv_save_and_check).performClick();
        TrafficViolationActivity violations = Me.open(a, TrafficViolationActivity.class).get();
        assertTrue(a.isFinishing());
        assertEquals("粤B12345", Me.text(violations, R.id.tv_header_title));
        assertEquals(2, Me.rows(violations, R.id.rv_violations));

        // The pause and resume make the list load its cars again; the load is asynchronous, so the
        // row count is polled.
        cars.pause().resume();
        TestApp.waitFor(() -> Me.rows(cars.get(), R.id.rv_cars) == 1);
        Me.tapRow(cars.get(), R.id.rv_cars, 0);   // binds the row
        // findViewById returns the first view with this id in the hierarchy, which with a single
        // row is that row's plate.
        assertEquals("粤B12345", Me.text(cars.get(), R.id.tv_car_no));
        assertEquals("奥迪", Me.text(cars.get(), R.id.tv_car_brand));
    }

    @Test
    public void aListedCarShowsItsViolationsWithTotalsOrNone() {
        ActivityController<CarsActivity> cars = cars("13900000033");
        // Each save is followed into its violations screen only so that the form's started intent
        // is taken. The 京 car is saved with an empty frame number.
        Me.open(add(cars.get(), "京", "A88888", "", "E0001").get(), TrafficViolationActivity.class);
        Me.open(add(cars.get(), "粤", "B54321", "1111", "2222").get(), TrafficViolationActivity.class);
        cars.pause().resume();
        TestApp.waitFor(() -> Me.rows(cars.get(), R.id.rv_cars) == 2);

        // Rows keep the order the cars were added: row 0 is 京A88888 and row 1 is 粤B54321.
        Me.tapRow(cars.get(), R.id.rv_cars, 0);
        TrafficViolationActivity one = Me.open(cars.get(), TrafficViolationActivity.class).get();
        assertEquals("京A88888", Me.text(one, R.id.tv_header_title));
        // This car has one violation, worth 3 points and a fine of 100.
        assertEquals("1", Me.text(one, R.id.tv_break_count));
        assertEquals("3", Me.text(one, R.id.tv_break_point));
        assertEquals("100", Me.text(one, R.id.tv_break_fine));

        Me.tapRow(cars.get(), R.id.rv_cars, 1);
        TrafficViolationActivity none = Me.open(cars.get(), TrafficViolationActivity.class).get();
        // isShown is true only when the view and all its ancestors are visible.
        assertTrue(none.findViewById(R.id.tv_no_violation).isShown());
    }

    @Test
    public void theSameCarSavedTwiceIsRefusedWith20006() {
        ActivityController<CarsActivity> cars = cars("13900000034");
        Me.open(add(cars.get(), "粤", "B12345", "2468", "1357").get(), TrafficViolationActivity.class);
        cars.pause().resume();
        TestApp.waitFor(() -> Me.rows(cars.get(), R.id.rv_cars) == 1);

        // With a car listed, the header's 修改 opens the form filled with that car.
        AddCarActivity edit = Me.tap(cars.get(), R.id.tv_header_right, AddCarActivity.class).get();   // 修改
        assertEquals("粤", Me.text(edit, R.id.tv_car_province));
        assertEquals("B12345", Me.text(edit, R.id.et_car_no));
        assertEquals("2468", Me.text(edit, R.id.et_frame_no));
        // The type was never chosen when the car was added, so the first type, 小型汽车, was saved.
        assertEquals("小型汽车", Me.text(edit, R.id.acs_car_type));
        // Saving the same car again unchanged is refused, and the form shows the already-added
        // hint as a toast.
        edit.findViewById(R.id.tv_save_and_check).performClick();
        TestApp.waitFor(() -> edit.getString(R.string.hint_add_car_already).equals(Me.toast()));
        TestApp.waitFor(edit::isFinishing);   // the form closes after the hint
    }

    @Test
    public void aCarTheServerSaysIsWrongIsEnteredAgain() {
        ActivityController<CarsActivity> cars = cars("13900000036");
        AddCarActivity add = add(cars.get(), "粤", "B12345", "24", "1357").get();   // too few frame characters
        TestApp.waitFor(() -> "车辆信息录入有误".equals(Me.toast()));
        // A refused save leaves the form open and starts no screen.
        assertTrue(!add.isFinishing() && shadowOf(add).peekNextStartedActivity() == null);
        // The form is closed by hand so the list can be resumed.
        add.finish();
        cars.pause().resume();
        // The refused car is still listed.
        TestApp.waitFor(() -> Me.rows(cars.get(), R.id.rv_cars) == 1);

        Me.tapRow(cars.get(), R.id.rv_cars, 0);
        // A row for a car the server marked wrong opens NoViolationActivity, not the violations
        // screen.
        NoViolationActivity wrong = Me.open(cars.get(), NoViolationActivity.class).get();
        // Its check button reopens the form filled with the stored values and finishes itself.
        AddCarActivity again = Me.tap(wrong, R.id.btn_check, AddCarActivity.class).get();
        assertTrue(wrong.isFinishing());
        assertEquals("B12345", Me.text(again, R.id.et_car_no));
        assertEquals("24", Me.text(again, R.id.et_frame_no));
        ((EditText) again.findViewById(R.id.et_frame_no)).setText("2468");
        again.findViewById(R.id.tv_save_and_check).performClick();
        assertEquals("粤B12345", Me.text(Me.open(again, TrafficViolationActivity.class).get(), R.id.tv_header_title));
    }
}
