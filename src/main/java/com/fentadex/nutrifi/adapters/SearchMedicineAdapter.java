/*
 * Binds medicine search results to rows showing the trade name, cut by AppUtil.truncateString with
 * a limit of 150, and two detail lines holding the generic name and its uses. The
 * row_search_medicine layout is read through the same view ids as the food search row, and rows
 * are recycled through a tagged holder.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.MedicineSearchListVO;

import java.util.List;

public class SearchMedicineAdapter extends BaseAdapter {
	List<MedicineSearchListVO> data;
	Context mContext;
	public SearchMedicineAdapter(Context mContext,List<MedicineSearchListVO> data){
		this.mContext=mContext;
		this.data=data;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MedicineSearchListVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers tell items apart by position or by getItem.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This new holder is discarded when a recycled view supplies its tagged one.
		Holder holder=new Holder();
		MedicineSearchListVO medicineVO=data.get(position);
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			convertView = inflater.inflate(R.layout.row_search_medicine, parent,false);
			holder.medicineName=(TextView) convertView.findViewById(R.id.rmt_food_name);
			holder.details=(TextView) convertView.findViewById(R.id.rmt_food_details);
			convertView.setTag(holder);
		}else{
			 holder=(Holder) convertView.getTag();
		}
		holder.medicineName.setText(AppUtil.truncateString(medicineVO.getTradeName(),150));
		// Each label from string resources is joined directly to its value, with a newline between
		// the generic-name part and the used-for part, so the details take two lines.
		holder.details.setText(mContext.getString(R.string.text_serving_name)+medicineVO.getGenericName()+"\n"+ mContext.getString(R.string.usedfor)+medicineVO.getUsedFor());

		return convertView;
	}
	
	static class Holder{
		TextView medicineName;
		TextView details;
	}

}
