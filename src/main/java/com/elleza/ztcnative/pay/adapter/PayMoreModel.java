/*
 * Plain bean for one extra fee owed: id, description, deadline, term and amount. Each getter
 * returns exactly what its setter stored. The amount is a display string with a currency sign, so
 * it must be parsed before any arithmetic.
 */
package com.elleza.ztcnative.pay.adapter;

/**
 * 其他应缴费用
 */
public class PayMoreModel {
	private int id;
	private String detail;
	private String date;// 截止日期
	private String term;
	private String money;// 如"¥ 80.00"

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
