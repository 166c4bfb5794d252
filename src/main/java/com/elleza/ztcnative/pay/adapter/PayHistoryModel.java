/*
 * Plain bean for one payment record: term, type code, date, amount and payment number. Each getter
 * returns exactly what its setter stored. Date and amount stay strings and are never parsed here.
 */
package com.elleza.ztcnative.pay.adapter;

/**
 * 缴费记录
 */
public class PayHistoryModel {
	private String term;
	private int type;// 0-学费 1-补缴
	private String date;
	private String money;
	private String number;// 缴费单号

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
