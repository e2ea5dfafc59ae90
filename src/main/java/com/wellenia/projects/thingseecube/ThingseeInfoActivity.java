package com.wellenia.projects.thingseecube;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows app info and links: static info text and two buttons that open web pages in another app.
 */
public class ThingseeInfoActivity extends Activity {
    // Context
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_layout);
        mContext = this;

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Black.otf");
        ((TextView)findViewById(R.id.info_title)).setTypeface(tf);

        tf = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Light.otf");
        ((TextView)findViewById(R.id.info_content)).setTypeface(tf);

        tf = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-Semibold.otf");
        ((TextView)findViewById(R.id.link_to_thingsee_com)).setTypeface(tf);
        ((TextView)findViewById(R.id.link_to_wellenia_com)).setTypeface(tf);
    }

    /**
     * Back button was clicked, go to previous activity on stack
     *
     * @param view component that was clicked
     */
    public void OnClickBack(View view) {
        // Closes this screen and returns to whichever activity opened it.
        finish();
    }

    public void OnClickThingsee(View view) {
        // Hands the address to whichever app handles ACTION_VIEW for http links, normally a
        // browser.
        Intent thingseeIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://product-site.example"));
        startActivity(thingseeIntent);
    }

    public void OnClickWellenia(View view) {
        // Same as OnClickThingsee, for the second link.
        Intent welleniaIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://company-site.example"));
        startActivity(welleniaIntent);
    }
}
