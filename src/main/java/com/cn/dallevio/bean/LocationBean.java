/*
 * Wraps one ResultListBean, which holds a current CurrentBean, two lists of CurrentBean entries
 * and one field of caller-chosen type T; every field is set and read through plain accessors.
 */
package com.cn.dallevio.bean;

import java.util.List;

public class LocationBean {

    /**
     * Declared with the raw ResultListBean type, so getAll on it returns Object and callers must
     * cast the result.
     */
    private ResultListBean resultList;

    public ResultListBean getResultList() {
        return resultList;
    }

    public void setResultList(ResultListBean resultList) {
        this.resultList = resultList;
    }

    public static class ResultListBean<T> {

        private CurrentBean current;
        private List<CurrentBean> nearby;
        private List<CurrentBean> allA;
        private T all;

        public CurrentBean getCurrent() {
            return current;
        }

        public void setCurrent(CurrentBean current) {
            this.current = current;
        }

        public T getAll() {
            return all;
        }

        public void setAll(T all) {
            this.all = all;
        }

        public List<CurrentBean> getNearby() {
            return nearby;
        }

        public void setNearby(List<CurrentBean> nearby) {
            this.nearby = nearby;
        }

        public List<CurrentBean> getAllA() {
            return allA;
        }

        public void setAllA(List<CurrentBean> allA) {
            this.allA = allA;
        }
    }
}
