// Stand-in for the Play Billing library's consume params (shrunk name f_2): the purchase token.
package b.a.a.a;

public class f_2 {
	public String a;
}
