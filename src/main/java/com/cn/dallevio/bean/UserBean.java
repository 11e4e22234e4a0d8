/*
 * Holds one user's profile as a nested UserInfoBean inside a wrapper whose single field is
 * user_info. The snake_case field names are kept as they are, and accessors are named after them,
 * such as getUser_info and isIs_bind_qq. Every field is mutable and stays at zero, false or null
 * until its setter runs.
 */
package com.cn.dallevio.bean;

public class UserBean {

    /**
     * Null until setUser_info is called, so callers reading nested fields must check it first.
     */
    private UserInfoBean user_info;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    /**
     * Static nested, so it can be created without an outer UserBean instance.
     */
    public static class UserInfoBean {

        private int id;
        private String name;
        private String header_img;
        /**
         * Stored as a raw int code; this class defines no mapping from the number to a meaning.
         */
        private int sex;
        /**
         * An int rather than a boolean, unlike the is_bind_ flags below, so a check must compare
         * it against a number.
         */
        private int is_yellow_card;
        /**
         * Kept as a String, so any arithmetic on it needs parsing by the caller.
         */
        private String consumption;
        private int gold_coin;
        /**
         * Typed Object, so readers must check its runtime type before use; it may also be null.
         */
        private Object referee_code;

        /**
         * The boolean getters for these flags take the form isIs_bind_..., following the field
         * names.
         */
        private boolean is_bind_wechat;
        private boolean is_bind_qq;
        private boolean is_bind_weibo;

        /**
         * user_saved is a String while user_today_saved is an int, so the two can't be added
         * without parsing.
         */
        private String user_saved;//累计省钱
        private int user_today_saved;//今日省钱
        /**
         * The only float field; this class fixes no scale or range for it.
         */
        private float user_rank;


        private int member_day;//剩余会员日
        private String school_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeader_img() {
            return header_img;
        }

        public void setHeader_img(String header_img) {
            this.header_img = header_img;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getIs_yellow_card() {
            return is_yellow_card;
        }

        public void setIs_yellow_card(int is_yellow_card) {
            this.is_yellow_card = is_yellow_card;
        }

        public String getConsumption() {
            return consumption;
        }

        public void setConsumption(String consumption) {
            this.consumption = consumption;
        }

        public int getGold_coin() {
            return gold_coin;
        }

        public void setGold_coin(int gold_coin) {
            this.gold_coin = gold_coin;
        }

        public Object getReferee_code() {
            return referee_code;
        }

        public void setReferee_code(Object referee_code) {
            this.referee_code = referee_code;
        }

        public boolean isIs_bind_wechat() {
            return is_bind_wechat;
        }

        public void setIs_bind_wechat(boolean is_bind_wechat) {
            this.is_bind_wechat = is_bind_wechat;
        }

        public boolean isIs_bind_qq() {
            return is_bind_qq;
        }

        public void setIs_bind_qq(boolean is_bind_qq) {
            this.is_bind_qq = is_bind_qq;
        }

        public boolean isIs_bind_weibo() {
            return is_bind_weibo;
        }

        public void setIs_bind_weibo(boolean is_bind_weibo) {
            this.is_bind_weibo = is_bind_weibo;
        }

        public String getUser_saved() {
            return user_saved;
        }

        public void setUser_saved(String user_saved) {
            this.user_saved = user_saved;
        }

        public int getUser_today_saved() {
            return user_today_saved;
        }

        public void setUser_today_saved(int user_today_saved) {
            this.user_today_saved = user_today_saved;
        }

        public float getUser_rank() {
            return user_rank;
        }

        public void setUser_rank(float user_rank) {
            this.user_rank = user_rank;
        }

        public int getMember_day() {
            return member_day;
        }

        public void setMember_day(int member_day) {
            this.member_day = member_day;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }
    }
}
