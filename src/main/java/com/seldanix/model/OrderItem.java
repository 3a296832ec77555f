/*
 * One line of an order, as built by Order.parseOrder from each entry of the order's "data" array:
 * name, small picture, cprice and num, all kept as strings.
 */
package com.seldanix.model;

public class OrderItem {
	private String smallPic;
	private String cprice;
	private String num;
	private String name;

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public String getCprice() {
		return cprice;
	}

	public void setCprice(String cprice) {
		this.cprice = cprice;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
