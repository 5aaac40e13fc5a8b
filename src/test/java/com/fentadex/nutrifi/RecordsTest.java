/*
 * Robolectric tests for the report list and report details, the chat screen and food checkout,
 * each run against the server and login prepared in setUp. Downloads are checked through
 * assertOpenedPrivately, which expects a content URI with a read grant that names a non-empty file
 * in the app's cache folder. Checkout runs under the SmsParts shadow, so its multipart text can be
 * split and read back from the SMS manager.
 */
package com.fentadex.nutrifi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.vo.PatientChat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        context = RuntimeEnvironment.getApplication();
        // Phone state and storage permissions are granted before login and before any screen asks
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.login(context);
        // FileProvider keeps each authority's folders in a static cache, while every test has its own data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is reached by reflection and emptied before each
        // test.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void reportsListShowsThumbnailAndCommentCountAndOpensDetails() {
        Activity activity = Robolectric.buildActivity(MyUploadReportsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_reports);
        // The wait holds until the report list has an adapter; that adapter must then hold two
        // entries.
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // Row 1 is the report that has comments, and row 0 is the prescription, whose count reads
        // 0.
        View report = list.getChildAt(1);
        TextView count = report.findViewById(R.id.text_count);
        TextView prescriptionCount = list.getChildAt(0).findViewById(R.id.text_count);
        // The thumbnail is saved as 911.jpg in a fixed subfolder of the cache dir, and the wait
        // also needs that file to be non-empty.
        File thumbnail = new File(new File(context.getCacheDir(), "FentadexWL"), "911.jpg");
        AppTestSupport.waitFor(() -> count.getVisibility() == View.VISIBLE && "0".equals(prescriptionCount.getText().toString())
                && thumbnail.length() > 0);
        assertTrue(Integer.parseInt(count.getText().toString()) >= 1);
        assertTrue(((TextView) report.findViewById(R.id.createdby_name)).getText().toString().startsWith("Report By"));

        // Clicking the type icon opens the details screen with the report id and file id as long
        // extras; the file id 911 matches the thumbnail file name.
        report.findViewById(R.id.iv_type).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportPrescriptionDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(921, next.getLongExtra("id", 0));
        assertEquals(911, next.getLongExtra("file_id", 0));
    }

    /** A downloaded attachment stays in the app's cache and is handed on as a readable content URI. */
    private void assertOpenedPrivately(Intent view) {
        // The URI's last path segment must name the cached file.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new File(new File(context.getCacheDir(), "FentadexWL"), view.getData().getLastPathSegment()).length() > 0);
    }

    @Test
    public void reportDetailsAddCommentReloadsAndViewFileOpensDownload() {
        // The report id, the file id and the content type are passed as the list screen would pass
        // them.
        Intent intent = new Intent(context, ReportPrescriptionDetailsActivity.class).putExtra("id", 921L)
                .putExtra("file_id", 911L).putExtra("content_type", "image/jpeg");
        Activity activity = Robolectric.buildActivity(ReportPrescriptionDetailsActivity.class, intent).setup().get();
        RecyclerView comments = activity.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> comments.getAdapter() != null);
        // Comment count before posting, compared after the reload.
        int before = comments.getAdapter().getItemCount();

        ((EditText) activity.findViewById(R.id.et_comment)).setText("Started eating spinach daily.");
        activity.findViewById(R.id.iv_comment_button).performClick();
        // Posting reloads the list with one more comment and empties the input.
        AppTestSupport.waitFor(() -> comments.getAdapter().getItemCount() == before + 1);
        assertEquals("", ((EditText) activity.findViewById(R.id.et_comment)).getText().toString());
        // One view holder is bound twice: the new comment at index before shows a picture and the
        // comment at 0 hides it, so each bind must set the visibility rather than keep the last
        // one.
        RecyclerView.ViewHolder row = comments.getAdapter().createViewHolder(comments, 0);
        ImageView picture = row.itemView.findViewById(R.id.iv_user_pic);
        comments.getAdapter().bindViewHolder(row, before);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
        comments.getAdapter().bindViewHolder(row, 0);
        assertEquals(View.GONE, picture.getVisibility());

        activity.findViewById(R.id.view_file).performClick();
        // peek leaves the intent in place, so getNextStartedActivity can take it on the next line.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        // The file opens with ACTION_VIEW and the content type given in the extras.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        assertOpenedPrivately(view);
    }

    @Test
    public void chatListsMessagesWithAttachmentAndSendsNewOne() {
        Intent intent = new Intent(context, ChatActivity.class).putExtra("userProfileId", 83696L);
        Activity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_messages);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        int before = list.getAdapter().getCount();
        shadowOf(list).populateItems();
        // Row 1 carries an attachment whose view turns visible once it is fetched, and whose tag
        // holds the MIME type.
        View attachment = list.getChildAt(1).findViewById(R.id.image);
        AppTestSupport.waitFor(() -> attachment.getVisibility() == View.VISIBLE);
        assertEquals("application/pdf", attachment.getTag());
        attachment.performClick();
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertOpenedPrivately(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.et_message)).setText("Thank you, doctor.");
        // Sending appends the message at index before, marked as sent by the patient.
        activity.findViewById(R.id.iv_send).performClick();
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == before + 1);
        PatientChat sent = (PatientChat) list.getAdapter().getItem(before);
        assertEquals("Thank you, doctor.", sent.getMessage());
        assertTrue(sent.isPatient());
    }

    @Test
    @Config(shadows = SmsParts.class)
    public void checkoutStoresOrderAndTextsIt() {
        Intent intent = new Intent(context, FoodDetailsActivity.class).putExtra("cartItems",
                "[{\"itemName\":\"Millet khichdi\",\"quantity\":2,\"price\":120.0},{\"itemName\":\"Sprouts salad\",\"quantity\":1,\"price\":80.0}]");
        Activity activity = Robolectric.buildActivity(FoodDetailsActivity.class, intent).setup().get();
        // 2 x 120.0 + 1 x 80.0 = 320.0.
        assertEquals("Rs : 320.0", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
        // The name is left as the screen fills it; its text is read later into the expected SMS.
        EditText name = activity.findViewById(R.id.et_name);
        ((EditText) activity.findViewById(R.id.et_email)).setText("asha@example.com");

        // Checkout with no address must set an error on that field and send no SMS.
        activity.findViewById(R.id.bt_checkout).performClick();
        assertTrue(((EditText) activity.findViewById(R.id.et_address)).getError() != null);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        ((EditText) activity.findViewById(R.id.et_address)).setText("12 MG Road");
        activity.findViewById(R.id.bt_checkout).performClick();
        // The order is read straight from the database file in read-only mode, and
        // try-with-resources closes both the cursor and the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("food_order.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT item_name, quantity, price, email_id FROM food_order_tbl", null)) {
            // One row: item lines as name-quantity, three spaces and the line total, then total
            // quantity 2 + 1 = 3, total price 320.0 and the email.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Millet khichdi-2   240.0\nSprouts salad-1   80.0\n", c.getString(0));
            assertEquals(3, c.getInt(1));
            assertEquals(320.0, c.getDouble(2), 0);
            assertEquals("asha@example.com", c.getString(3));
        }
        // The text goes as a multipart SMS to the number in resources, and joining its parts gives
        // back the whole message.
        assertEquals(context.getString(R.string.nutrifi_mobile),
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("P:Millet khichdi-2   240.0\nSprouts salad-1   80.0\n, Q:3,Total:Rs 320.0,Name:" + name.getText()
                        + ",Email:asha@example.com,Address:12 MG Road",
                String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()));
    }

    /** Robolectric has no SMS service to split a text; one SMS holds 160 characters, a part of a longer one 153. */
    @Implements(SmsManager.class)
    public static class SmsParts extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            ArrayList<String> parts = new ArrayList<>();
            // Empty text gives no parts; 160 characters give one part; 161 give parts of 153 and
            // 8; 400 give 153, 153 and 94.
            int size = text.length() <= 160 ? 160 : 153;
            for (int i = 0; i < text.length(); i += size) {
                parts.add(text.substring(i, Math.min(text.length(), i + size)));
            }
            return parts;
        }
    }
}
