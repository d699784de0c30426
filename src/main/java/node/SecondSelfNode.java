/*
 * Serializable holder of a float price, two ints and two strings, used by AppRichNode as its
 * secondNode; accessors store values unchanged.
 */
package node;

import java.io.Serializable;

public class SecondSelfNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * price is a float, so a value such as 19.99f is stored only approximately; Float.toString,
	 * used by toString, still prints 19.99.
	 */
	private float price = 0f;
	
	private int howOld = 0;
	
	private int categoryId = 0;
	
	private String brand;
	
	private String extra;

	public SecondSelfNode()
	{
	}

	public float getPrice()
	{
		return price;
	}

	public void setPrice(float price)
	{
		this.price = price;
	}

	public int getHowOld()
	{
		return howOld;
	}

	public void setHowOld(int howOld)
	{
		this.howOld = howOld;
	}

	public String getBrand()
	{
		return brand;
	}

	public void setBrand(String brand)
	{
		this.brand = brand;
	}

	public String getExtra()
	{
		return extra;
	}

	public void setExtra(String extra)
	{
		this.extra = extra;
	}

	public int getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(int categoryId)
	{
		this.categoryId = categoryId;
	}

	@Override
	public String toString()
	{
		return "SecondSelfNode [price=" + price + ", howOld=" + howOld
				+ ", categoryId=" + categoryId + ", brand=" + brand
				+ ", extra=" + extra + "]";
	}
}
