// Working replacement of CityPickerView's CityConfig (com.lljjcoder) for this app: the province
// the picker starts on.
package com.lljjcoder.citywheel;

public class CityConfig {

    private final String mProvince;

    private CityConfig(Builder builder) {
        mProvince = builder.mProvince;
    }

    public String getDefaultProvinceName() {
        return mProvince;
    }

    public static class Builder {

        private String mProvince;

        /**
         * Only the start province is kept here; the library's builder also presets city and
         * district.
         */
        public Builder province(String province) {
            mProvince = province;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
