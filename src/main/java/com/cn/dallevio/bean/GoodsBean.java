/*
 * Holds one read-only product. Its three prices are strings and need parsing before any sum or
 * comparison. goods_id identifies the product.
 */
package com.cn.dallevio.bean;

/**
 * 商品；types 1 门店直营，2 总仓包邮。价格是数字字符串。
 */
public class GoodsBean {

    private int goods_id;
    private String goods_name;
    private int types;
    private String shop_price;
    private String market_price;
    private String saved_price;
    private String goods_img;

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public int getTypes() {
        return types;
    }

    public String getShop_price() {
        return shop_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getSaved_price() {
        return saved_price;
    }

    public String getGoods_img() {
        return goods_img;
    }
}
