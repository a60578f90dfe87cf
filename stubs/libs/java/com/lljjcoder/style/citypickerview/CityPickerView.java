// Working replacement of CityPickerView (com.lljjcoder) for this app: a bottom dialog with three
// linked NumberPickers (province, city, district) over the small data file it ships
// (com/lljjcoder/city_data.txt); confirm reports the beans, cancel or Back reports onCancel.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CityPickerView {

    private Context mContext;
    private List<ProvinceBean> mProvinces;
    private CityConfig mConfig;
    private OnCityItemClickListener mListener;
    private NumberPicker mProvincePicker;
    private NumberPicker mCityPicker;
    private NumberPicker mDistrictPicker;

    /**
     * Only the places listed in the bundled city_data.txt can be picked here, and a city line with
     * no district is skipped; the library loads its own full data set.
     */
    public void init(Context context) {
        mContext = context;
        mProvinces = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                CityPickerView.class.getResourceAsStream("/com/lljjcoder/city_data.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                if (line.startsWith("#") || parts.length < 3) continue;
                ProvinceBean province = mProvinces.isEmpty() ? null : mProvinces.get(mProvinces.size() - 1);
                if (province == null || !province.getName().equals(parts[0])) {
                    province = new ProvinceBean(parts[0]);
                    mProvinces.add(province);
                }
                province.getCities().add(new CityBean(parts[1], Arrays.asList(parts).subList(2, parts.length)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setConfig(CityConfig config) {
        mConfig = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void showCityPicker() {
        float density = mContext.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(mContext);
        TextView cancel = button("取消", density);
        TextView confirm = button("确定", density);
        bar.addView(cancel);
        bar.addView(new View(mContext), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirm);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(mContext);
        mProvincePicker = wheel(wheels);
        mCityPicker = wheel(wheels);
        mDistrictPicker = wheel(wheels);
        root.addView(wheels);

        String[] provinceNames = new String[mProvinces.size()];
        int start = 0;
        for (int i = 0; i < provinceNames.length; i++) {
            provinceNames[i] = mProvinces.get(i).getName();
            // Only the province is preset from the config; city and district always open on their
            // first entry, while the library's config can also preset them.
            if (mConfig != null && provinceNames[i].equals(mConfig.getDefaultProvinceName())) start = i;
        }
        fill(mProvincePicker, provinceNames);
        mProvincePicker.setValue(start);
        fillCities();
        mProvincePicker.setOnValueChangedListener((p, o, n) -> fillCities());
        mCityPicker.setOnValueChangedListener((p, o, n) -> fillDistricts());

        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        OnCityItemClickListener listener = mListener;
        dialog.setOnCancelListener(d -> {
            if (listener != null) listener.onCancel();
        });
        cancel.setOnClickListener(v -> dialog.cancel());
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
            ProvinceBean province = mProvinces.get(mProvincePicker.getValue());
            CityBean city = province.getCities().get(mCityPicker.getValue());
            DistrictBean district = new DistrictBean(city.getDistricts().get(mDistrictPicker.getValue()));
            if (listener != null) listener.onSelected(province, city, district);
        });
        dialog.show();
    }

    private void fillCities() {
        List<String> names = new ArrayList<>();
        for (CityBean city : mProvinces.get(mProvincePicker.getValue()).getCities()) {
            names.add(city.getName());
        }
        fill(mCityPicker, names.toArray(new String[0]));
        fillDistricts();
    }

    private void fillDistricts() {
        CityBean city = mProvinces.get(mProvincePicker.getValue()).getCities().get(mCityPicker.getValue());
        fill(mDistrictPicker, city.getDistricts().toArray(new String[0]));
    }

    private static void fill(NumberPicker picker, String[] names) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
    }

    private NumberPicker wheel(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private TextView button(String text, float density) {
        TextView tv = new TextView(mContext);
        int pad = (int) (16 * density);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(0xFF057DFF);
        tv.setText(text);
        return tv;
    }
}
