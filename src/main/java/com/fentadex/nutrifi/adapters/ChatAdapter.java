/*
 * Shows a list of PatientChat messages as chat bubbles: the patient's own messages sit on the
 * right and the others on the left. A message with an attached file starts a Volley lookup of the
 * file's metadata. For a JPEG it then loads a thumbnail, and for a PDF it shows an icon. Each
 * callback checks a keyed tag on the ImageView, so a row recycled for another message ignores late
 * responses. Tapping the image starts a DownloadFile task. It saves the attachment into a cache
 * subfolder through downloadFile, then opens the file with an ACTION_VIEW intent through a
 * FileProvider URI.
 */
package com.fentadex.nutrifi.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.PatientChat;
import com.fentadex.nutrifi.vo.PatientFileCollection;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends BaseAdapter {

    private static final String TAG = "ChatAdapter";
    /**
     * This may be null; getCount then reports 0 rows and getItem returns null.
     */
    private final List<PatientChat> patientChatList;
    /**
     * An activity is required, not any Context, because onPostExecute starts the viewer activity
     * from it and DownloadFile resolves the cache directory through it.
     */
    private AppCompatActivity context;

    public ChatAdapter(AppCompatActivity context, List<PatientChat> patientChatList) {
        this.context = context;
        this.patientChatList = patientChatList;
    }

    public int getCount() {
        if (patientChatList != null)
            return patientChatList.size();
        else
            return 0;
    }

    public PatientChat getItem(int position) {
        if (patientChatList != null)
            return patientChatList.get(position);
        else
            return null;
    }

    /**
     * Ids are positions, so they are unique per row but change when messages are inserted above.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
                final PatientChat patientChat = getItem(position);
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Inflating with a null root lets the ListView attach the row itself; the holder is built
        // once and stored as the tag for recycled views.
        if (convertView == null) {

            convertView = vi.inflate(R.layout.list_item_chat_message, null);

            //Create the view holder
            holder = createViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            //the getTag returns the viewHolder object set as a tag to the view
            holder = (ViewHolder) convertView.getTag();
        }

                // isPatient marks the device user's own messages, which are shown right-aligned in
                // the chat_1 bubble.
                boolean myMsg = patientChat.isPatient();


        setAlignment(holder, myMsg);

                holder.txtMessage.setText(patientChat.getMessage());

        SimpleDateFormat format_comment= new SimpleDateFormat("hh:mm a");
                // The creation time is shown as a two-digit hour, minutes and AM/PM, for example
                // 09:30 PM.
                holder.txtInfo.setText(""+ format_comment.format(patientChat.getDateCreated()));

                // A nonzero file id means the message has an attachment; the request is keyed by
                // getPatientFileCollectionId, while the tap handler later uses getFileId.
                if(patientChat.getFileId() != 0){

                    // The keyed tag (key R.id.image) records which collection id this view is
                    // currently bound to; showFile's callbacks compare against it before touching
                    // the view.
                    holder.image.setTag(R.id.image, Long.valueOf(patientChat.getPatientFileCollectionId()));
                    AppVolley.getRequestQueue().add(showFile(patientChat.getPatientFileCollectionId(),holder.image));
                } else {

                    // Clearing the keyed tag makes any pending callback for an earlier message on
                    // this recycled view return early, and the image is hidden.
                    holder.image.setTag(R.id.image, null);
                    holder.image.setVisibility(View.GONE);
                }

        final ViewHolder holder1 = holder;
        // The listener is set on every bind so it captures the current message. At tap time it
        // reads the view's unkeyed tag, which showFile sets to the content type; any value other
        // than "application/pdf", including "null" when no tag was set, is saved with a .jpg name.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        createImageRequest(patientChat.getFileId(),String.valueOf(AppUtil.getCurrentSelectedPatientId(context)),String.valueOf(holder1.image.getTag()));
            }
        });

        return convertView;
    }

    /**
     * Both the bubble and the time line get the same gravity, so the timestamp stays under its
     * bubble; the layout params are cast to LinearLayout.LayoutParams, so both views must sit in a
     * LinearLayout.
     */
    private void setAlignment(ViewHolder holder, boolean isMine) {
        if (isMine) {
            holder.content.setBackgroundResource(R.drawable.chat_1);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.content.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.content.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.txtInfo.setLayoutParams(layoutParams);
        } else {
            holder.content.setBackgroundResource(R.drawable.chat_2);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.content.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.content.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) holder.txtInfo.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.txtInfo.setLayoutParams(layoutParams);
        }
    }

    /**
     * Looks up the five row views once; contentWithBG is stored but not read in this adapter.
     */
    private ViewHolder createViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.txtMessage = (TextView) v.findViewById(R.id.txtMessage);
                holder.content = (LinearLayout) v.findViewById(R.id.content);
                holder.contentWithBG = (LinearLayout) v.findViewById(R.id.contentWithBackground);
                holder.txtInfo = (TextView) v.findViewById(R.id.txtInfo);
                holder.image = (ImageView) v.findViewById(R.id.image);
                return holder;
            }

            /**
             * The metadata request runs on the shared Volley queue, so its listeners run on the
             * main thread and may touch the view directly. The id passed in is the one written to
             * the keyed tag, so stale responses can be detected.
             */
            private StringRequest showFile(final long id, final ImageView imageView) {
                String url = "https://www.health-records.example/patientFileCollection/get?id="+id+"&patientId="+AppUtil.getCurrentSelectedPatientId(context);
                Log.e("url", url);
                return new StringRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "showfile response : " + response);
                        // Drops the response if this view has since been rebound to another
                        // message or cleared.
                        if (!Long.valueOf(id).equals(imageView.getTag(R.id.image))) return;
                        if (response != null) {
                            Gson gson = new Gson();
                            PatientFileCollection dataSet1 = gson.fromJson(response, PatientFileCollection.class);

                            // Only two content types change the view. For any other type,
                            // including a null one, the view keeps its current visibility and
                            // image.
                            if (dataSet1.getFile().getContentType() != null) {
                                if (dataSet1.getFile().getContentType().equals("image/jpeg")) {
                                    imageView.setVisibility(View.VISIBLE);
                                    // The unkeyed tag holds the content type that the tap handler
                                    // passes to createImageRequest; it is separate from the keyed
                                    // R.id.image tag, so the staleness check keeps working.
                                    imageView.setTag("image/jpeg");
                                    // Max width and height of 0 ask Volley for the bitmap at full
                                    // decoded size, with no scaling.
                                    ImageRequest request = new ImageRequest("https://www.health-records.example/patientWebservices/getImageThumbnail?id=" +
                                            dataSet1.getFileId()+"&patientId="+ AppUtil.getCurrentSelectedPatientId(context), new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bitmap) {
                                            Log.e("bitmap", bitmap.toString());
                                            // The thumbnail arrives on a second round trip, so the
                                            // binding is checked again before the bitmap is set.
                                            if (!Long.valueOf(id).equals(imageView.getTag(R.id.image))) return;
                                            imageView.setVisibility(View.VISIBLE);
                                            imageView.setImageBitmap(bitmap);
                                        }
                                    }, 0, 0, null,
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {

                                                    // When the thumbnail fails, the view is still made
                                                    // visible for a message still bound, so the tap
                                                    // target stays available without a bitmap.
                                                    if (!Long.valueOf(id).equals(imageView.getTag(R.id.image))) return;
                                                    imageView.setVisibility(View.VISIBLE);
                                                }
                                            });
                                    AppVolley.getRequestQueue().add(request);
                                }
                                else if (dataSet1.getFile().getContentType().equals("application/pdf")) {
                                    imageView.setVisibility(View.VISIBLE);
                                    imageView.setTag("application/pdf");
                                    imageView.setImageResource(R.drawable.pdf_icon);
                                }
                            }
                        } else {
                            AppUtil.showToast(context, context.getString(R.string.networkError));
                        }
                    }
                }, new Response.ErrorListener() {
                    // Any transport or HTTP error from the metadata call shows the generic network
                    // error toast, whatever the row's binding.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Json response : " + error.getMessage());
                        AppUtil.showToast(context, context.getString(R.string.networkError));
                    }
                }) {
                    // Adds the app's headers to Volley's defaults on every metadata request.
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return AppUtil.addHeadersForApp(context, super.getHeaders());
                    }
                };
            }

            /**
             * Plain holder for the row views, created by createViewHolder and kept in the row's
             * tag.
             */
            private static class ViewHolder {

                public TextView txtMessage;
                public LinearLayout content;
                public LinearLayout contentWithBG;
                public TextView txtInfo;
                public ImageView image;

            }

    /**
     * Builds the attachment URL from the file id and patient id; the content type only picks the
     * saved file's extension, giving names like Large_42.pdf or Large_42.jpg.
     */
    private void createImageRequest(long id,String patientId,String contentType) {

        String url = "https://www.health-records.example/webservices/getPatientAttachment?id="+ id +"&patientId="+patientId;
        android.util.Log.e("fileid--->",""+id);
        android.util.Log.e("content_type--->",""+contentType);
        android.util.Log.e("patientId--->",""+patientId);
        android.util.Log.d("URL","URL>>>"+url);

        if(contentType.equals("application/pdf")){
            Log.e("content_type1", contentType);
            new ChatAdapter.DownloadFile(contentType).execute(url, "Large_" + id + ".pdf");
        }else{
            Log.e("content_type2", contentType);
            new ChatAdapter.DownloadFile(contentType).execute(url, "Large_" + id + ".jpg");
        }

    }

    /**
     * Runs the download on a background thread, then opens the result on the main thread. The file
     * name set in doInBackground is read again in onPostExecute to find the same file.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        File folder;
        String fileName;
        String content_type;

        public DownloadFile(String content_type) {

            this.content_type = content_type;
            // Files are kept in a fixed subfolder of the app cache, which must match a path the
            // FileProvider exposes.
            folder = new File(context.getCacheDir(), "FentadexWL");
        }

        /**
         * Expects two arguments: the URL first, then the file name inside the folder.
         */
        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            fileName = strings[1];

            // mkdir creates only this last level; the cache directory itself already exists.
            if (!folder.exists())
                folder.mkdir();

            File pdfFile = new File(folder, fileName);

            if (!pdfFile.exists()) {
                try {
                    pdfFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // downloadFile truncates and rewrites the file, so an earlier copy with the same name
            // is replaced on each tap.
            downloadFile(fileUrl, pdfFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            File pdfFile = new File(folder, fileName);
            android.util.Log.e("pdfFile", pdfFile.getAbsolutePath());
            // downloadFile deletes the file when it does not finish, so a missing file here means
            // the download failed.
            if (!pdfFile.exists()) {
                AppUtil.showToast(context, context.getString(R.string.networkError));
                return;
            }
            try{
                // The authority is the package name plus ".fileprovider"; the read-permission flag
                // lets the viewing app open the content URI.
                Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", pdfFile);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(path, content_type);
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(pdfIntent);
            }
            catch(ActivityNotFoundException e){

                // This is thrown when no installed app handles the content type; the same message
                // is shown for images too.
                Toast.makeText(context, "No PDF available", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Blocking network and file I/O, so it must run off the main thread, as DownloadFile does. The
     * parameter named directory is the target file itself. On any failure it ends with the file
     * deleted rather than left partial.
     */
    public void downloadFile(String fileUrl, File directory){
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean done = false;
        try{
            android.util.Log.d("fileUrl", fileUrl);
            // The URL passes through AppVolley.rewriteUrl first, as Volley requests in this
            // adapter do.
            URL url = new URL(AppVolley.rewriteUrl(fileUrl));

            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            // The output stream opens before the status check, so the file is truncated even on an
            // HTTP error; the finally block then deletes it because done is still false.
            fileOutputStream = new FileOutputStream(directory);
            android.util.Log.d("response_code=", "" + urlConnection.getResponseCode());
            int responseCode = urlConnection.getResponseCode();
            // Any status outside 200–299 is treated as failure: a 404, for example, throws here
            // and skips straight to cleanup.
            if (responseCode < 200 || responseCode >= 300) {
                throw new IOException("HTTP " + responseCode);
            }
            inputStream = urlConnection.getInputStream();
            android.util.Log.d("response_code=", "" + urlConnection.getResponseCode());

            android.util.Log.d("1", "1");

            // A 1 MiB buffer is reused for every read.
            byte[] buffer = new byte[1024*1024];
            int bufferLength = 0;

            android.util.Log.d("1", "1");

            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
            // never returns 0.
            while((bufferLength = inputStream.read(buffer))>0 ){
                fileOutputStream.write(buffer, 0, bufferLength);
            }

            android.util.Log.d("1", "1");

            fileOutputStream.close();
            // This is set only after all bytes are written and the stream closed, so the finally
            // block keeps the file only on full success.
            done = true;

            android.util.Log.e("done", "done");

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This cleanup runs on success and on every caught exception; the output stream may
            // already be closed or still be null here.
            AppUtil.closeQuietly(fileOutputStream);
            AppUtil.closeQuietly(inputStream);
            if (urlConnection != null) urlConnection.disconnect();
            if (!done) directory.delete();
        }
    }
}
