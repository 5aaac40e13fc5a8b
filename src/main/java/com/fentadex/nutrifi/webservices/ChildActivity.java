/*
 * Shows one of ten fixed ten-statement self-assessment questionnaires and turns the answers into a
 * yes/no result. The questionnaire is picked by the integer "position" extra of the launching
 * Intent. onCreate chooses the statement list and a threshold (max_count), sets each per-question
 * boolean in the private "questions" SharedPreferences to false, and hands the list to
 * RecyclerViewAdapter1 in a vertical RecyclerView. The button's click handler later reads the same
 * keys, "0" up to one less than the list size, and counts the true ones. Reaching the threshold
 * opens a dialog that leads to an appointment or doctor-list screen; otherwise a dialog leads to
 * MainActivity.
 */
package com.fentadex.nutrifi.webservices;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.AddAppointmentActivity;
import com.fentadex.nutrifi.DoctorsListActivity;
import com.fentadex.nutrifi.MainActivity;
import com.fentadex.nutrifi.RecyclerViewAdapter1;
import com.fentadex.nutrifi.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the chosen list, the threshold and the preferences handle in fields because the button
 * listener created in onCreate reads them after onCreate has returned.
 */
public class ChildActivity extends AppCompatActivity {
    RecyclerView recyclerView;

    Button button;

    /**
     * Assigned in onCreate from the position branches; its size decides how many preference keys
     * are reset and how many are counted on the button click.
     */
    List<String> selQuestionsList;

    /**
     * Opened in onCreate on the private "questions" file; the same handle is used both to reset
     * the answers and to read them back when scoring.
     */
    SharedPreferences sp;
    /**
     * Built only when the chosen list is non-empty, from this activity and selQuestionsList.
     */
    RecyclerView.Adapter recyclerView_Adapter;
    RecyclerView.LayoutManager recyclerViewLayoutManager;

    /**
     * Minimum number of true answers that gives the risk result; 3 stays in effect unless one of
     * the position branches sets 3, 4 or 5.
     */
    int max_count = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child);

        // The toolbar is installed as the support action bar, and its navigation icon simply
        // finishes this activity, returning to whatever screen started it.
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        toolbar.setTitle("Questions");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // MODE_PRIVATE keeps the file to this app, and the file persists between launches, which
        // is why the answers are cleared further down.
        sp = getSharedPreferences("questions", Context.MODE_PRIVATE);
        button = (Button)findViewById(com.facebook.R.id.button);
        recyclerView = (RecyclerView) findViewById(R.id.expandableListView);

        // A LinearLayoutManager created with only a context lays the rows out vertically, one
        // statement per row.
        recyclerViewLayoutManager = new LinearLayoutManager(ChildActivity.this);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        // Each list below holds exactly ten statements; lists for positions 0 to 3 are worded
        // about a child, and the rest are worded in the first person.
        List<String> quizArray = new ArrayList<>();
        quizArray.add("My child is easily distracted from the task at hand.");
        quizArray.add("My child does not pay complete attention while doing tasks and makes careless mistakes – ex. homeworks, assignments");
        quizArray.add("I am not sure that my child is listening to me when I’m talking to him / her.");
        quizArray.add("My child tries to avoid activities that require sustained attention and effort");
        quizArray.add("My child frequently loses his things (pencils, water bottles, lunch boxes, books etc.)");
        quizArray.add("My child is restless, constantly moves his legs, hands and fidgets while seated.");
        quizArray.add("It is difficult for my child to remain seated at a place and complete the activity.");
        quizArray.add("My child talks excessively");
        quizArray.add("My child has poor patience, interrupts and intrudes into others games, conversations and activities and disturbs others");
        quizArray.add("My child makes a lot of noise while playing");

        List<String> learningQuizArray = new ArrayList<>();
        learningQuizArray.add("My child is poor in studies");
        learningQuizArray.add("My child is not as intelligent / smart as the kids of his/her age");
        learningQuizArray.add("My child looks intelligent in all the other things but he is not able to perform academically to his level of intelligence");
        learningQuizArray.add("My child is not able to pronounce words clearly");
        learningQuizArray.add("My child is not able read fluently");
        learningQuizArray.add("My child reads fluently but he is not able to comprehend the sentences he read");
        learningQuizArray.add("My child is at times confused between ‘b’ & ‘d’ alphabets");
        learningQuizArray.add("My child make mistakes while writing simple spellings");
        learningQuizArray.add("My child’s handwriting is poor");
        learningQuizArray.add("My child is not able to grasp mathematical concepts of his grade");

        List<String> behaviorArray = new ArrayList<>();
        behaviorArray.add("My child argues with adults a lot");
        behaviorArray.add("My child becomes irritable and angered quickly");
        behaviorArray.add("My child gets emotionally very much hurt if anybody criticizes him");
        behaviorArray.add("My child refuses to obey parents and teachers");
        behaviorArray.add("My child behaves resentfully");
        behaviorArray.add("My child verbally abuses family members and others");
        behaviorArray.add("My child gets into physical fights with his siblings, classmates and peer group");
        behaviorArray.add("My child appears to be lying frequently");
        behaviorArray.add("My child steals money and valuables from home");
        behaviorArray.add("My child manipulates to get things done in his favor");

        List<String> emotionArray = new ArrayList<>();
        emotionArray.add("My child gets feared and anxious for simple things when compared to his age group children");
        emotionArray.add("My child is shy in nature and clings on to parents excessively");
        emotionArray.add("My child feels inferior to others");
        emotionArray.add("My child appears dull and unhappy");
        emotionArray.add("My child has difficulty in making friends or maintaining long term friendships");
        emotionArray.add("My child cries frequently");
        emotionArray.add("My child has the habit of bedwetting");
        emotionArray.add("My child throws tantrums frequently");
        emotionArray.add("My child feels lonely and thinks that “no one loves” him / her");
        emotionArray.add("My child is afraid to try new things");

        List<String> depressionArray = new ArrayList<>();
        depressionArray.add("I am feeling dull and sad than usual");
        depressionArray.add("I feel very much discouraged about my future");
        depressionArray.add("I have many negative thoughts in my mind");
        depressionArray.add("I feel I am a failure and I am worthless");
        depressionArray.add("I have lost interest in things which I usually enjoyed in the past");
        depressionArray.add("My confidence levels have reduced");
        depressionArray.add("I became self-critical and blaming myself more than usual");
        depressionArray.add("I am crying over little things");
        depressionArray.add("I lack interest in life and have thoughts to end my life");
        depressionArray.add("I have attempted suicide in the past");

        List<String> anxietyArray = new ArrayList<>();
        anxietyArray.add("I am not able to concentrate on my tasks like before");
        anxietyArray.add("I am forgetting day to day things");
        anxietyArray.add("My mind is becoming anxious, worrying about many things than usual");
        anxietyArray.add("I fear about day to day things – meeting new people, being alone, being in crowded places");
        anxietyArray.add("I have sudden experience of two of the symptoms list (increased heart beat, palpitations, nausea, dryness of mouth, sweating and giddiness)");
        anxietyArray.add("I have difficulty falling asleep");
        anxietyArray.add("I feel nervous and anxious to speak with people");
        anxietyArray.add("I have repeated thoughts in my mind which are difficult to control");
        anxietyArray.add("I have habit of doing things repeatedly and I am not able to control those behaviours");
        anxietyArray.add("I have bad dreams and nightmares frequently");

        List<String> psychoticArray = new ArrayList<>();
        psychoticArray.add("I think that people around are talking about me.");
        psychoticArray.add("I think that somebody is spying on me, following me and trying to harm me.");
        psychoticArray.add("I became very fearful and afraid of people around me.");
        psychoticArray.add("I hear voices when I am alone but I am not able to see the people.");
        psychoticArray.add("I think somebody is trying to send evil spirits inside me.");
        psychoticArray.add("I am not able to trust people and I am very careful with everybody whom I meet");
        psychoticArray.add("I think that I have unique capacities and powers than normal people");
        psychoticArray.add("I became very energetic and never get tired.");
        psychoticArray.add("I have many big plans about future which I think I can achieve easily");
        psychoticArray.add("I am frequently getting into arguments and quarrels at workplace, with family members, neighbours and others.");

        List<String> erectionArray = new ArrayList<>();
        erectionArray.add("I feel that my sexual desire has reduced when compared to that of past.");
        erectionArray.add("I have normal sexual desire but I am not able to maintain erection for initiating sexual intercourse");
        erectionArray.add("When I attempt sexual intercourse I am not able to maintain erection long enough to complete sexual intercourse");
        erectionArray.add("I am able to maintain erections but not able to enjoy the sexual intercourse");
        erectionArray.add("I am not able to control ejaculation and losing my erection suddenly in the middle of the intercourse.");
        erectionArray.add("I  am not able to get orgasm after sexual intercourse");
        erectionArray.add("I am seriously worried that my partner is very much upset due to my previous failures during sexual intercourse");
        erectionArray.add("When I attempt sexual intercourse I am becoming worried about my sexual performance as my mind is recollecting my recent failures");
        erectionArray.add("I avoid sexual intercourse with my partner due to fear of failure and to avoid embarrassment to me and to my partner.");
        erectionArray.add("I have never initiated sexual intercourse with my partner");

        List<String> femaleArray = new ArrayList<>();
        femaleArray.add("I think sex is dirty and I feel shameful and guilt about sex.");
        femaleArray.add("I feel that my sexual desire is low.");
        femaleArray.add("During intimate situations with my partner I am not able to get sexually aroused.");
        femaleArray.add("I am not able to experience orgasm during sexual intercourse.");
        femaleArray.add("I experience genital pain before, during or after sexual intercourse.");
        femaleArray.add("I am scared to have penetrating sexual intercourse.");
        femaleArray.add("I have abusive and traumatic sexual experience in the past.");
        femaleArray.add("My partner and I have frequent quarrels, misunderstandings and marital disturbances.");
        femaleArray.add("I think I don’t have sexual feelings towards men.");
        femaleArray.add("I never had sexual intercourse with my partner");

        List<String> partnerArray = new ArrayList<>();
        partnerArray.add("My partner and I have frequent arguments and fights which last for few days.");
        partnerArray.add("I think my partner and I’m not compatible, our interests, preferences and attitudes are very different hence we are not able to get along well.");
        partnerArray.add("I feel that my partner is not showing adequate love and affection on me.");
        partnerArray.add("I think that my partner’s family members (parents, brothers and sisters) are interfering in our lives too much.");
        partnerArray.add("I think my partner is too abusive.");
        partnerArray.add("I am not able to love my partner like before due to above reasons.");
        partnerArray.add("I believe that there is someone else (secret affair) in my partners life.");
        partnerArray.add("My partner is spending excessive time on mobile phone and chats and his time with family has reduced significantly.");
        partnerArray.add("I have attempted different ways to resolve our conflicts but noting worked so far.");
        partnerArray.add("I think noting can save my marriage and it may end in separation.");

        // getIntExtra returns the default -1 when the "position" extra is absent, so no branch
        // below matches in that case and max_count keeps its earlier value.
        if(getIntent()!=null) {
            Log.e("position", "" + getIntent().getIntExtra("position", -1));

            // Positions 0 to 3 use a threshold of 5, positions 4, 5 and 9 use 4, and positions 6,
            // 7 and 8 use 3; each compares against the count of true answers out of ten.
            if(getIntent().getIntExtra("position", -1) == 0) {
                max_count = 5;
                selQuestionsList = quizArray;
            }else if(getIntent().getIntExtra("position", -1) == 1){
                max_count = 5;
                selQuestionsList = learningQuizArray;
            }else if(getIntent().getIntExtra("position", -1) == 2){
                max_count = 5;
                selQuestionsList = behaviorArray;
            }else if(getIntent().getIntExtra("position", -1) == 3){
                max_count = 5;
                selQuestionsList = emotionArray;
            }else if(getIntent().getIntExtra("position", -1) == 4){
                max_count = 4;
                selQuestionsList = depressionArray;
            }else if(getIntent().getIntExtra("position", -1) == 5){
                max_count = 4;
                selQuestionsList = anxietyArray;
            }else if(getIntent().getIntExtra("position", -1) == 6){
                max_count = 3;
                selQuestionsList = psychoticArray;
            }else if(getIntent().getIntExtra("position", -1) == 7){
                max_count = 3;
                selQuestionsList = erectionArray;
            }else if(getIntent().getIntExtra("position", -1) == 8){
                max_count = 3;
                selQuestionsList = femaleArray;
            }else if(getIntent().getIntExtra("position", -1) == 9){
                max_count = 4;
                selQuestionsList = partnerArray;
            }
            // Every list above has ten entries, so for positions 0 to 9 this check always passes
            // and the reset and adapter setup always run.
            if(selQuestionsList.size() > 0) {
                // Reset the stored answer of every question
                for(int i=0; i<selQuestionsList.size(); i++)
                {
                    // Keys are just the decimal index as a string, so all questionnaires share the
                    // keys "0" to "9"; without this reset, true values left from an earlier run or
                    // another questionnaire would be counted. commit() writes synchronously, so
                    // the cleared values are stored before the adapter is attached.
                    sp.edit().putBoolean(""+i, false).commit();
                }
                // The adapter receives this activity and the chosen list; the statements appear in
                // list order, so row i matches preference key i.
                recyclerView_Adapter = new RecyclerViewAdapter1(ChildActivity.this, selQuestionsList);
                recyclerView.setAdapter(recyclerView_Adapter);
            }
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both counters start at zero on every click, so pressing the button again
                // rescores from the current stored values instead of adding to a previous total.
                int pos_value= 0;
                int neg_value = 0;

                // Counts over selQuestionsList.size() rather than a fixed ten, so it checks
                // exactly the keys reset in onCreate.
                for(int i=0; i<selQuestionsList.size(); i++)
                {
                    // A key that was never written reads as false through the default argument, so
                    // it counts the same as an answer left unset.
                    if(sp.getBoolean(""+i, false)) {
                        pos_value++;
                    }else{
                        neg_value ++;
                    }
                }

                Log.e("pos_value", " - "+pos_value);
                Log.e("neg_val", " - "+neg_value);
                Log.e("max_count", " - "+max_count);

                // The comparison is inclusive: for position 4 (max_count 4), four true answers
                // give 4 >= 4 and the risk dialog, while three give 3 < 4 and the no-risk dialog.
                if(pos_value >= max_count){
                    // The dialog is shown without finishing this activity, so backing out of the
                    // next screen returns to the answered questionnaire.
                    new AlertDialog.Builder(ChildActivity.this).setMessage("It seems, you are having some issue. For a better understanding you should consult a psychologist.")
                            .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is dismissed before the next activity starts so
                                    // it is not left attached to this window.
                                    dialog.dismiss();
                                    // Resource value 2 always goes straight to
                                    // AddAppointmentActivity; for any other value the is_clinic
                                    // flag decides, and DoctorsListActivity is opened only when
                                    // the value is not 2 and is_clinic is true.
                                    if(getResources().getInteger(R.integer.appointment_view_type) == 2){
                                        Intent intent = new Intent(ChildActivity.this, AddAppointmentActivity.class);
                                        startActivity(intent);
                                    }else {
                                        // Read through ChildActivity.this because this code runs
                                        // inside the anonymous dialog listener, where a bare this
                                        // would refer to the listener.
                                        if (ChildActivity.this.getResources().getBoolean(R.bool.is_clinic)) {
                                            Intent intent = new Intent(ChildActivity.this, DoctorsListActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(ChildActivity.this, AddAppointmentActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }).create().show();
                }else{
                    // Reached when the true-answer count is below max_count, including when no
                    // answer was set at all, since every key was reset to false in onCreate.
                    new AlertDialog.Builder(ChildActivity.this).setMessage("Not under any psychological risk.")
                            .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The Intent carries no flags and this activity is not
                                    // finished, so MainActivity is started on top of the
                                    // questionnaire, which remains in the back stack.
                                    Intent intent = new Intent(ChildActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            }).create().show();
                }

            }
        });
    }

}
