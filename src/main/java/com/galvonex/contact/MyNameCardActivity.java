package com.galvonex.contact;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * My name card: name, company and a QR code of my person id that colleagues scan to add me.
 * "intent_is_from_person_qrcode" marks an opening from my own QR entry.
 */
public class MyNameCardActivity extends SwipeBackActivity {

    private static final int QR_SIZE = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView name = new TextView(this);
        name.setText(Me.get().name);
        content.addView(name);
        TextView company = new TextView(this);
        company.setText(Me.get().getCurrentCompanyName());
        content.addView(company);
        ImageView qrCode = new ImageView(this);
        qrCode.setImageBitmap(createQrCode("cloudhub://personinfo?id=" + Me.get().id));
        content.addView(qrCode);
        setContentView(content);
    }

    private static Bitmap createQrCode(String text) {
        Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.RGB_565);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            for (int x = 0; x < QR_SIZE; x++) {
                for (int y = 0; y < QR_SIZE; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException e) {
            bitmap.eraseColor(Color.WHITE);
        }
        return bitmap;
    }
}
