/*
 * One zoomable page of an image viewer. newInstance stores the image address in the arguments
 * under "url", and onCreateView reads it back and has ImageLoader2 load it into a PhotoView.
 * Because the address lives in the arguments, it survives when the system rebuilds the fragment.
 */
package com.velsanor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaldatia.R;
import com.jaldatia.lib.util.ImageLoader2;

import uk.co.senab.photoview.PhotoView;

/**
 * One page of the image viewer: the picture at the given address, zoomable.
 */
public class ImageDetailFragment extends Fragment {

    private static final String IMAGE_URL = "url";

    /**
     * This is the only way in that sets the arguments. A fragment made with the bare constructor
     * has none, and getArguments() returns null in onCreateView.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
        PhotoView imageView = (PhotoView) view.findViewById(R.id.image_detail_image);
        ImageLoader2.displayImage(getArguments().getString(IMAGE_URL), imageView);
        return view;
    }
}
