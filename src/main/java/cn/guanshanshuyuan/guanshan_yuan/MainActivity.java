package cn.guanshanshuyuan.guanshan_yuan;

import android.app.Activity;

/**
 * The app's start. Its screens are drawn by the Flutter engine, which is not part of this build;
 * here it is the Context of every icon call and the target of the pinned shortcut.
 */
public class MainActivity extends Activity {
}
