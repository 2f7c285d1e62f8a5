// Stand-in for the Play Billing library's sku query params (shrunk name i_2): type and product ids.
package b.a.a.a;

import java.util.ArrayList;

public class i_2 {
	public String a;
	public ArrayList<String> b;
}
