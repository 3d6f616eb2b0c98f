package cool.likecrazy.at.activitys.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.user_photo;

/**
 * One page of a profile photo pager: shows the photo given to newInstance.
 */
public class ProfilePhotoFragment extends Fragment {
    private static final String ARG_PHOTO = "user_photo";

    public ProfilePhotoFragment() {
        // Required empty public constructor
    }

    /**
     * The photo is kept in the arguments Bundle, so it survives the fragment being recreated.
     */
    public static ProfilePhotoFragment newInstance(user_photo photo) {
        ProfilePhotoFragment fragment = new ProfilePhotoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PHOTO, photo);
        fragment.setArguments(args);
        return fragment;
    }

    public user_photo getPhoto() {
        return getArguments().getParcelable(ARG_PHOTO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_profile_photo, container, false);
        ImageView photo_img = (ImageView) convertView.findViewById(R.id.profile_photo_img);
        Glide.with(this).load(getPhoto().getUser_photo_url()).into(photo_img);
        return convertView;
    }
}
