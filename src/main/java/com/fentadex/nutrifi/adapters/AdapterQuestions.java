/*
 * Shows appointment feedback questions in a RecyclerView and sends each answer to the server as
 * soon as it is given. Each ViewHolder binds one question: type 1 shows a rating bar whose changes
 * post a rating, and other types show a comment box whose button posts the URL-encoded text. Both
 * go to /appointmentFeedbackResponse/saveResponse through VolleyRequester, carrying the
 * appointment id from the "Nutrition" shared preferences plus doctor profile, patient, package and
 * question ids. The context passed in must also implement TaskListner, because it is cast to one
 * to receive the responses.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.AppointmentFeedbackQuestionVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class AdapterQuestions extends RecyclerView.Adapter<AdapterQuestions.ViewHolder> {

    List<AppointmentFeedbackQuestionVO> appointmentFeedbackQuestionVOS;

    Context context;

    /**
     * The context serves preferences, string resources and the TaskListner cast; the question list
     * is kept by reference.
     */
    public AdapterQuestions(Context context, List<AppointmentFeedbackQuestionVO> appointmentFeedbackQuestionVO) {
        this.context = context;
        this.appointmentFeedbackQuestionVOS = appointmentFeedbackQuestionVO;

    }

    @NonNull
    @Override
    public AdapterQuestions.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_question, parent, false);
        return new AdapterQuestions.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterQuestions.ViewHolder holder, int position) {
        holder.bind(appointmentFeedbackQuestionVOS.get(position));
    }

    @Override
    public int getItemCount() {

        return appointmentFeedbackQuestionVOS.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        public TextView text_question;
        public RatingBar ratingstar;
        public EditText edit_comment;
        public Button btn_comment;

        public ViewHolder(View viewItem) {
            super(viewItem);

            text_question = viewItem.findViewById(R.id.text_question);
            ratingstar = viewItem.findViewById(R.id.ratingstar);
            edit_comment = viewItem.findViewById(R.id.edit_comment);
            btn_comment = viewItem.findViewById(R.id.btn_comment);


        }

        /**
         * Called on every bind, so all listeners and the rating are replaced each time and always
         * refer to the question passed in here.
         */
        public void bind(AppointmentFeedbackQuestionVO appointmentFeedbackQuestionVO) {

            text_question.setText(appointmentFeedbackQuestionVO.getQuestion());
            // Type 1 shows the rating bar; any other type shows the comment box and button.
            // The other type's views are hidden, since a recycled holder may have shown them
            // in an earlier bind.
            if (appointmentFeedbackQuestionVO.getQuestionType() == 1) {
                ratingstar.setVisibility(View.VISIBLE);
                edit_comment.setVisibility(View.GONE);
                btn_comment.setVisibility(View.GONE);
            } else {
                ratingstar.setVisibility(View.GONE);
                edit_comment.setVisibility(View.VISIBLE);
                btn_comment.setVisibility(View.VISIBLE);
            }
            // The old listener is cleared before the rating is reset to 0, so the reset of a
            // recycled holder does not fire the previous question's listener and post a 0 rating
            // for that question.
            ratingstar.setOnRatingBarChangeListener(null);
            ratingstar.setRating(0);

            // Fires on any later change, whether or not fromUser is true, and posts the bar's
            // current rating as text, so 3.5 stars is sent as "3.5".
            ratingstar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    HashMap<String, String> params = new HashMap<>();

                    SharedPreferences counter_pref = context.getSharedPreferences("Nutrition", 0);
                    counter_pref.getLong("appointmentId", 0);

                    // The appointment id falls back to 0 when the preference has never been
                    // stored.
                    params.put("appointmentId", "" + counter_pref.getLong("appointmentId", 0));
                    params.put("rating", "" + ratingBar.getRating());
                    params.put("doctorProfileId", context.getString(R.string.doc_profile_id));
                    params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(context)));
                    params.put("appPackageName", context.getString(R.string.package_name));
                    params.put("appointmentFeedbackQuestionId", appointmentFeedbackQuestionVO.getAppointmentFeedbackQuestionId() + "");
                    // The cast throws ClassCastException if the context does not implement
                    // TaskListner.
                    new VolleyRequester((TaskListner) context).StringRequester("/appointmentFeedbackResponse/saveResponse", 0, params, 0);
                }
            });
            btn_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Whitespace-only input counts as empty: the field shows an error and no
                    // request is sent.
                    if (edit_comment.getText().toString().trim().length() == 0) {
                        edit_comment.setError("Enter your comments here ...");
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        SharedPreferences counter_pref = context.getSharedPreferences("Nutrition", 0);
                        counter_pref.getLong("appointmentId", 0);

                        params.put("appointmentId", "" + counter_pref.getLong("appointmentId", 0));
                        params.put("doctorProfileId", context.getString(R.string.doc_profile_id));
                        params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(context)));
                        params.put("appPackageName", context.getString(R.string.package_name));
                        params.put("appointmentFeedbackQuestionId", appointmentFeedbackQuestionVO.getAppointmentFeedbackQuestionId() + "");
                        try {
                            // The text is URL-encoded as UTF-8, so "very good" is sent as
                            // "very+good"; Java always supports UTF-8, so the catch is not
                            // reached.
                            params.put("comment", URLEncoder.encode(edit_comment.getText().toString(), "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        new VolleyRequester((TaskListner) context).StringRequester("/appointmentFeedbackResponse/saveResponse", 0, params, 0);


                    }
                }
            });
        }

    }
}
