/*
 * Binds one ProposalProcess per row of a flow list. convert looks up four TextViews by id through
 * the holder it receives and fills them, in order, from getTransactorName, getOfficeName,
 * getTaskDefKey and getTransactDate. The bean values are shown as returned, with no formatting.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.ProposalProcess;

import java.util.List;

public class ProposalFlowListAdapter extends BaseAdapter<ProposalProcess> {
	private Context context;
	private Intent detailIntent;
	
	public ProposalFlowListAdapter(Context c,List<ProposalProcess> data,int layoutId) {
		super(c, data, layoutId);
		this.context=c;
	}

	@Override
	public void convert(ViewHolder holder, ProposalProcess item, int position) {
		
		TextView transactor_name=holder.getView(R.id.transactor_name);
		TextView office_name=holder.getView(R.id.office_name);
		TextView task_defkey=holder.getView(R.id.task_defkey);
		TextView transact_date=holder.getView(R.id.transact_date);


		transactor_name.setText(item.getTransactorName());
		office_name.setText(item.getOfficeName());
		task_defkey.setText(item.getTaskDefKey());
		transact_date.setText(item.getTransactDate());



	}

}
