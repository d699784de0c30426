/*
 * Gives array extremes and average, decimal rounding, and a random int, each computed directly in
 * a single method.
 */
package util;

import java.math.BigDecimal;

public class MMathUtil {
	/**
	 * 求最大值
	 */
	public static int getMaxInt(int[] parm) {
		// An empty array throws ArrayIndexOutOfBoundsException here.
		int maxNum = parm[0];
		int len = parm.length;
		for (int i = 0; i < len; i++) {
			if (parm[i] > maxNum) {
				maxNum = parm[i];
			}
		}
		return maxNum;
	}

	/**
	 * 求最小值
	 */
	public static int getMinInt(int[] parm) {
		int minNum = parm[0];
		int len = parm.length;
		for (int i = 0; i < len; i++) {
			if (parm[i] < minNum) {
				minNum = parm[i];
			}
		}
		return minNum;
	}
	//平均值
	public static double getAverageDouble(double[] parm) {
		double sum = 0;
		int num = parm.length;
		for (int i = 0; i < num; i++) {
			sum += parm[i];
		}
		// An empty array gives 0.0 / 0, which is NaN.
		return sum / num;
	}
	
	/**
	 * 保留几位小数点
	 * @param parm 原值
	 * @param limit 保留的小数位数
	 */
	public static double getLimitDecimalDouble(double parm,int limit){
		// new BigDecimal(double) takes the exact binary value, so 2.675 (stored just below it)
		// rounds to 2.67 with limit 2, while 1.23456 gives 1.23.
		return new BigDecimal(parm).setScale(limit, BigDecimal.ROUND_HALF_UP).doubleValue(); 
	}
	/**
	 * 随机数
	 * @param limitSize
	 */
	public static int getRandomInt(int limitSize){
		// Math.random is in [0, 1), so a positive limitSize of 10 yields 0 to 9.
		return (int)(Math.random()*limitSize);
	}
	/**
	 * 求最大值
	 */
	public static double getMaxDouble(double[] parm) {
		double maxNum = parm[0];
		int len = parm.length;
		for (int i = 0; i < len; i++) {
			// Comparisons with NaN are false, so a NaN is returned only if it is the first
			// element.
			if (parm[i] > maxNum) {
				maxNum = parm[i];
			}
		}
		return maxNum;
	}
	
	/**
	 * 求最小值
	 */
	public static double getMinDouble(double[] parm) {
		double minNum = parm[0];
		int len = parm.length;
		for (int i = 0; i < len; i++) {
			if (parm[i] < minNum) {
				minNum = parm[i];
			}
		}
		return minNum;
	}

}
