/*
 * Renders the user id from the hosting activity's "userId" extra as a QR code bitmap, with a back
 * text that finishes the activity. PersonalMainFragment supplies that extra from the full user
 * name.
 */
package com.elleza.ztcnative.personal.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.elleza.ztcnative.R;
import com.zxing.encoding.EncodingHandler;

public class PersonalQrCodeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_personal_qrcode,
				container, false);

		TextView backText = (TextView) view
				.findViewById(R.id.personal_qr_code_back);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		ImageView imageView = (ImageView) view
				.findViewById(R.id.personal_qr_code_image);

		try {
			Intent intent = getActivity().getIntent();
			String userId = intent.getStringExtra("userId");
			// 400 is the size argument to createQRCode. On WriterException the image view is left
			// empty and the screen still shows.
			Bitmap bitmap = EncodingHandler.createQRCode(userId, 400);
			imageView.setImageBitmap(bitmap);

		} catch (WriterException e) {
			e.printStackTrace();
		}
		return view;
	}
}
