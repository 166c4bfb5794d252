/*
 * Immutable holder of a name, its sort letters, a domain and a combined info string, all set in
 * the constructor and exposed only through getters.
 */
package com.elleza.ztcnative.login.sortlistview;

public class SortModel {
	
	private String name;//姓名
	private String sortLetters;  //显示数据拼音的首字母
	private String domain;
	private String allInfo;
	
	public SortModel(String name, String sortLetters, String domain, String allInfo) {
		this.name = name;
		this.sortLetters = sortLetters;
		this.domain = domain;
		this.allInfo = allInfo;
	}
	public String getName() {
		return name;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public String getDomain() {
		return domain;
	}

	public String getAllInfo() {
		return allInfo;
	}
}
