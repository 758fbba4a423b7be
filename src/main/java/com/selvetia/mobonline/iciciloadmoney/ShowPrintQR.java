/*
 * Shows a caption and a QR code image for the text in the "val" extra. onCreate sets the caption
 * from caption(), which subclasses such as ShowIciciQrActivity override, then encodes val as a
 * bitmap sized from the screen.
 */
package com.selvetia.mobonline.iciciloadmoney;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import com.google.zxing.WriterException;
import com.selvetia.mobonline.R;

public class ShowPrintQR extends Activity {

    private String TAG = "ShowPrintQR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_print_qr);

        ImageView ivprintqr = (ImageView) findViewById(R.id.ivprintqr);
        ((TextView) findViewById(R.id.txtprintname)).setText(caption());

        // the QR code of val, 3/4 of the smaller side of the screen
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // Multiplies before dividing in integer math: a 1080 by 1920 screen gives 1080 * 3 / 4 =
        // 810 px.
        QRGEncoder qrgEncoder = new QRGEncoder(getIntent().getStringExtra("val"), null, QRGContents.Type.TEXT,
                Math.min(point.x, point.y) * 3 / 4);
        try {
            ivprintqr.setImageBitmap(qrgEncoder.encodeAsBitmap());
        } catch (WriterException e) {
            // On an encoding failure the error is only logged and the image view stays empty.
            Log.v(TAG, e.toString());
        }
    }

    protected String caption() {
        return getIntent().getStringExtra("displayname");
    }
}
