// Stand-in for the Play Billing library's setup listener (shrunk name c_2): told when setup finished.
package b.a.a.a;

public interface c_2 {
	void a(e_2 result);
}
