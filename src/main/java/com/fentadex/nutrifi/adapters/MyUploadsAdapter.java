/*
 * Lists a patient's uploaded file collections, with a title built from tags and uploader, the
 * creation date, a type icon and a comment count. For each bound row, JPEG files start a
 * background thumbnail download into the app cache, and every row queues a Volley POST for its
 * comment count. Both results are written back only if the target view still carries the matching
 * tag, because rows are recycled while requests are in flight. Tapping the type view opens
 * ReportPrescriptionDetailsActivity with the collection and file identifiers. The items live in
 * patientFileCollections rather than in ArrayAdapter's own storage, so getCount and getItem are
 * overridden to read that list.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.ReportPrescriptionDetailsActivity;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.Log;
import com.fentadex.nutrifi.vo.PatientFileCollection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyUploadsAdapter extends ArrayAdapter {

    ArrayList<PatientFileCollection>patientFileCollections;
    private Context mContext;
    private int resource;
    ListView gridView;
    /**
     * Built once from a string resource pattern and reused for every row's date.
     */
    SimpleDateFormat sdf;
    TextView emptytext;

    public MyUploadsAdapter(Context context, int textViewResourceId,ArrayList<PatientFileCollection>patientFileCollections, TextView tv_empty, ListView gridView) {
        // The superclass is given no items; counts and items come from patientFileCollections
        // through the overrides below.
        super(context, textViewResourceId);
        this.emptytext = tv_empty;
        this.gridView = gridView;
        this.resource = textViewResourceId;
        this.mContext = context;
        this.patientFileCollections = patientFileCollections;
        this.sdf = new SimpleDateFormat(context.getResources().getString(R.string.simple_date_format));
    }

    /** Inflating Layout **/
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final listHolder holder;

        if (convertView == null) {
            LayoutInflater inflaterholder = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflaterholder.inflate(this.resource,parent, false);
            holder = new listHolder();
            holder.createdby_name = (TextView) convertView
                    .findViewById(R.id.createdby_name);
            holder.updated_date = (TextView) convertView
                    .findViewById(R.id.updated_date);
            holder.text_count = (TextView) convertView
                    .findViewById(R.id.text_count);
            // The count view's original background is saved so each bind can restore it after a
            // zero count swapped in the grey status drawable.
            holder.countBackground = holder.text_count.getBackground();
            holder.iv_image = (ImageView) convertView
                    .findViewById(R.id.iv_image);
            holder.iv_type = (TextView) convertView
                    .findViewById(R.id.iv_type);
            convertView.setTag(holder);
        } else {

            holder = (listHolder) convertView.getTag();
        }
        final PatientFileCollection patientFile = patientFileCollections.get(position);
        // Tags may arrive as the literal string "null", which is treated like a missing value, so
        // the title falls back to "Report By " plus the uploader.
        if(patientFile.getTags() != null && !patientFile.getTags().equals("null")){
            holder.createdby_name.setText(patientFile.getTags()+" By "+patientFile.getCreatedByUsername());
        }else {
            holder.createdby_name.setText("Report"+" By "+patientFile.getCreatedByUsername());

        }

        // The updatedon resource text is used as a prefix and joined directly to the date
        // formatted with the shared pattern.
        holder.updated_date.setText(mContext.getString(R.string.updatedon)+sdf.format(patientFile.getDateCreated()));
        // Rows without a file, or with a type other than JPEG or PDF, show no image.
        holder.iv_image.setImageDrawable(null);
        holder.iv_image.setTag(null);
        if(patientFile.getFile() != null)
        {
            // contains rather than equals lets a content type carrying parameters, such as
            // image/jpeg; charset=binary, still match.
            if(patientFile.getFile().getContentType().contains("image/jpeg"))
            {
                // The icon set here is the placeholder that stays visible until a downloaded
                // thumbnail is decoded.
                holder.iv_image.setImageResource(R.drawable.png_icon);
                // Each bind starts a new download even if the thumbnail is already cached. A
                // finished download only sets its bitmap if the ImageView still belongs to the
                // same file.
                holder.iv_image.setTag(patientFile.getFileId()+".jpg");
                // The second argument is the cache file name and must equal the tag just set,
                // since onPostExecute compares the two before showing the bitmap.
                new DownloadFile(holder.iv_image).execute("https://www.records-portal.example/patientWebservices/getImageThumbnail?id="+patientFile.getFileId()+"&patientId="+AppUtil.getCurrentSelectedPatientId(mContext), patientFile.getFileId()+".jpg");

            }else if(patientFile.getFile().getContentType().contains("application/pdf"))
            {
                holder.iv_image.setImageResource(R.drawable.pdf_icon);
            }

        }

        // A new listener replaces the old one on each bind, so a recycled row opens the file of
        // its current position; rows without a file ignore taps.
        holder.iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(patientFile.getFile()!=null) {
                    Log.d("MyUploadsAdapter", "********* grid item clicked ***********");
                    Log.d("MyUploadsAdapter", "fileid - " + patientFile.getFileId());
                    Log.d("MyUploadsAdapter", "username - " + patientFile.getCreatedByUsername());

                    Log.e("MyUploadsAdapter", "content_type - " + patientFile.getFile().getContentType());
                    Log.e("MyUploadsAdapter", "getPaymentRefId - " + patientFile.getPaymentRefId());

                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.REPORT_PRECSRIPTION_VIEW_CLICKED);
                    Intent i = new Intent(mContext, ReportPrescriptionDetailsActivity.class);
                    i.putExtra("id", patientFile.getId());
                    i.putExtra("file_id", patientFile.getFileId());
                    i.putExtra("content_type", patientFile.getFile().getContentType());
                    i.putExtra("file_name", patientFile.getFile().getDisplayName());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                    // activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);

                }
            }
        });


        // Each bind also creates a new request on the shared Volley queue, so scrolling repeats
        // the comment-count call for every visible row.
        HashMap<String, String> params = new HashMap<>();
        params.put("patientId", patientFileCollections.get(position).getPatientId() );
        params.put("patientFileCollectionId", String.valueOf(patientFileCollections.get(position).getId()));
        com.android.volley.RequestQueue queue = AppVolley.getRequestQueue();
        // The collection id string doubles as the count view's tag, so the response listener can
        // drop a late reply for a row that has since been rebound.
        holder.text_count.setTag(params.get("patientFileCollectionId"));
        // Restoring the saved background undoes the grey drawable that a zero count may have left
        // on this recycled view.
        holder.text_count.setBackgroundDrawable(holder.countBackground);
        StringRequest getNoOfComments = getNoOfComments(params, holder.text_count);
        queue.add(getNoOfComments);

        return convertView;
    }


    @Override
    public int getCount() {
        return patientFileCollections.size();
    }

    @Override
    public String getItem(int index) {
        return patientFileCollections.get(index).toString();
    }

    /** Holder For Better List View Query **/
    static class listHolder {
        TextView createdby_name,updated_date,text_count;
        ImageView iv_image;
        TextView iv_type;
        Drawable countBackground;
    }

    /**
     * Builds, without queueing, a POST whose form fields are the patientId and
     * patientFileCollectionId in params, and whose headers are the app's headers added to Volley's
     * defaults; the response body is shown as the count.
     */
    private StringRequest getNoOfComments(final HashMap<String, String> params, final TextView tvNoOfComments) {

        StringRequest getNoOfComments = new StringRequest(Request.Method.POST,  AppVolley.rewriteUrl("https://www.records-portal.example/recordComments/noOfComments"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply whose collection id no longer matches the view's tag belongs to a row
                // that was rebound, so it is ignored.
                if (!params.get("patientFileCollectionId").equals(tvNoOfComments.getTag())) {
                    return;
                }

                Log.e("getNoOfReportsComments response", response);
                // Any reply other than "0" (case ignored) is shown as is, such as "3"; a zero
                // shows "0" on a grey background, which the next bind of this view resets.
                if( !response.equalsIgnoreCase("0")) {
                    tvNoOfComments.setVisibility(View.VISIBLE);
                    tvNoOfComments.setText(response);
                }else{

                    tvNoOfComments.setBackgroundResource(R.drawable.status_grey);
                    tvNoOfComments.setText("0");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the count view keeps whatever text it already had.
                Log.e("getNoOfReportsComments response error", error.getMessage());
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                headers = AppUtil.addHeadersForApp(mContext,headers);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        // Each attempt may take up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        getNoOfComments.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        return getNoOfComments;
    }

    /**
     * Downloads a thumbnail into the cache subfolder "FentadexWL" under the given file name, then
     * decodes it into the ImageView.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        ImageView imageview;
        File folder;
        String fileName;

        public DownloadFile(ImageView imageview) {
            this.imageview = imageview;
            // Thumbnails are kept in one subfolder of the app's cache directory.
            folder=new File(mContext.getCacheDir(),"FentadexWL");
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Expects two strings: the URL, which is passed through AppVolley.rewriteUrl, and the
            // cache file name. It runs off the main thread and leaves its result on disk.
            String fileUrl=strings[0];
            fileName=strings[1];
            if(!folder.exists())
            {
                // mkdir creates only this one folder level, inside the cache directory.
                folder.mkdir();
            }
            File file=new File(folder,fileName);
            // An empty file is created first, so a failed download can leave a zero-length file
            // that later decodes to null.
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            HttpURLConnection connect=null;
            FileOutputStream fos=null;
            InputStream inlet=null;
            try {
                URL url=new URL(AppVolley.rewriteUrl(fileUrl));
                connect=(HttpURLConnection)url.openConnection();
                connect.setRequestMethod("GET");
                connect.setDoOutput(true);
                connect.connect();
                fos=new FileOutputStream(file);
                inlet=connect.getInputStream();
                // Copies the response in chunks of up to 1 MiB; the loop ends when read returns -1
                // at end of stream.
                byte[] buffer=new byte[1024*1024];
                int buff=0;
                while((buff=inlet.read(buffer))>0){
                    fos.write(buffer,0,buff);
                }
                fos.close();
                Log.e("done","done");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Streams and the connection are released whether the copy finished or threw.
                AppUtil.closeQuietly(fos);
                AppUtil.closeQuietly(inlet);
                if (connect != null) {
                    connect.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the download, successful or not, and reads whatever
            // the file now holds.
            File image=new File(folder,fileName);
            Log.e("image_file",image.getAbsolutePath());
            // decodeFile returns null for unreadable data, in which case the placeholder is kept.
            // The bitmap is only set if the ImageView still belongs to this file.
            if (!fileName.equals(imageview.getTag())) {
                return;
            }
            Bitmap bitmap= BitmapFactory.decodeFile(image.getAbsolutePath());
            if (bitmap != null) {
                imageview.setImageBitmap(bitmap);
            }
        }
    }
}
