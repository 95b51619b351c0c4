/*
 * Stand-in for com.aigestudio.wheelpicker.widgets.WheelAreaPicker of the AigeStudio WheelPicker
 * library (not served by Maven Central). Written from the app's caller userprofile/ChoosePlaceDialog:
 * province, city and area wheels side by side; picking a province or city refills the wheels to its
 * right. The names come from the asset wheel_area_data.txt (lines "province|city|area,area,...").
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WheelAreaPicker extends LinearLayout implements WheelView.OnItemSelectedListener {

    private static final String DATA_FILE = "wheel_area_data.txt";

    /** province -> city -> areas, in file order. */
    private final Map<String, Map<String, List<String>>> mAreas = new LinkedHashMap<>();
    private final WheelView mProvincePicker;
    private final WheelView mCityPicker;
    private final WheelView mAreaPicker;

    public WheelAreaPicker(Context context) {
        this(context, null);
    }

    public WheelAreaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        loadAreas();
        mProvincePicker = addWheel();
        mCityPicker = addWheel();
        mAreaPicker = addWheel();
        mProvincePicker.setData(new ArrayList<>(mAreas.keySet()));
        mProvincePicker.setOnItemSelectedListener(this);
        mCityPicker.setOnItemSelectedListener(this);
        updateCities();
    }

    private void loadAreas() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getContext().getAssets().open(DATA_FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\|");
                if (line.startsWith("#") || parts.length != 3) {
                    continue;
                }
                Map<String, List<String>> cities = mAreas.get(parts[0]);
                if (cities == null) {
                    cities = new LinkedHashMap<>();
                    mAreas.put(parts[0], cities);
                }
                cities.put(parts[1], Arrays.asList(parts[2].split(",")));
            }
        } catch (IOException e) {
            throw new IllegalStateException("area data " + DATA_FILE + " not readable", e);
        }
    }

    private WheelView addWheel() {
        WheelView wheel = new WheelView(getContext());
        addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return wheel;
    }

    @Override
    public void onItemSelected(WheelView wheel, int position) {
        if (wheel == mProvincePicker) {
            mCityPicker.setSelectedItemPosition(0);
            updateCities();
        } else {
            mAreaPicker.setSelectedItemPosition(0);
            updateAreas();
        }
    }

    private void updateCities() {
        mCityPicker.setData(new ArrayList<>(mAreas.get(getProvince()).keySet()));
        updateAreas();
    }

    private void updateAreas() {
        mAreaPicker.setData(mAreas.get(getProvince()).get(getCity()));
    }

    public void setCyclic(boolean cyclic) {
        mProvincePicker.setCyclic(cyclic);
        mCityPicker.setCyclic(cyclic);
        mAreaPicker.setCyclic(cyclic);
    }

    public void setItemTextColor(int color) {
        mProvincePicker.setItemTextColor(color);
        mCityPicker.setItemTextColor(color);
        mAreaPicker.setItemTextColor(color);
    }

    public void setSelectedItemTextColor(int color) {
        mProvincePicker.setSelectedItemTextColor(color);
        mCityPicker.setSelectedItemTextColor(color);
        mAreaPicker.setSelectedItemTextColor(color);
    }

    /**
     * Selects the first province, city or area whose name starts with place (e.g. "深圳" selects
     * 广东省 深圳市); an unknown place leaves the selection as it is.
     */
    public void setSelectedPlace(String place) {
        if (place == null || place.isEmpty()) {
            return;
        }
        int p = 0;
        for (Map.Entry<String, Map<String, List<String>>> province : mAreas.entrySet()) {
            int c = 0;
            for (Map.Entry<String, List<String>> city : province.getValue().entrySet()) {
                int a = -1;
                for (int i = 0; i < city.getValue().size() && a < 0; i++) {
                    a = city.getValue().get(i).startsWith(place) ? i : -1;
                }
                if (province.getKey().startsWith(place) || city.getKey().startsWith(place) || a >= 0) {
                    mProvincePicker.setSelectedItemPosition(p);
                    updateCities();
                    mCityPicker.setSelectedItemPosition(c);
                    updateAreas();
                    mAreaPicker.setSelectedItemPosition(Math.max(a, 0));
                    return;
                }
                c++;
            }
            p++;
        }
    }

    public String getProvince() {
        return mProvincePicker.getCurrentItem();
    }

    public String getCity() {
        return mCityPicker.getCurrentItem();
    }

    public String getArea() {
        return mAreaPicker.getCurrentItem();
    }
}
