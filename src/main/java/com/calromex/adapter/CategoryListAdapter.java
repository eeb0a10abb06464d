/*
 * Shows a list of Category objects as rows that display only each category's name. The constructor
 * gives the same list to the ArrayAdapter base, which supplies the row count, and also keeps its
 * own reference, which getView reads the names from.
 */
package com.calromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calromex.R;
import com.calromex.model.Category;

import java.util.ArrayList;

public class CategoryListAdapter extends ArrayAdapter<Category> {

	private ViewHolder m_ViewHolder = null;
	private LayoutInflater m_Inflater = null;

	private ArrayList<Category> mCategoryList = null;

	public CategoryListAdapter(Context context, int textViewResourceId,
			ArrayList<Category> mCategoryList) {
		super(context, textViewResourceId,mCategoryList);
		m_Inflater = LayoutInflater.from(context);
		this.mCategoryList = mCategoryList;
	}

	public class ViewHolder {
		public TextView tv_ProductName = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View m_View = convertView;

		ViewHolder mViewHolder;
		// A null convertView means there is no recycled row to reuse. In that case a new row is
		// inflated and its TextView is cached in a holder stored as the view's tag. A recycled row
		// gets its holder back from the tag and skips findViewById.
		if (m_View == null) {
			mViewHolder = new ViewHolder();

			m_View = m_Inflater.inflate(R.layout.list_item_category, null);

			mViewHolder.tv_ProductName = (TextView) m_View
					.findViewById(R.id.tv_prodcut_name);

			m_View.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) m_View.getTag();
		}

		// The text is set on every call because a reused row still shows the name from the
		// position it showed before.
		mViewHolder.tv_ProductName
				.setText(mCategoryList.get(position).getName());

		return m_View;
	}
}
