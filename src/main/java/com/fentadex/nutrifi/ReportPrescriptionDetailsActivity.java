/*
 * Shows one patient report or prescription: it loads a thumbnail, lists the report's comments,
 * posts new comments and downloads the full file to open it in another app. onCreate wires the
 * views and queues the comment-list request. A successful post from attachCommentToReport queues
 * getReportComments again, so the list refreshes. The view-file card checks storage permission,
 * then createImageRequest starts DownloadFile, which writes the attachment into a cache subfolder
 * off the main thread and hands a FileProvider URI to an ACTION_VIEW intent. The intent extras
 * "id", "file_id" and "content_type" identify the report in every step.
 */
package com.fentadex.nutrifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.adapters.CommentsAdapter;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.vo.RecordCommentsVO;
import com.fentadex.nutrifi.webservices.WebServiceUrls;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class ReportPrescriptionDetailsActivity extends AppCompatActivity implements View.OnClickListener {
	private static final String TAG = ReportPrescriptionDetailsActivity.class.getSimpleName();
	private ImageView ivCommentButton;
	private EditText etComment;
	private TextView emptytext;
	private InputMethodManager imm;
	private Intent mIntent;
	private RequestQueue mRequestQueue;
	/**
	 * Shared by both network requests: showProgress(true) replaces it with a new dialog and
	 * showProgress(false) dismisses whichever dialog was stored last, so a hide must follow a
	 * show.
	 */
	Dialog progress_dialog;
	RecyclerView recyclerView;
	CardView view_file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reports_prescription_details);
		// Installs a VM policy built with no detections enabled, replacing whatever VM policy the
		// process had before.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		mIntent = getIntent();
		ImageView ivReportThumbnail = (ImageView) findViewById(R.id.iv_report_thumbnail);
		ivCommentButton = (ImageView) findViewById(R.id.iv_comment_button);
		ivCommentButton.setOnClickListener(this);
		etComment = (EditText) findViewById(R.id.et_comment);
		emptytext = (TextView) findViewById(R.id.emptytext);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		view_file = (CardView) findViewById(R.id.view_file);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		mRequestQueue = AppVolley.getRequestQueue();
		toolbar.setTitle(R.string.title_upload_reports);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if (mIntent != null) {
			setReportThumbnail(ivReportThumbnail);
		}
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// Reverse layout draws adapter position 0 at the bottom, so with the list sorted newest
		// first the newest comment appears at the bottom next to the input field.
		layoutManager.setReverseLayout(true);
		recyclerView.setLayoutManager(layoutManager);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		//Fetch comments for the report
		mRequestQueue.add(getReportComments());

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivReportThumbnail.setOnClickListener(this);
		view_file.setOnClickListener(this);
	}

	private void showProgress(boolean show) {
		if (show) {
			progress_dialog = AppUtil.showProgressDialog(this);
		} else {
			progress_dialog.dismiss();
		}
	}

	@SuppressLint("LongLogTag")
	private StringRequest getReportComments() {
		showProgress(true);
		HashMap<String, String> params = new HashMap<>();
		params.put("patientId", String.valueOf(AppUtil.getCurrentSelectedPatientId(getApplicationContext())));
		params.put("patientFileCollectionId", String.valueOf(mIntent.getLongExtra("id", 0)));
		Log.d(TAG, "params:" + params.toString());

		String url = "https://api.clinic-records.example/recordComments/list?" + "patientFileCollectionId="
				+ String.valueOf(mIntent.getLongExtra("id", 0)) + "&patientId=" + String.valueOf(AppUtil.getCurrentSelectedPatientId(getApplicationContext()));
		Log.e(TAG, "url = " + url);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d(TAG, " response = " + response);
					// The server answers with the plain text "Comments not found" instead of JSON
					// when there are none, so that string, null and an empty body all take the
					// empty-state branch.
					if (response != null && response.length() != 0 && !response.equalsIgnoreCase("Comments not found")) {
						Type typeList = new TypeToken<Collection<RecordCommentsVO>>() {
						}.getType();
						ArrayList<RecordCommentsVO> recordCommentsList = AppUtil.getGson().fromJson(response, typeList);
						// Newest comments first; entries without a date keep their order after the dated ones
						Collections.sort(recordCommentsList, new Comparator<RecordCommentsVO>() {
							public int compare(RecordCommentsVO o1, RecordCommentsVO o2) {
								// Trace: o1 undated and o2 dated gives 1, so o1 sorts after o2;
								// both undated gives 0. Two dated comments compare with o2 first,
								// which gives descending date order.
								if (o1.getCommentedDate() == null || o2.getCommentedDate() == null) {
									if (o1.getCommentedDate() == o2.getCommentedDate())
										return 0;
									return o1.getCommentedDate() == null ? 1 : -1;
								}
								return o2.getCommentedDate().compareTo(o1.getCommentedDate());
							}
						});
						Log.e("recordCommentsListSize", "" + recordCommentsList.size());
						// A JSON empty array parses to a zero-size list and shows the empty text,
						// like the empty-body branch.
						if (recordCommentsList.size() == 0) {
							emptytext.setVisibility(View.VISIBLE);

						} else {
							emptytext.setVisibility(View.GONE);
							CommentsAdapter adapter = new CommentsAdapter(ReportPrescriptionDetailsActivity.this, recordCommentsList);
							recyclerView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}

						showProgress(false);

					} else {
						//If response is empty
						showProgress(false);
						emptytext.setVisibility(View.VISIBLE);

					}
				}

			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Errors that are neither timeout nor network problems, such as server errors,
					// show no toast here; the dialog is still dismissed below.
					if (error instanceof TimeoutError) {
						AppUtil.showToast(ReportPrescriptionDetailsActivity.this, "TimeoutError");
					} else if ((error instanceof NoConnectionError) || (error instanceof NetworkError)) {
						AppUtil.showToast(ReportPrescriptionDetailsActivity.this, getString(R.string.networkError));
					}
					showProgress(false);

				}
			}) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Adds the app headers from AppUtil on top of Volley's defaults for this GET.
				return AppUtil.addHeadersForApp(getApplicationContext(), super.getHeaders());
			}
		};
		// Volley raises the timeout by timeout times multiplier on each retry: 3000 ms, then 9000
		// ms, then 27000 ms, so up to three attempts.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 2, 2.0f));
		return stringRequest;
	}

	/**
	 * Builds a form POST; like getReportComments it shows the progress dialog on creation, so the
	 * caller must queue it.
	 */
	private StringRequest attachCommentToReport() {
		showProgress(true);
		String url = "https://api.clinic-records.example" + WebServiceUrls.attachCommentToReport;
		Log.d(TAG, "url = " + url);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, " response = " + response);
				// Any non-empty reply other than the exact text "Error in saving comment" counts
				// as success.
				if (response != null && response.length() != 0 && !response.equalsIgnoreCase("Error in saving comment")) {
					etComment.setText(null);
					// Stores a "file_upload_status" flag in the default shared preferences;
					// commit() writes it synchronously on the main thread.
					PreferenceManager.getDefaultSharedPreferences(ReportPrescriptionDetailsActivity.this).edit()
							.putBoolean("file_upload_status", true).commit();
					etComment.setText("");
					showProgress(false);
					// Queuing a fresh list request reloads the comments so the posted one appears.
					mRequestQueue.add(getReportComments());



				} else {
					AppUtil.showToast(ReportPrescriptionDetailsActivity.this, "Unable to save comment.Please try again");
				}
				showProgress(false);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				if (error instanceof TimeoutError) {
					AppUtil.showToast(ReportPrescriptionDetailsActivity.this, "TimeoutError");
				} else if ((error instanceof NoConnectionError) || (error instanceof NetworkError)) {
					AppUtil.showToast(ReportPrescriptionDetailsActivity.this, getString(R.string.networkError));
				} else {
					AppUtil.showToast(ReportPrescriptionDetailsActivity.this, "Failed to send comment.Please try again");
				}
				showProgress(false);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return AppUtil.addHeadersForApp(ReportPrescriptionDetailsActivity.this, super.getHeaders());
			}

			@Override
			@SuppressLint("LongLogTag")
			protected Map<String, String> getParams() {
				HashMap<String, String> params = new HashMap<>();
				params.put("patientId", String.valueOf(AppUtil.getCurrentSelectedPatientId(ReportPrescriptionDetailsActivity.this)));
				params.put("patientFileCollectionId", String.valueOf(mIntent.getLongExtra("id", 0)));
				params.put("recordComment", etComment.getText().toString());
				params.put("appPackageName", "com.example.clinicapp");
				Log.d(TAG, "PARAMS=" + params.toString());
				return params;
			}
		};
		// Timeout of 10000 ms with one retry at multiplier 1.0, so the second attempt waits 20000
		// ms.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		return stringRequest;
	}

	@SuppressLint("LongLogTag")
	private void setReportThumbnail(final ImageView ivReportThumbnail) {
		if (mIntent.getStringExtra("content_type").contains("image")) {
			String url = "https://api.clinic-records.example/patientWebservices/getImageThumbnail?id=" + mIntent.getLongExtra("file_id", 0) + "&patientId=" + String.valueOf(AppUtil.getCurrentSelectedPatientId(this));

			// A max width and height of 0 tell Volley not to scale the bitmap; a null decode
			// config uses Volley's default.
			ImageRequest imageRequest = new ImageRequest(url,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							com.fentadex.nutrifi.util.Log.e("bitmap", bitmap.toString());
							Glide.with(ReportPrescriptionDetailsActivity.this).load(bitmap).placeholder(R.drawable.png_icon).into(ivReportThumbnail);

						}
					}, 0, 0, null,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the generic icon is shown so the view is not left blank.
							Glide.with(ReportPrescriptionDetailsActivity.this).load(R.drawable.png_icon).placeholder(R.drawable.png_icon).into(ivReportThumbnail);

						}
					});
			AppVolley.getRequestQueue().add(imageRequest);
		} else if (mIntent.getStringExtra("content_type").contains("application/pdf")) {
			ivReportThumbnail.setImageResource(R.drawable.pdf_icon);
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_comment_button:
				// The keyboard is hidden before either branch, so an empty comment also dismisses
				// it.
				imm.hideSoftInputFromWindow(ivCommentButton.getWindowToken(), 0);
				if (etComment.getText().toString().length() > 0) {
					mRequestQueue.add(attachCommentToReport());
				} else {
					AppUtil.showToast(getApplicationContext(), getString(R.string.toast_add_comment));
				}
				break;

			case R.id.view_file:

				// Without the permission this branch only asks for it, with request code 101, and
				// starts no download.
				if (!AppUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					AppUtil.requestPermissionsSafely(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							101);
				} else {
					String s = String.valueOf(AppUtil.getCurrentSelectedPatientId(getApplicationContext()));
					createImageRequest(mIntent.getLongExtra("file_id", 0), s, mIntent.getStringExtra("content_type"));
				}
				break;
		}
	}

	/**
	 * Picks the cache file name from the file id and type. For example id 42 with
	 * "application/pdf" gives "Large_42.pdf"; any other type gives "Large_42.jpg". The check here
	 * uses equals, whereas setReportThumbnail uses contains.
	 */
	private void createImageRequest(long vo_id, String patientId, String content_type) {

		String gettheimageurl = "https://api.clinic-records.example/webservices/getPatientAttachment?id=" + vo_id + "&patientId=" + patientId;
		Log.e("fileid--->", "" + vo_id);
		Log.e("content_type--->", "" + content_type);
		Log.e("patientId--->", "" + patientId);
		Log.d("URL", "URL>>>" + gettheimageurl);

		if (content_type.equals("application/pdf")) {


			com.fentadex.nutrifi.util.Log.e("content_type1", content_type);

			new DownloadFile(content_type).execute(gettheimageurl, "Large_" + vo_id + ".pdf");
		} else {
			Log.e("content_type2", content_type);
			new DownloadFile(content_type).execute(gettheimageurl, "Large_" + vo_id + ".jpg");
		}

	}


	/**
	 * Blocking network and disk I/O, called from DownloadFile.doInBackground so it runs off the
	 * main thread. The directory parameter is the target file, not a folder.
	 */
	public void downloadFile(String fileUrl, File directory) {

		try {


			Log.d("fileUrl", fileUrl);
			// The URL is passed through AppVolley.rewriteUrl first, so the address actually
			// fetched comes from that helper.
			URL url = new URL(AppVolley.rewriteUrl(fileUrl));
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			FileOutputStream fileOutputStream = null;
			InputStream is = null;
			try {
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				// Opening the stream before reading truncates any copy cached from an earlier
				// download, so a failed read leaves an empty or partial file rather than stale
				// data.
				fileOutputStream = new FileOutputStream(directory);
				Log.d("response_code=", urlConnection.getResponseCode() + "");

				is = urlConnection.getInputStream();

				Log.d("response_code=", urlConnection.getResponseCode() + "");

				Log.d("1", "1");
				byte[] buffer = new byte[1024 * 1024];
				int bufferLength = 0;
				Log.d("1", "1");
				// Copies in chunks of up to 1 MiB until read returns -1 at end of stream.
				while ((bufferLength = is.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, bufferLength);
				}
				Log.d("1", "1");
				fileOutputStream.close();
				Log.e("done", "done");
			} finally {
				AppUtil.closeQuietly(is);
				AppUtil.closeQuietly(fileOutputStream);
				urlConnection.disconnect();
			}


		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Removing a partly written file on other I/O errors makes onPostExecute see a missing
			// file and show the failure toast instead of opening broken data.
			directory.delete();
		}

	}

	/**
	 * Takes two execute arguments: the download URL, then the file name inside the FentadexWL
	 * cache folder.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {

		String fileName;
		File folder;
		String contentType;

		public DownloadFile(String content_type) {
			contentType = content_type;
			folder = new File(getCacheDir(), "FentadexWL");

		}

		@Override
		protected Void doInBackground(String... strings) {
			String fileUrl = strings[0];
			fileName = strings[1];
			// mkdir creates only the last path segment, which is enough because getCacheDir
			// already exists.
			if (!folder.exists()) {
				folder.mkdir();
			}


			File pdfFile = new File(folder, fileName);

			try {
				if (!pdfFile.exists()) {
					pdfFile.createNewFile();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs even if creating the file failed; a resulting error is caught inside
			// downloadFile.
			downloadFile(fileUrl, pdfFile);
			return null;

		}

		@Override
		protected void onPostExecute(Void p) {
			super.onPostExecute(p);
			// Rebuilds the same path from fileName; AsyncTask makes the value written in
			// doInBackground visible here on the main thread.
			File folder = new File(getCacheDir(), "FentadexWL");


			File pdfFile = new File(folder, fileName);
			Log.e("pdfFile", pdfFile.getAbsolutePath());
			// Zero length covers both an HTTP error reply and a stream that ended without data.
			if (!pdfFile.exists() || pdfFile.length() == 0) {
				Toast.makeText(ReportPrescriptionDetailsActivity.this, "Unable to download file. Please try again", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				Uri picUri;


				// The authority must match a FileProvider declared with this package name plus
				// ".fileprovider", and that provider must expose the cache folder; otherwise
				// getUriForFile throws IllegalArgumentException.
				picUri = FileProvider.getUriForFile(ReportPrescriptionDetailsActivity.this, getPackageName() + ".fileprovider", pdfFile);

				Intent shareIntent = new Intent(Intent.ACTION_VIEW);

				shareIntent.setDataAndType(picUri, contentType);


				// FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI,
				// which it could not reach in this app's private cache otherwise.
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

				startActivity(shareIntent);

			} catch (ActivityNotFoundException ex) {
				Toast.makeText(ReportPrescriptionDetailsActivity.this, "No PDF available", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
