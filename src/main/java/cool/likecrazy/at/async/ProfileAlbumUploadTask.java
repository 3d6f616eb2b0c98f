/*
 * Parses a JSON listing passed as the first string and builds a FacebookPhoto for each entry in
 * "data". Each photo takes its id plus the height, width and source of its first image. Only
 * photos not yet marked in shared preferences for the current user are kept. On the main thread,
 * ProfileAlbumUploadService is started once per kept photo, with the photo as the "data" extra.
 */
package cool.likecrazy.at.async;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.objects.FacebookPhoto;
import cool.likecrazy.at.service.ProfileAlbumUploadService;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileAlbumUploadTask extends AsyncTask<String, String, ArrayList<FacebookPhoto>> {
	Context mContext;

	public ProfileAlbumUploadTask(Context mContext) {
		this.mContext = mContext;

	}

	@Override protected ArrayList<FacebookPhoto> doInBackground(String... sJson) {

		ArrayList<FacebookPhoto> facebookPhotoArrayList = new ArrayList<>();
		facebookPhotoArrayList.clear();

		try {

			String sResult = sJson[0];

			JSONObject mainData = new JSONObject(sResult);

			JSONArray data = mainData.getJSONArray("data");

			for (int i = 0; i < data.length(); i++) {
				FacebookPhoto photo = new FacebookPhoto();

				JSONObject insideData = data.getJSONObject(i);

				photo.setId(insideData.getString("id"));

				JSONArray imageData = insideData.getJSONArray("images");
				// Only the first element of "images" is used; any other sizes are ignored.
				JSONObject imageObject = imageData.getJSONObject(0);

				photo.setHeight(imageObject.getInt("height"));
				photo.setWidth(imageObject.getInt("width"));
				photo.setSource(imageObject.getString("source"));

				// skip photos already uploaded for this user
				if(!SharedPreferenceUtil.getbooleanSharedPreference(mContext.getApplicationContext(), Appc.my_user_id + "_" + photo.getId()) && Appc.my_user_id > 0){
					// The preference key is the user id, an underscore, and the photo id, for
					// example 7_123, where a stored true means the photo is skipped. The check
					// also requires Appc.my_user_id > 0, so with an id of 0 or below no photo is
					// kept.
					facebookPhotoArrayList.add(photo);
				}
			}

		} catch (Exception e) {
		}



		// Any JSON error stops the loop, but the photos gathered up to that point are still
		// returned. An empty list starts no services.
		return facebookPhotoArrayList;
	}


	@Override protected void onPostExecute(ArrayList<FacebookPhoto> result) {
		super.onPostExecute(result);

		if(result.size() > 0){
			Logger.e("facebookPhotoArrayList size == " + result.size());
			for (int i = 0; i < result.size(); i++) {
				FacebookPhoto facebookPhoto = result.get(i);

				Intent profileAblumUpload = new Intent(mContext.getApplicationContext(), ProfileAlbumUploadService.class);
				profileAblumUpload.putExtra("data",facebookPhoto);
				// This task does not set the per-photo preference flag itself.
				mContext.startService(profileAblumUpload);


			}

		}
	}
}
