/*
 * Forwards each lifecycle step of the Activity to its ExampleEngine, which it creates in onCreate
 * together with a RuInputGamepad.
 */
package melratec.rusdk.rugoogleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import melratec.rusdk.ruinput.RuInputGamepad;

// The example game's Activity: hands its lifecycle to RuGooglePlay, as the engine's Activity does.
public class ExampleGameActivity extends Activity {
	public ExampleEngine engine;
	public RuInputGamepad gamepad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		engine = new ExampleEngine(this);
		gamepad = new RuInputGamepad();
	}

	@Override
	protected void onStart() { super.onStart(); engine.onActivityStart(); }
	@Override
	protected void onResume() { super.onResume(); engine.onActivityResume(); }
	@Override
	protected void onPause() { engine.onActivityPause(); super.onPause(); }
	@Override
	protected void onStop() { engine.onActivityStop(); super.onStop(); }
	@Override
	protected void onDestroy() { engine.onActivityDestroy(); super.onDestroy(); }
	@Override
	protected void onSaveInstanceState(Bundle outState) { super.onSaveInstanceState(outState); engine.onActivitySaveInstanceState(outState); }
	/**
	 * super is not called; every result goes to the engine, which sorts them by request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { engine.onActivityResult(requestCode, resultCode, data); }
	@Override
	public void onBackPressed() {
		// The default back action runs only when the engine reports it did not handle the press.
		if (!engine.onActivityBackPressed())
			super.onBackPressed();
	}
}
