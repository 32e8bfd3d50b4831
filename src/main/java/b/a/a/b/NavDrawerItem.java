/*
 * Holds a drawer row's title and icon resource id, fixed at construction, for NavDrawerListAdapter
 * to read when it binds the row.
 */
package b.a.a.b;

/**
 * A navigation drawer row: its title and its icon resource (-1 for none).
 */
public class NavDrawerItem {

	private String title;
	private int icon;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
