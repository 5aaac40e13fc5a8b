/*
 * Fills a ListView with vital readings, one row per VitalListVO. Each row has a title, a measure,
 * a check box and an optional graph icon. Rows are recycled through a DataHolder stored in the
 * view's tag, so every field is set again on each bind. The graph icon's visibility is fixed for
 * the whole list by the constructor flag.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.GraphViewActivity;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.vo.VitalListVO;

import java.util.ArrayList;

/**
 * The type Vitals list adapter.
 */
public class VitalsListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<VitalListVO> data;
	private boolean graphstatus;
	/**
	 * graphstatus decides, for every row, whether the graph icon is shown (true) or fully removed
	 * from layout (false).
	 */
	public VitalsListAdapter(Context context,ArrayList<VitalListVO> data,boolean graphstatus) {

		this.context = context;
		this.data = data;
		this.graphstatus=graphstatus;
	}

	@Override
	public int getCount() {

		return data.size();

	}

	/**
	 * Gets data.
	 *
	 * @return the data
	 */
	public  ArrayList<VitalListVO> getData() {

		return data;
	}

	@Override
	public VitalListVO getItem(int pos) {

		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {

		return pos;
	}

	static class DataHolder {

		TextView vital_title;
		ImageView view_graph;
		TextView vital_details;
		CheckBox checkBoxMedication;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DataHolder holder;
		final int postion=position;

		// The row is inflated and its children are looked up only once. Recycled rows get the
		// holder back from the tag.
		if (convertView == null) {
			holder = new DataHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.vitals_list_row, parent, false);

			holder.vital_title = (TextView) convertView.findViewById(R.id.vital_name);
			holder.view_graph = (ImageView) convertView.findViewById(R.id.view_graph);
			holder.vital_details = (TextView) convertView.findViewById(R.id.vital_detail);
			holder.checkBoxMedication = (CheckBox) convertView.findViewById(R.id.checkBoxVital);
			convertView.setTag(holder);
		} else {
			holder = (DataHolder) convertView.getTag();
		}

		// Visibility is set in both branches because a recycled row may carry the state left by a
		// different earlier row.
		if(graphstatus){
			holder.view_graph.setVisibility(View.VISIBLE);
		}else{
			holder.view_graph.setVisibility(View.GONE);
		}
		final VitalListVO vital = getItem(postion);

		holder.vital_title.setText(vital.getContent());
		holder.vital_details.setText(vital.getMeasure());

		// New values show a checked box. Other rows keep the box's space (INVISIBLE, not GONE) so
		// the columns stay aligned, and they clear the check so a recycled row does not keep it.
		if(vital.isNewValue){
			holder.checkBoxMedication.setVisibility(View.VISIBLE);
			holder.checkBoxMedication.setChecked(true);
		}else{
			holder.checkBoxMedication.setVisibility(View.INVISIBLE);
			holder.checkBoxMedication.setChecked(false);
		}

		// The listener captures this position's vital, so it must be set again on every bind to
		// match the recycled row. It logs an analytics event, then opens GraphViewActivity with
		// the schema key under "type" and the display name under "type_name".
		holder.view_graph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.GRAPH_VIEW_CLICKED);
				context.startActivity(new Intent(context,GraphViewActivity.class).putExtra("type",vital.getShcema_key()).putExtra("type_name",vital.getContent()));
			}
		});


		return convertView;
	}
}
