// Working replacement of CityPickerView's CityBean (com.lljjcoder) for this app: a city of the
// shipped data file with its district names.
package com.lljjcoder.bean;

import java.util.List;

public class CityBean {

    private final String name;
    private final List<String> districts;

    public CityBean(String name, List<String> districts) {
        this.name = name;
        this.districts = districts;
    }

    public String getName() {
        return name;
    }

    public List<String> getDistricts() {
        return districts;
    }
}
