/*
 * AppCompat base activity whose onCreate only delegates to the superclass, adding no behaviour.
 */
package cn.com.dravavex.magicdisplay.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
