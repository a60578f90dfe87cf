// Working replacement of CityPickerView's ProvinceBean (com.lljjcoder) for this app: a province
// of the shipped data file (com/lljjcoder/city_data.txt) with its cities.
package com.lljjcoder.bean;

import java.util.ArrayList;
import java.util.List;

public class ProvinceBean {

    private final String name;
    private final List<CityBean> cities = new ArrayList<>();

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCities() {
        return cities;
    }
}
