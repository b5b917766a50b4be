/*
 * Fills a grid with user avatars: each cell is inflated from R.layout.avatar, tagged with its
 * UserInfo, and gets its image through the owning activity's imgPool and getImg cache. setUsers
 * swaps in a new list and refreshes the grid.
 */
package com.teldania.app.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldania.app.R;
import com.teldania.app.bean.UserInfo;

import java.util.ArrayList;

public class AvatarGridAdapter extends BaseAdapter {
	private ArrayList<UserInfo> users = new ArrayList<UserInfo>();

	/**
	 * Keeps the caller's list object. It must not be null, because getCount calls size on it.
	 */
	public void setUsers(ArrayList<UserInfo> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	private BaseActivity activity;

	public AvatarGridAdapter(BaseActivity activity) {
		this.activity = activity;
	}

	private View.OnClickListener avatarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UserInfo user = (UserInfo) v.getTag();
		}
	};

	public int getCount() {
		return users.size();
	}

	public Object getItem(int i) {
		return users.get(i);
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		UserInfo user = users.get(i);
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.avatar, viewGroup,
					false);
		}
		// The tag is set on every call, not only on inflation, so a recycled cell reports the user
		// it currently shows.
		view.setTag(user);
		// Binding through the pool shows a placeholder until the bitmap has been decoded.
		activity.imgPool.bind(activity.getImg(user.getAvatar()), view.findViewById(R.id.avatar));
		view.setClickable(true);
		view.setOnClickListener(avatarClickListener);
		return view;
	}
}
