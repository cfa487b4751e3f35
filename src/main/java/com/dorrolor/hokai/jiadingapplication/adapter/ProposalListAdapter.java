/*
 * Binds each Proposal to a list row showing its title, a source label and its apply time, plus two
 * clickable texts that open other screens. The lzjl text starts ProposalFlowListActivity with the
 * process instance id. The ckxq text starts ProposalDetailActivity with the proposal id and its
 * origin.
 */
package com.dorrolor.hokai.jiadingapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.ProposalDetailActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.ProposalFlowListActivity;
import com.dorrolor.hokai.jiadingapplication.bean.Proposal;

import java.util.List;

public class ProposalListAdapter extends BaseAdapter<Proposal> {
	private Context context;
	/**
	 * Both intents are created on the first click and then reused for every row. Each click
	 * overwrites the extras before starting the activity, so the reused Intent carries the clicked
	 * row's values.
	 */
	private Intent flowIntent;
	private Intent detailIntent;

	public ProposalListAdapter(Context c, List<Proposal> data, int layoutId) {
		super(c, data, layoutId);
		this.context = c;
	}

	@Override
	public void convert(ViewHolder holder, final Proposal item, int position) {

		TextView tv_title = holder.getView(R.id.tv_title);
		TextView proposal_source = holder.getView(R.id.proposal_source);
		TextView proposal_time = holder.getView(R.id.proposal_time);
		TextView lzjl = holder.getView(R.id.lzjl);
		TextView ckxq = holder.getView(R.id.ckxq);

		// The title may carry HTML markup, which Html.fromHtml renders as styled text.
		tv_title.setText(Html.fromHtml(item.getTitle()));
		// Origins 1 and 2 get their own labels. Any other value, such as 0 or 3, falls through to
		// the 联名提案 label.
		int origin = item.getProposalOrigin();
		if(origin==1){
			proposal_source.setText("个人提案");
		}else if(origin==2){
			proposal_source.setText("集体提案");
		}else{
			proposal_source.setText("联名提案");
		}

		proposal_time.setText(item.getApplyTime());

		lzjl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flowIntent == null) {
					flowIntent = new Intent(context, ProposalFlowListActivity.class);

				}
				flowIntent.putExtra("id", item.getProcessInstanceId());
				context.startActivity(flowIntent);
			}
		});
		ckxq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailIntent == null) {
					detailIntent = new Intent(context, ProposalDetailActivity.class);
				}
				detailIntent.putExtra("id", item.getId());
				detailIntent.putExtra("proposalOrigin", item.getProposalOrigin());
				context.startActivity(detailIntent);
			}
		});

	}

}
