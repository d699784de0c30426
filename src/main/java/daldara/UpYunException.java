/*
 * Exception carrying an upload failure's code and message, plus optional URL, time and signing
 * details. toString always prints code, time and isSigned, and prints each string field only when
 * it is non-null.
 */
package daldara;

/**
 * 自定义异常
 * 
 * 又拍云方面提供
 */
public class UpYunException extends Exception {
	private static final long serialVersionUID = 3854772125385537971L;
	public String message;
	public String url;
	public int code;
	public long time;
	public String signString;
	public boolean isSigned;
	
	/**
	 * The text goes to the public field message, not to Exception, so getMessage() returns null.
	 * url, time, signString and isSigned stay at their defaults until assigned.
	 */
	public UpYunException(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UpYunException [code=");
		builder.append(code);
		builder.append(", ");
		if (message != null) {
			builder.append("message=");
			builder.append(message);
			builder.append(", ");
		}
		if (url != null) {
			builder.append("url=");
			builder.append(url);
			builder.append(", ");
		}
		builder.append("time=");
		builder.append(time);
		builder.append(", ");
		if (signString != null) {
			builder.append("signString=");
			builder.append(signString);
			builder.append(", ");
		}
		builder.append("isSigned=");
		builder.append(isSigned);
		builder.append("]");
		return builder.toString();
	}
	
	
	
}
