/*
 * Binds a list of organisation members into RecyclerView rows that show a round-cropped profile
 * picture, a "Dr. "-prefixed name and a speciality, and links each row to other screens. Each row
 * shows either a chat button or a book button. Chat appears only when the is_clinic boolean
 * resource is true and the adapter was built with fromClinic set. Booking opens
 * AddAppointmentActivity, chat opens ChatActivity with the member's user profile id, and tapping
 * the picture opens DoctorProfileActivity with the whole member object. The constructor keeps the
 * caller's list reference, so the caller must notify the adapter after changing it.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.AddAppointmentActivity;
import com.fentadex.nutrifi.ChatActivity;
import com.fentadex.nutrifi.DoctorProfileActivity;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.CircleTransform;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.OrgMembersVO;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DoctorsAdapter extends RecyclerView.Adapter<DoctorsAdapter.ViewHolder> {

    private List<OrgMembersVO> orgMembersVOList;
    Context context;
    /**
     * The second condition, after the is_clinic resource, for showing chat instead of booking;
     * outside a clinic build it has no effect.
     */
    private boolean fromClinic;

    public DoctorsAdapter(Context context, List<OrgMembersVO> orgMembersVOList, boolean fromClinic) {
        this.context = context;
        this.orgMembersVOList = orgMembersVOList;
        this.fromClinic = fromClinic;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row correct layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_fentadex, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Final so the anonymous listeners below capture this bind's member; they are replaced on
        // every bind, so a recycled row acts on the member it now shows.
        final OrgMembersVO orgMembersVO = orgMembersVOList.get(position);
        downloadAndSetUserPic(holder, orgMembersVO.getProfilePicId());
        // The "%s" format returns its argument unchanged, so a display name "Rao" shows as "Dr.
        // Rao".
        holder.tv_name.setText(String.format("%s", "Dr. " + orgMembersVO.getDisplayName()));
        holder.tv_specality.setText(orgMembersVO.getSpeciality());

        // Both buttons get a visibility in each branch because holders are recycled; a row that
        // last showed chat must hide it when rebound for a booking row.
        if (context.getResources().getBoolean(R.bool.is_clinic) && fromClinic) {
            holder.book_btn.setVisibility(View.GONE);
            holder.btn_chat.setVisibility(View.VISIBLE);
        } else {
            holder.btn_chat.setVisibility(View.GONE);
            holder.book_btn.setVisibility(View.VISIBLE);
        }

        holder.book_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_CLICKED);
                // When the resource equals 2 the booking screen opens with no extras; any other
                // value passes status 1 plus the member's id, name, picture id and speciality.
                if (context.getResources().getInteger(R.integer.appointment_view_type) == 2) {
                    context.startActivity(new Intent(context, AddAppointmentActivity.class));
                } else {
                    // The profile id is concatenated with "" so it travels as a String under
                    // "profileId", while the chat intent sends the raw getUserProfileId() value
                    // under "userProfileId"; receivers must read each with the matching getter.
                    context.startActivity(new Intent(context, AddAppointmentActivity.class)
                            .putExtra("status", 1)
                            .putExtra("profileId", "" + orgMembersVO.getUserProfileId())
                            .putExtra("displayName", orgMembersVO.getDisplayName()).
                                    putExtra("profilePicId", orgMembersVO.getProfilePicId())
                            .putExtra("speciality", orgMembersVO.getSpeciality()));
                }

            }
        });

        holder.btn_chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ChatActivity.class).
                        putExtra("userProfileId", orgMembersVO.getUserProfileId()));

            }
        });

        holder.ivUserPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing the object itself as an extra compiles only because OrgMembersVO is
                // Serializable or Parcelable; the profile screen receives a copy, not this list's
                // instance.
                context.startActivity(new Intent(context, DoctorProfileActivity.class).
                        putExtra("orgMembersVO", orgMembersVO));
            }
        });
    }

    /**
     * A picture id of 0 means no uploaded picture, so the local placeholder is loaded; any other
     * id builds the image URL, passes it through AppVolley.rewriteUrl, and falls back to the same
     * placeholder if the download fails. Picasso loads asynchronously and cancels an earlier
     * request on the same ImageView, so a recycled row does not end up with the previous member's
     * picture.
     */
    private void downloadAndSetUserPic(final ViewHolder holder, long profilePicId) {

        if (profilePicId != 0) {
            String URL = "https://www.clinic-portal.example/webservices/getUploadedImage/" + profilePicId;
            com.fentadex.nutrifi.util.Log.d("CommentsAdapter", "Url=" + URL);
            Picasso.with(context)
                    .load(com.fentadex.nutrifi.util.AppVolley.rewriteUrl(URL))
                    .error(R.drawable.doctor_profile_chat)
                    .transform(new CircleTransform())
                    .into(holder.ivUserPic);
        } else {
            Picasso.with(context)
                    .load(R.drawable.doctor_profile_chat)
                    .transform(new CircleTransform())
                    .into(holder.ivUserPic);
        }
    }

    @Override
    public int getItemCount() {
        // Must match the list onBindViewHolder indexes, since positions up to size minus one are
        // bound.
        return orgMembersVOList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        private ImageView ivUserPic;
        private TextView tv_name;
        private TextView tv_specality;
        private LinearLayout card_view;
        private Button btn_chat;
        private Button book_btn;

        /**
         * Looks up the row's views once per inflated row, so each bind only sets values and
         * listeners.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            ivUserPic = (ImageView) itemView.findViewById(R.id.iv_user_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_specality = (TextView) itemView.findViewById(R.id.tv_specality);
            btn_chat = (Button) itemView.findViewById(R.id.btn_chat);
            book_btn = (Button) itemView.findViewById(R.id.book_btn);
            card_view = (LinearLayout) itemView.findViewById(R.id.card_view);
        }
    }
}
