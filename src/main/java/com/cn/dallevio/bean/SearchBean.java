/*
 * Gson target for a search reply: getList().getGoods() and getList().getBusiness() give the two
 * arrays, and either is null when its key is missing from the JSON.
 */
package com.cn.dallevio.bean;

import java.util.List;

/**
 * 搜索结果：{"list":{"goods":[GoodsBean],"business":[SellerBean]}}。
 */
public class SearchBean {

    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {

        private List<GoodsBean> goods;
        private List<SellerBean> business;

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public List<SellerBean> getBusiness() {
            return business;
        }
    }
}
