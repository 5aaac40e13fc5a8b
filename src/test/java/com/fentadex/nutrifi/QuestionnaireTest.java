/*
 * Checks that the questionnaire screen routes by how many boxes are ticked: with three ticked,
 * confirming the dialog opens the appointment screen, and after one is unticked, two lead to the
 * main screen. row forces a measure and a 480 by 2000 layout before each lookup, because the
 * layout manager only returns views for positions that have been laid out.
 */
package com.fentadex.nutrifi;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.webservices.ChildActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    private static CheckBox row(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return (CheckBox) list.getLayoutManager().findViewByPosition(i);
    }

    @Test
    public void questionnaireCountAtThresholdAsksToConsultBelowItGoesHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildActivity.class).putExtra("position", 6);
        ChildActivity activity = Robolectric.buildActivity(ChildActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.expandableListView);
        // Ticks rows 0, 1 and 2, giving a count of three.
        for (int i = 0; i < 3; i++) {
            row(list, i).performClick();
        }
        activity.findViewById(R.id.button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AddAppointmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Unticking row 1 leaves two ticked, one below the count that asks to consult.
        row(list, 1).performClick();
        activity.findViewById(R.id.button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
