// Stand-in for the Play Billing library's result (shrunk name e_2): holds a response code.
package b.a.a.a;

public class e_2 {
	public int a;

	public e_2(int code) {
		a = code;
	}

	@Override
	public String toString() {
		return "BillingResult(responseCode=" + a + ")";
	}
}
