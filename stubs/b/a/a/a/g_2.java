// Stand-in for the Play Billing library's consume listener (shrunk name g_2): told when a consume finished.
package b.a.a.a;

public interface g_2 {
	void a(e_2 result, String purchaseToken);
}
