package melratec.rusdk.rucore;

import android.content.Intent;
import android.os.Bundle;

// The game's Activity hands its lifecycle to each listener through these calls.
public interface RuActivityListener {
	void onActivityResume();
	void onActivitySaveInstanceState(Bundle outstate);
	void onActivityPause();
	boolean onActivityBackPressed();
	void onActivityStart();
	void onActivityStop();
	boolean onActivityResult(int request, int response, Intent data);
	void onActivityDestroy();
}
