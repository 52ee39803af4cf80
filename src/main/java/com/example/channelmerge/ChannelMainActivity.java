/*
 * Activity that only displays the channel_main layout on creation, taken from another package's R
 * class.
 */
package com.example.channelmerge;

import android.app.Activity;
import android.os.Bundle;

public class ChannelMainActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.lantenix.zhouyou.R.layout.channel_main);


    }

}
