/*
 * Shows SubCategory objects as rows of names, reusing the category row layout and its name
 * TextView. A new row is inflated once and its TextView is cached in a holder kept as the view's
 * tag. Recycled rows take the holder from the tag.
 */
package com.calromex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calromex.R;
import com.calromex.model.SubCategory;

import java.util.ArrayList;

public class SubCategoryListAdapter extends ArrayAdapter<SubCategory> {

	private ViewHolder m_ViewHolder = null;
	private LayoutInflater m_Inflater = null;

	private ArrayList<SubCategory> mSubCategoryList = null;

	public SubCategoryListAdapter(Context context, int textViewResourceId,
			ArrayList<SubCategory> mSubCategoryList) {
		super(context, textViewResourceId, mSubCategoryList);
		m_Inflater = LayoutInflater.from(context);
		this.mSubCategoryList = mSubCategoryList;
	}

	public class ViewHolder {
		public TextView tv_ProductName = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View m_View = convertView;

		ViewHolder mViewHolder;
		if (m_View == null) {
			mViewHolder = new ViewHolder();

			m_View = m_Inflater.inflate(R.layout.list_item_category, null);

			mViewHolder.tv_ProductName = (TextView) m_View
					.findViewById(R.id.tv_prodcut_name);

			m_View.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) m_View.getTag();
		}

		// The name is reset on every call because rows are recycled. The position indexes the list
		// given to the constructor, which is the same list the ArrayAdapter base counts.
		mViewHolder.tv_ProductName.setText(mSubCategoryList.get(position)
				.getName());

		return m_View;
	}

}
