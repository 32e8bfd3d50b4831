package b.a.a.b;

/**
 * A navigation drawer row: its title and its icon resource (-1 for none).
 */
public class a_2 {

	private String title;
	private int icon;

	public a_2(String title, int icon) {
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
