/*
 * Supplies spinner rows for a user's practice locations, each showing the branch display name with
 * a location icon. A first entry whose name contains "Select" is styled as a bold blue prompt.
 * Every other row gets the hospital icon and a click handler that opens a Google Maps URL at the
 * branch's latitude and longitude. Each call inflates a new view instead of reusing convertView.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.vo.Address;
import com.fentadex.nutrifi.vo.OrgBranch;
import com.fentadex.nutrifi.vo.UserPracticeLocation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class OrgLocationAdapter extends BaseAdapter {
    Context mContext;
    private List<UserPracticeLocation> userPracticeLocations;

    public OrgLocationAdapter(Context mContext, List<UserPracticeLocation> userPracticeLocations){

        this.mContext = mContext;
        this.userPracticeLocations = userPracticeLocations;
    }

    @Override
    public int getCount() {
        // The count includes a leading prompt entry when the list carries one, since the prompt is
        // held as an ordinary location.
        return userPracticeLocations.size();
    }

    @Override
    public Object getItem(int index) {
        return userPracticeLocations.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflating with a null parent drops the layout's root layout params; convertView is
        // ignored, so every call builds a new row.
        final View resultview = inflater.inflate(R.layout.adapter_spinner, null);

        TextView locationName = (TextView) resultview.findViewById(R.id.text_name);
        ImageView orgLocationIcon = (ImageView) resultview.findViewById(R.id.dropdownicon);

        // Each location must carry an OrgBranch, since its display name is read on every row.
        final OrgBranch orgBranch = userPracticeLocations.get(position).getOrgBranch();
        // Only position 0 can be the prompt, and only if its name contains "Select"; a real branch
        // at position 0 takes the else branch and gets the map icon.
        if(position == 0 && orgBranch.getDisplayName().contains("Select")) {
            locationName.setTextColor(ContextCompat.getColor(mContext, R.color.fentadex_blue));
            locationName.setTypeface(Typeface.DEFAULT_BOLD);
            orgLocationIcon.setVisibility(View.VISIBLE);
            locationName.setText(orgBranch.getDisplayName());
        }else{

            orgLocationIcon.setImageResource(R.drawable.hospital_location);
            orgLocationIcon.setVisibility(View.VISIBLE);

            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            String hours = sdf.format(new Date(userPracticeLocations.get(position).getFromTime()))+" - "+sdf.format(new Date(userPracticeLocations.get(position).getToTime()));

            locationName.setText(orgBranch.getDisplayName());

            // Taps do nothing unless the branch has an address whose latitude and longitude are
            // both non-empty.
            orgLocationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(orgBranch.getAddress() != null){

                        Address orgBranchAddress =  orgBranch.getAddress();
                        if(!TextUtils.isEmpty(orgBranchAddress.getLatitude()) && !TextUtils.isEmpty(orgBranchAddress.getLongitude())) {

                            // The branch name goes in parentheses after the coordinates as the map
                            // label, such as 12.97,77.59 (City Clinic).
                            final String geoUri = "http://maps.google.com/maps?q=loc:" + orgBranchAddress.getLatitude() + "," + orgBranchAddress.getLongitude() + " (" + orgBranch.getDisplayName() + ")";
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                            // FLAG_ACTIVITY_NEW_TASK lets the map activity start when mContext is
                            // not an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }

        if(position == 0 && !orgBranch.getDisplayName().contains("Select")) {
            orgLocationIcon.setVisibility(View.VISIBLE);
        }
        return resultview;
    }
}
