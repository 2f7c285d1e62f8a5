// Stand-in for the Play Billing library's fixed results (shrunk name s).
package b.a.a.a;

public class s {
	public static final e_2 b = new e_2(3);	// BILLING_UNAVAILABLE
	public static final e_2 c = new e_2(5);	// DEVELOPER_ERROR
	public static final e_2 i = new e_2(0);	// OK
	public static final e_2 j = new e_2(-1);	// SERVICE_DISCONNECTED
}
