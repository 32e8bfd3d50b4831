/*
 * Feeds the drawer's ListView from a list of NavDrawerItem objects, one row per item, using two
 * row layouts: position 0 gets the header layout and every other position the plain item layout.
 * setHeader and setHeaderClickListener only store header state in fields and call
 * notifyDataSetChanged, so the next getView pass copies that state into row 0. The constructor
 * keeps the caller's list itself, so the list must hold NavDrawerItem instances and must have a
 * row 0 for the header to appear.
 */
package b.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.projects.gms.R;

import java.util.ArrayList;

/**
 * The navigation drawer list: one row per item. Row 0 also carries the header with the user's
 * picture, name and email, so list positions stay equal to item positions.
 */
public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Untyped list; getView casts every element to NavDrawerItem, so any other element type throws
	 * ClassCastException when its row is bound.
	 */
	private ArrayList items;
	private String name;
	private String email;
	private Bitmap picture;
	/**
	 * Attached to the header view each time row 0 is bound; a null value leaves the header with no
	 * listener.
	 */
	private View.OnClickListener headerClick;

	public NavDrawerListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/** Sets the header's name, email and picture (null keeps the default picture). */
	public void setHeader(String name, String email, Bitmap picture) {
		this.name = name;
		this.email = email;
		this.picture = picture;
		notifyDataSetChanged();
	}

	/** Sets the header's click listener. */
	public void setHeaderClickListener(View.OnClickListener listener) {
		headerClick = listener;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the ListView recycle a header view only into row 0 and an item view
		// only into other rows; getView inflates only when convertView is null, so it relies on
		// this split.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					position == 0 ? R.layout.drawer_list_header : R.layout.drawer_list_item, parent, false);
		b.a.a.b.NavDrawerItem item = (b.a.a.b.NavDrawerItem) items.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		// -1 marks an item without an icon; GONE rather than INVISIBLE lets the title take the
		// icon's space.
		if (item.getIcon() != -1) {
			icon.setImageResource(item.getIcon());
			icon.setVisibility(View.VISIBLE);
		} else
			icon.setVisibility(View.GONE);
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		// The header fields are set on every bind because a recycled header view may still show
		// older values.
		if (position == 0) {
			((TextView) convertView.findViewById(R.id.drawer_header_name)).setText(name);
			((TextView) convertView.findViewById(R.id.drawer_header_email)).setText(email);
			ImageView img = (ImageView) convertView.findViewById(R.id.drawer_header_image);
			if (picture != null)
				img.setImageBitmap(picture);
			else
				img.setImageResource(R.drawable.noprofileimage);
			convertView.findViewById(R.id.drawer_header).setOnClickListener(headerClick);
		}
		return convertView;
	}
}
