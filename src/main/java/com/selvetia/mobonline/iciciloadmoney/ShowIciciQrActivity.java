package com.selvetia.mobonline.iciciloadmoney;

// The QR code of the UPI link (extra val) over the amount to pay, as ShowPrintQR shows it.
public class ShowIciciQrActivity extends ShowPrintQR {

    @Override
    protected String caption() {
        return "Amount : Rs. " + getIntent().getStringExtra("amount");
    }
}
