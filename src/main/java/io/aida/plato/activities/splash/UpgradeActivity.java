/*
 * Tells the user to upgrade and opens this app's store listing when the button is tapped. Through
 * the PreviewActivity hooks, loadSettings binds the message, button and container, setupViews
 * wires the button, and refresh applies the theme's card and button styles.
 */
package io.aida.plato.activities.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.aida.plato.activities.base.PreviewActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class UpgradeActivity extends PreviewActivity {

    private Button upgradeButton;
    private TextView messageView;
    private View container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups in loadSettings depend on this layout being set first.
        setContentView(R.layout.upgrade);
    }

    @Override
    protected void reload() {

    }

    @Override
    public void loadSettings() {
        messageView = (TextView) findViewById(R.id.message);
        upgradeButton = (Button) findViewById(R.id.upgrade);
        container = findViewById(R.id.container);
    }

    @Override
    public void setupViews() {
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listing address is built from the running app's package name, so it points
                // at whichever app is installed.
                String url = "https://play.google.com/store/apps/details?id=" +
                        getApplicationContext().getPackageName();
                // An ACTION_VIEW intent with this URI goes to whatever app handles it, such as the
                // store app or a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyCardStyle(container, Arrays.asList(messageView));
        theme.applySecondaryButtonStyle(Arrays.asList(upgradeButton));
    }
}
