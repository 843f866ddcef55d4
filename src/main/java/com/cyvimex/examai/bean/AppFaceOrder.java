/*
 * Holds a face-verification order: DataBeanX wraps a DataBean whose orderNo, appId, sign, faceId,
 * version, nonce and userId are the values the face SDK's InputData takes. FaceVerifyDemoActivity
 * builds that InputData from hand-typed fields instead.
 */
package com.cyvimex.examai.bean;

public class AppFaceOrder {

    public static class DataBeanX {
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        /**
         * Every field is a String, and one that is missing from the reply stays null.
         */
        public static class DataBean {
            private String orderNo;
            private String appId;
            private String sign;
            private String faceId;
            private String version;
            private String nonce;
            private String userId;

            public String getOrderNo() {
                return orderNo;
            }

            public String getAppId() {
                return appId;
            }

            public String getSign() {
                return sign;
            }

            public String getFaceId() {
                return faceId;
            }

            public String getVersion() {
                return version;
            }

            public String getNonce() {
                return nonce;
            }

            public String getUserId() {
                return userId;
            }
        }
    }
}
