/*
 * Lists a user's practice branches in a RecyclerView, one row per OrgBranch showing its display
 * name. A tap on a row's location image opens a map for that branch's coordinates. The adapter
 * keeps the list it was given by reference and reads it again for every count and bind, so changes
 * to that list appear only after the caller notifies the adapter.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.vo.Address;
import com.fentadex.nutrifi.vo.OrgBranch;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class UserPracticeLocationsAdapter
        extends RecyclerView.Adapter<UserPracticeLocationsAdapter.ViewHolder> {

    List<OrgBranch> userPracticeLocations;

    Context context;
    String sameBranch = "";
    private final OnItemClickListener onItemClickListener;

    /**
     * Instantiates a new user practice locations adapter.
     *
     * @param context                the context
     * @param userPracticeLocations  the practice locations to show
     * @param listener               the item click listener
     */
    public UserPracticeLocationsAdapter(Context context, List<OrgBranch> userPracticeLocations,
                                        OnItemClickListener listener) {
        this.context = context;
        this.onItemClickListener = listener;
        this.userPracticeLocations = userPracticeLocations;
    }

    /**
     * Inflates with the parent and attachToRoot false, so the RecyclerView sizes the row from the
     * parent's layout params and attaches it itself.
     */
    @Override
    public UserPracticeLocationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int nViewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.user_practice_locations_adapter, parent, false);
        // Creates a ViewHolder and initializes some private fields to be used
        // by
        // RecyclerView.
        UserPracticeLocationsAdapter.ViewHolder holder = new UserPracticeLocationsAdapter.ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final UserPracticeLocationsAdapter.ViewHolder holder, final int position) {

        // Every bind sets up a new click listener, so a recycled holder always opens the branch
        // now at this position.
        holder.bind(userPracticeLocations.get(position), onItemClickListener);

    }

    @Override
    public int getItemCount() {
        return userPracticeLocations.size();
    }

    /**
     * Inner (non-static) class because the click handler uses the outer adapter's context to start
     * the map activity.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView branch_name;
        public AppCompatImageView location_image;

        public ViewHolder(View view) {
            super(view);

            branch_name = (TextView) view.findViewById(R.id.branch_name);
            location_image = (AppCompatImageView) view.findViewById(R.id.location_image);
        }


        public void bind(final OrgBranch orgBranch, final OnItemClickListener listener) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm a");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            branch_name.setText(orgBranch.getDisplayName());
            location_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap does nothing when the branch has no address, or when latitude or
                    // longitude is null or empty (TextUtils.isEmpty covers both).
                    if (orgBranch.getAddress() != null) {
                        Address address = orgBranch.getAddress();
                        if (!TextUtils.isEmpty(address.getLatitude()) && !TextUtils.isEmpty(address.getLongitude())) {
                            // Builds a maps query from the "latitude,longitude" pair, with the
                            // branch's display name in brackets as the pin label. The URI must
                            // parse for an app to handle the ACTION_VIEW.
                            String strUri = "http://maps.google.com/maps?q=loc:"
                                    + address.getLatitude() + "," + address.getLongitude() + " (" + orgBranch.getDisplayName() + ")";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored
                            // context is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                }
            });

        }
    }

    /**
     * The interface On item click listener.
     */
    public interface OnItemClickListener {
    }

}
