/*
 * Response model for the address list: the rows sit one level down under data, and each row gives
 * a receiver's id, name and phone number, plus a province, city, district and street address.
 */
package com.brivitia.onlineclasses.bean.address;

import com.brivitia.onlineclasses.bean.base.BaseRes;

import java.util.List;

/**
 * The user's delivery addresses (api/appUser/receiverList).
 */
public class AddressListRes extends BaseRes {

    /**
     * Stays null unless the response fills it, so check it before calling getRows.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public static class RowsBean {
            /**
             * Integer rather than int, so an address without an id reads as null instead of 0.
             */
            private Integer receiverId;
            private String receiverName;
            private String phoneNum;
            private String receiverProvince;
            private String receiverCity;
            private String receiverDistrict;
            private String receiverAddress;

            public Integer getReceiverId() {
                return receiverId;
            }

            public String getReceiverName() {
                return receiverName;
            }

            public String getPhoneNum() {
                return phoneNum;
            }

            public String getReceiverProvince() {
                return receiverProvince;
            }

            public String getReceiverCity() {
                return receiverCity;
            }

            public String getReceiverDistrict() {
                return receiverDistrict;
            }

            public String getReceiverAddress() {
                return receiverAddress;
            }
        }
    }
}
