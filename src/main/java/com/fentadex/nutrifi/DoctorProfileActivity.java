/*
 * Shows one doctor's profile, taken from the serialized OrgMembersVO in the launching intent, and
 * lets the user start booking an appointment. init runs once from onCreate after the layout is
 * set. It fills the name, speciality, photo and an about text picked by profile id, then wires the
 * back arrow and the booking button. The booking listener later reads the same orgMembersVO field,
 * so that field must be set before the button is tapped.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.vo.OrgMembersVO;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

public class DoctorProfileActivity extends AppCompatActivity {

    private static final String TAG = "DoctorProfileActivity";

    /**
     * Set in init from the intent extra and read again when the booking button is tapped, to pass
     * the doctor's details on.
     */
    OrgMembersVO orgMembersVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile);
        init();
    }

    /**
     * Looks up the views, sets up the toolbar, fills the profile from the intent and attaches both
     * click listeners.
     */
    private void init(){
        TextView about_profile = (TextView) findViewById(R.id.about_profile);
        CircularImageView doctor_img = (CircularImageView) findViewById(R.id.doctor_img);
        TextView text_name = (TextView) findViewById(R.id.text_name);
        TextView text_age_gender = (TextView) findViewById(R.id.text_age_gender);
        Button btn_bookappointment = (Button) findViewById(R.id.btn_bookappointment);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The toolbar must become the action bar before its navigation icon and listener are set
        // below.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);

        Intent mainIntent = getIntent();

        if(mainIntent != null){
            // The caller must put an OrgMembersVO under the key "orgMembersVO"; every line after
            // this in the block dereferences it.
            orgMembersVO = (OrgMembersVO)mainIntent.getSerializableExtra("orgMembersVO");
            text_name.setText(orgMembersVO.getDisplayName());
            // The speciality goes into the view named text_age_gender.
            text_age_gender.setText(orgMembersVO.getSpeciality());

            // The picture is fetched from the web service by appending the profile picture id to
            // the path. The placeholder stays visible until the download finishes.
            Picasso.with(this)
                    .load(com.fentadex.nutrifi.util.AppVolley.rewriteUrl("https://www.health-portal.example/webservices/getUploadedImage/" + orgMembersVO.getProfilePicId()))
                    .placeholder(R.drawable.doctor_profile_chat)
                    .into(doctor_img);

            // The about text is chosen by exact match on the profile id. Id 16 clears it, and two
            // other ids get fixed biographies. Any other id leaves about_profile with whatever
            // text the layout gives it.
            if(orgMembersVO.getUserProfileId() == 16L){
                about_profile.setText("");
            } else if(orgMembersVO.getUserProfileId() == 83696L){
                about_profile.setText("Dr. Arun Mehta is one of the popular and experienced endocrinologist in Hyderabad His training is from best universities in UK -Oxford, Cambridge, Imperial College London (Hammersmith Hospital) and Manchester University. He was a consultant at Salford Royal NHS University teaching hospital and after relocating to Hyderabad, worked at KIMS and Sunshine India. His interest in diabetes prevention, and treatment of complications and he is a specialist in THYROID, PCOS, hormonal problems and other aspects of endocrinology. He received various awards both in India and abroad. He has many publications and research papers. He has been faculty for various meetings both In India and abroad");
            } else if(orgMembersVO.getUserProfileId() == 83697L){
                about_profile.setText("Dr. Ravi Prasad is an endocrinologist who handles the evaluation and treatment of hormonal disorders. He is affiliated with the Citizens Specialty Hospitals in Hyderabad with specialisation in internal medicine for the treatment of diseases related to hormones. After completing his medical school Dr. Prasad underwent training and gained membership from the Royal College of Physicians in the UK gaining wide exposure and experience in the field of endocrinology. He offers counselling and believes in the evidence-based approach to his treatments");
            }
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_bookappointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is logged before the branch, so it is recorded for both
                // booking screens.
                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_CLICKED);

                // An integer resource picks the booking form's start. The value 2 opens
                // AddAppointmentActivity with no extras (the default doctor); any other value
                // passes the doctor's details.
                int appointmentViewType = getResources().getInteger(R.integer.appointment_view_type);
                if(appointmentViewType == 2){
                    Intent addAppointmentIntent = new Intent(DoctorProfileActivity.this, AddAppointmentActivity.class);
                    startActivity(addAppointmentIntent);
                } else {
                    Intent addAppointmentIntent = new Intent(DoctorProfileActivity.this, AddAppointmentActivity.class);
                    addAppointmentIntent.putExtra("status", 1);
                    // The long id is sent as a String by joining it to "", so 83697L arrives as
                    // "83697".
                    addAppointmentIntent.putExtra("profileId", "" + orgMembersVO.getUserProfileId());
                    addAppointmentIntent.putExtra("displayName", orgMembersVO.getDisplayName());
                    addAppointmentIntent.putExtra("profilePicId", orgMembersVO.getProfilePicId());
                    addAppointmentIntent.putExtra("speciality", orgMembersVO.getSpeciality());
                    startActivity(addAppointmentIntent);
                }
            }
        });

    }
}
