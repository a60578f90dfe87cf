// Working replacement of CityPickerView's DistrictBean (com.lljjcoder) for this app: a district
// chosen in the picker.
package com.lljjcoder.bean;

public class DistrictBean {

    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
