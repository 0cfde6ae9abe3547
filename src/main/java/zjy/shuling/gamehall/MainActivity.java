/*
 * Launch activity that only defers to Unity's player activity, adding no behaviour.
 */
package zjy.shuling.gamehall;

import android.os.Bundle;

public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
