package zjy.shuling.gamehall;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Creates the Unity player and puts its view on screen.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player view replaces any layout, so it is the content area's only child.
        setContentView(new UnityPlayer(this));
    }
}
