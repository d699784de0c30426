package xintface;

/**
 * Lets a tab fragment tell its host activity that an order is waiting in GlobalData.
 */
public interface IBtnCallListener {
	void transferMsg();
}
