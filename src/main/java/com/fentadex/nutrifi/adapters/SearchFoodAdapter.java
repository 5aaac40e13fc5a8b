/*
 * Binds food search results to rows showing the food name, cut by AppUtil.truncateString with a
 * limit of 150, and a line of carbohydrate, protein and fat grams taken from the food's macro
 * nutrients. Views are recycled through a holder stored in the row tag.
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
import com.fentadex.nutrifi.vo.FoodVO;

import java.util.List;

public class SearchFoodAdapter extends BaseAdapter {
	List<FoodVO> data;
	Context mContext;
	public SearchFoodAdapter(Context mContext,List<FoodVO> data){
		this.mContext=mContext;
		this.data=data;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public FoodVO getItem(int position) {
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
		FoodVO foodVO=data.get(position);
		if(convertView==null){
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			convertView = inflater.inflate(R.layout.row_search_food, parent,false);
			holder.foodName=(TextView) convertView.findViewById(R.id.rmt_food_name);
			holder.details=(TextView) convertView.findViewById(R.id.rmt_food_details);
			convertView.setTag(holder);
		}else{
			 holder=(Holder) convertView.getTag();
		}
		holder.foodName.setText(AppUtil.truncateString(foodVO.getFoodName(),150));
		// Without macro nutrients the details text is cleared, so a recycled row does not keep the
		// previous food's macros.
		if(foodVO.getMacroNutrients()!=null){
			// With values 20, 5 and 3 the line reads "Carbohydrade - 20 gm, Protein - 5 gm, Fat -
			// 3 gm".
			holder.details.setText("Carbohydrade - "+foodVO.getMacroNutrients().getCarbohydrate()+" gm, "+"Protein - "+foodVO.getMacroNutrients().getProtein()+" gm, "+"Fat - "+foodVO.getMacroNutrients().getFat()+" gm");
		}else{
			holder.details.setText("");
		}
		return convertView;
	}
	
	static class Holder{
		TextView foodName;
		TextView details;
	}

}
