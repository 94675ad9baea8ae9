/*
 * Displays the static contacts layout; it contains no logic or data loading.
 */
package com.dalrotra.maaref;

import android.app.Activity;
import android.os.Bundle;

public class StContactsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_contacts);
    }

}
