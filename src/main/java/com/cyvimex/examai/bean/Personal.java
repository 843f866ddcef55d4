/*
 * Describes the logged-in user: APP.user holds a Personal.DataBean, whose UserBean carries the id,
 * names, face picture URL, sex and student number. These values are only readable through getters,
 * with no setters or constructor.
 */
package com.cyvimex.examai.bean;

public class Personal {

    public static class DataBean {
        private UserBean user;

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            /**
             * The only numeric field, so it reads 0 rather than null when the reply leaves it out.
             */
            private int userId;
            private String userName;
            private String loginName;
            private String faceUrl;
            private String sex;
            private String studentNo;

            public int getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getLoginName() {
                return loginName;
            }

            public String getFaceUrl() {
                return faceUrl;
            }

            public String getSex() {
                return sex;
            }

            public String getStudentNo() {
                return studentNo;
            }
        }
    }
}
