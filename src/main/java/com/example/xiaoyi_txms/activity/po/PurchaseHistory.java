/*
 * Read-only record of one purchase: goods name, price and creation time, all kept as strings.
 */
package com.example.xiaoyi_txms.activity.po;

/**
 * 一条购买记录.
 */
public class PurchaseHistory {

	private String goods_name;
	private String goods_price;
	private String create_time;

	public String getGoods_name() {
		return goods_name;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public String getCreate_time() {
		return create_time;
	}

}
