/*
 * Shows the current user's first ticket code as a QR image. loadSettings binds the qr_code view
 * with ButterKnife. loadContent then draws the code and animates the page in. The binding must
 * happen before loadQrCode, otherwise qrCode is null. When the user has no tickets, the image is
 * left unchanged.
 */
package io.aida.plato.activities.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.model.AccessCodeList;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class MyQrCodeFragment extends StarterFragment {


    private SettingsService settingsService;

    @BindView(R.id.qr_code)
    ImageView qrCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store for this level, fetched when the fragment is created.
        settingsService = level.getStore(getActivity());
    }


    @Override
    public void onReady() {
    }

    @Override
    public void loadSettings() {
        // Fills the qrCode field through MyQrCodeFragment_ViewBinding.
        ButterKnife.bind(this, getView());
    }

    @Override
    public void setupViews() {

    }

    protected void loadQrCode() {

        AccessCodeList tickets = dataManager.getCurrentUser().getTickets();

        // Only the ticket at index 0 is encoded; any later tickets are not shown.
        if(tickets.size() > 0) {
            // Encode the first ticket's code as a QR bitmap
            Bitmap bitmap = net.glxn.qrgen.android.QRCode.from(tickets.get(0).getCode()).bitmap();
            qrCode.setImageBitmap(bitmap);
        }
    }

    @Override
    public void refresh() {
        theme.applyTheme(getView());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_qr_code;
    }

    @Override
    protected void loadContent() {
        loadQrCode();
        animateIn();
    }


}
