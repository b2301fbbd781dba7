package standin.billing;

/**
 * Stand-in for the payment service that takes a shop's fee (billing). It takes no payment: every
 * charge answers unpaid, unless a test's own call to setPaid(true) says otherwise.
 */
public final class Billing {

	private static boolean paid;

	private Billing() {
	}

	/** Called by tests only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Charges price (yuan) for item; true when the charge was paid. */
	public static boolean pay(String item, int price) {
		return paid;
	}
}
