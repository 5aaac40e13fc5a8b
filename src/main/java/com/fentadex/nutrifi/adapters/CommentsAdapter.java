/*
 * Binds each RecordCommentsVO to an adapter_comments row in a RecyclerView, showing the author's
 * name, the date and the comment text. Comments by patients are pushed to the right with no
 * picture. Comments by any other role are pushed to the left with a profile picture loaded by
 * Picasso. The role check against Constants.ROLE_PATIENT drives both the layout and the picture.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Constants;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.RecordCommentsVO;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder>{

    Context context;
    /**
     * The caller's list is held by reference; its size drives getItemCount and positions index
     * into it directly.
     */
    List<RecordCommentsVO> recordCommentsVOs;

    public CommentsAdapter(Context context, ArrayList<RecordCommentsVO> recordCommentsVOs) {
        this.context = context;
        this.recordCommentsVOs = recordCommentsVOs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach, as RecyclerView
        // requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_comments,parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final RecordCommentsVO recordCommentsVO = recordCommentsVOs.get(position);
        // The picture is handled first so its visibility is reset on every bind, which recycled
        // holders need.
        downloadAndSetUserPic(holder,recordCommentsVO.getProfilePicId(),recordCommentsVO);
        holder.tvUserName.setText(recordCommentsVO.getUserName());

        // The pattern gives the weekday, month, two-digit day, year, then a two-digit hour and
        // AM/PM, in the device's default time zone.
        SimpleDateFormat format_comment= new SimpleDateFormat("EEE, MMM dd, yyyy hh:mm a");
        Calendar calendar = Calendar.getInstance();
        String timezoneId = calendar.getTimeZone().getID();
        Date date = new Date(recordCommentsVO.getCommentedDate().getTime());
        holder.tvDateCommented.setText(format_comment.format(date));
        // Non-patient comments are aligned left with 200 px of right padding, and patient comments
        // mirror this; both padding and gravity are set in each branch, so recycled rows never
        // keep the other side's values.
        if(recordCommentsVO.getRoleId() != Constants.ROLE_PATIENT){
            holder.llComment.setGravity(Gravity.LEFT);
            holder.llComment.setPadding(0,0,200,0);
        } else {
            holder.llComment.setGravity(Gravity.RIGHT);
            holder.llComment.setPadding(200,0,0,0);
        }
        holder.tvComment.setText(recordCommentsVO.getComment());
    }

    /**
     * Shows a picture only for non-patient roles. With a nonzero profilePicId it loads the
     * uploaded image through Picasso with a placeholder; with an id of 0 it loads a local drawable
     * instead.
     */
    private void downloadAndSetUserPic(final ViewHolder holder, long profilePicId,final RecordCommentsVO recordCommentsVO) {

        if(recordCommentsVO.getRoleId() != Constants.ROLE_PATIENT){
            holder.ivUserPic.setVisibility(View.VISIBLE);
            int placeHolder = R.drawable.doctor_profile_chat;
            if(profilePicId != 0){
                String url = "https://www.health-records.example/webservices/getUploadedImage/"+profilePicId;
                Log.d("CommentsAdapter","Url="+url);

                // Inside this branch the role is never patient, so the ternary always picks
                // user_chat as the placeholder shown until the download completes.
                Picasso.with(context)
                        .load(AppVolley.rewriteUrl(url))
                        .placeholder(recordCommentsVO.getRoleId() != Constants.ROLE_PATIENT ? R.drawable.user_chat : placeHolder )
                        .into(holder.ivUserPic);
            } else {
                Picasso.with(context)
                        .load(recordCommentsVO.getRoleId() != Constants.ROLE_PATIENT ? R.drawable.user_chat : placeHolder )
                        .into(holder.ivUserPic);
            }
        } else {

            // Patient comments hide the image view entirely, so the row gets no space for a
            // picture.
            holder.ivUserPic.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return recordCommentsVOs.size();
    }

    /**
     * Inner class that finds the five row views once when the holder is created, so binding only
     * sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView ivUserPic;
        public TextView tvUserName;
        public TextView tvDateCommented;
        public TextView tvComment;
        public LinearLayout llComment;

        public ViewHolder(View itemView) {
            super(itemView);

            ivUserPic = (ImageView)itemView.findViewById(R.id.iv_user_pic);
            tvUserName = (TextView)itemView.findViewById(R.id.user_name);
            tvDateCommented = (TextView)itemView.findViewById(R.id.tv_date_commented);
            tvComment = (TextView)itemView.findViewById(R.id.tv_comment);
            llComment = (LinearLayout) itemView.findViewById(R.id.ll_comments);
        }
    }
}
