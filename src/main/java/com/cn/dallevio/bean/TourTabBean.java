package com.cn.dallevio.bean;

/**
 * 旅游特卖的分类标签：{"id":int,"name":String}，与首页分类同形。
 */
public class TourTabBean extends TabItemBean {
}
