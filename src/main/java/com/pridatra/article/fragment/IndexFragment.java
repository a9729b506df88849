/*
 * Home tab that inflates fragment_index and turns its tiles into launchers. The reduce-repeat and
 * PDF-to-Word tiles open their own activities, and the three remaining tiles all open
 * CompressPhotoActivity. Two of those three, PDF compression and PDF-to-photo, are set INVISIBLE
 * right after inflation. They keep their place in the layout but receive no taps until something
 * makes them visible.
 */
package com.pridatra.article.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.pridatra.article.R;
import com.pridatra.article.activity.CompressPhotoActivity;
import com.pridatra.article.activity.PdfWordActivity;
import com.pridatra.article.activity.ReduceRepeatActivity;

/**
 * 首页
 */
public class IndexFragment extends Fragment {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Creates the fragment with an empty arguments bundle; nothing here reads the arguments back.
     */
    public static IndexFragment newInstance() {
        IndexFragment fragment = new IndexFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        LinearLayout ll_reduce_repeat = view.findViewById(R.id.ll_reduce_repeat);
        LinearLayout ll_pdf_word = view.findViewById(R.id.ll_pdf_word);
        LinearLayout ll_compress_photo = view.findViewById(R.id.ll_compress_photo);//图片压缩
        LinearLayout ll_compress_pdf = view.findViewById(R.id.ll_compress_pdf);//PDF压缩
        LinearLayout ll_pdf_photo = view.findViewById(R.id.ll_pdf_photo);
        // INVISIBLE, unlike GONE, keeps each tile's space in the layout while the tile cannot be
        // tapped.
        ll_compress_pdf.setVisibility(View.INVISIBLE);
        ll_pdf_photo.setVisibility(View.INVISIBLE);
        ll_reduce_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tile starts its activity from the fragment, on top of the host activity.
                Intent intent = new Intent(getActivity(), ReduceRepeatActivity.class);
                startActivity(intent);
            }
        });
        ll_pdf_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PdfWordActivity.class);
                startActivity(intent);
            }
        });

        ll_compress_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CompressPhotoActivity.class);
                startActivity(intent);
            }
        });
        ll_compress_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same target as the photo compression tile.
                Intent intent = new Intent(getActivity(), CompressPhotoActivity.class);
                startActivity(intent);
            }
        });
        ll_pdf_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CompressPhotoActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }


    /**
     * onAttach and onDetach only call through to Fragment.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
