/*
 * List adapter that shows each model's title and publish date in a recycled or newly inflated row.
 * It keeps the caller's own list instance rather than a copy, so the count and the rows follow
 * that list's contents.
 */
package com.zentalix.rock.gdtraffic.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentalix.rock.gdtraffic.activity.fjunicom.R;
import com.zentalix.rock.gdtraffic.adapter.model.LastNewsAdapterModel;

import java.util.List;

/**
 * 最新资讯列表: 每行显示标题和发布时间; 列表由调用者就地增删, 之后调用notifyDataSetChanged
 */
public class LastNewsAdapter extends BaseAdapter {
	private Activity activity;
	private List<LastNewsAdapterModel> datas;

	public LastNewsAdapter(Activity activity, List<LastNewsAdapterModel> datas) {
		this.activity = activity;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list is edited.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent without attaching, so the row gets the parent's layout
			// params; a recycled view skips inflation altogether.
			convertView = activity.getLayoutInflater().inflate(R.layout.lastest_news_adapter_item, parent, false);
		}
		LastNewsAdapterModel model = datas.get(position);
		((TextView) convertView.findViewById(R.id.title_tex)).setText(model.getTitle());
		((TextView) convertView.findViewById(R.id.publish_date_tex)).setText(model.getPublishDate());
		return convertView;
	}
}
