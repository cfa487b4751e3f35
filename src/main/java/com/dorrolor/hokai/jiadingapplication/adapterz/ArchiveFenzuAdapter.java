/*
 * Binds a list of ScoreModel groups to a ListView using two row layouts: the first row shows its
 * key in a dark colour followed by the adapter's score, and every later row shows only its key.
 * getViewTypeCount and getItemViewType keep the two kinds of recycled rows apart, so a first-row
 * view is never reused for a plain row. The score set through setScore is read each time the first
 * row binds, and it shows as 0 when nothing was set.
 */
package com.dorrolor.hokai.jiadingapplication.adapterz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.ScoreModel;

import java.util.List;

/**
 * 首行显示分组名与 score，其余行只显示分组名
 */
public class ArchiveFenzuAdapter extends BaseAdapter{

	private List<ScoreModel> arrayList;
	private Context con;
	/**
	 * Null until setScore is called. The first getView for position 0 replaces null with "0" and
	 * stores it back.
	 */
	private String score;
	
	public ArchiveFenzuAdapter(List<ScoreModel> arrayList, Context con) {
		this.arrayList = arrayList;
		this.con = con;
	}
	
	
	
	public String getScore() {
		return score;
	}



	public void setScore(String score) {
		this.score = score;
	}



	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public ScoreModel getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 gets type 0 and the first-row layout. Every other position is type 1,
		// which matches the two types declared above.
		return (position == 0 )? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder0 viewHolder0 = null;
		ViewHolder viewHolder = null;
		ScoreModel model = arrayList.get(position);
		int type = getItemViewType(position);
		// A fresh row is inflated by position, which agrees with its type because only position 0
		// is type 0. The holder is kept as the view's tag, so a recycled row skips the
		// findViewById lookups.
		if(convertView == null){
			if(position == 0){
				convertView = LayoutInflater.from(con).inflate(R.layout.row_archive_fenzu_layout1, null);
				viewHolder0 =  new ViewHolder0();
				viewHolder0.groupName = (TextView) convertView.findViewById(R.id.name);
				viewHolder0.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
				convertView.setTag(viewHolder0);
			}else{
				convertView = LayoutInflater.from(con).inflate(R.layout.row_archive_fenzu_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.groupName = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			}
		}else{
			switch (type) {
			case 0:
				viewHolder0 =  (ViewHolder0) convertView.getTag();
				break;
			case 1:
				viewHolder = (ViewHolder) convertView.getTag();
				break;
			}
		}
		
		switch (type) {
		case 0:
			if(position == 0){
				viewHolder0.groupName.setTextColor(con.getResources().getColor(R.color.black_deep));
				viewHolder0.groupName.setText(model.getKey());
				// The default is written back into the field, so a later getScore returns "0"
				// rather than null.
				if(score == null){
					score = "0";
				}
				// For example, a score of "85" is shown as "85 分".
				viewHolder0.tvScore.setText(score+" 分");
			}
			break;
		case 1:
			viewHolder.groupName.setText(model.getKey());
			break;
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		public TextView groupName;
	}
	private class ViewHolder0{
		public TextView groupName;
		public TextView tvScore;
	}

}
