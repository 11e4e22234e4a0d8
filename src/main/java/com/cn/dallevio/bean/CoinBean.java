/*
 * Holds one integer coin count with a plain getter and setter.
 */
package com.cn.dallevio.bean;

public class CoinBean {
    int coin;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
