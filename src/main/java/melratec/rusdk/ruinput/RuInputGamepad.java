package melratec.rusdk.ruinput;

import android.util.Log;
import android.view.InputDevice;
import android.view.InputDevice.MotionRange;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.List;

// Java Class ----------------------------------------------------------------------------------------------------------------------------------------
public class RuInputGamepad {

	public int m_iGamepadAvailable = -1; // Gamepad availability change monitor.
	public boolean m_bInterfaceAvailable = false; // Whether the newer gamepad interface calls exist.

	// Gamepad Axis:
	public int m_gamepadAxisIndices[] = null; // Axis indices in this array to index into the float array for axis data.
	public float m_gamepadAxisMinVals[] = null; // Corresponding min values for each axis.
	public float m_gamepadAxisMaxVals[] = null; // Corresponding max values for each axis.

	// Gamepad Buttons:
	public int m_gamepadButtonIndices[] = null;

	/// Constructor
	public RuInputGamepad()
	{
		// Init:
		m_iGamepadAvailable = -1;
		m_bInterfaceAvailable = false;

		// Precheck the presence of the newer interface calls to avoid hard crashes:
		try {
			// Probe keyCodeToString by reflection, because discoverGamepadButtons calls it
			// directly. When it is absent, getMethod throws, the flag stays false and no device
			// lookup is ever made.
			if (KeyEvent.class.getMethod("keyCodeToString",int.class)!=null) {
				m_bInterfaceAvailable = true;
			}
		}
		catch(NoSuchMethodException e){
			m_bInterfaceAvailable = false;
		}
	}

	/// UpdateGamepadAvailable ().
	public int UpdateGamepadAvailable()
	{
		// -1 means no device. The field also starts at -1, so calls with no joystick never count
		// as a change.
		int iFoundID = -1;
		InputDevice joystick = null;
		String infoString = ""; // For debugging.

		// If enabled.
		if( true == m_bInterfaceAvailable ) {
			// Find our default joystick.
			joystick = findBySource( InputDevice.SOURCE_JOYSTICK );
			if( joystick != null ) {
				iFoundID = joystick.getId();
			}
		}

		// If found a change.
		if( m_iGamepadAvailable != iFoundID ) {
			// If we have a device...
			if( joystick != null && iFoundID != -1 ) {
				// Debug output...
				infoString = "Found joystick: " + joystick.getName() + "\n";
				infoString = infoString + discoverJoystickInfo( joystick );
				infoString = infoString + "\n";
				infoString = infoString + discoverGamepadButtons();
				Log.d("RuInputGamepad",infoString);
			}
			// If we don't have a joystick.
			else {
				// Clear out any index arrays.
				m_gamepadAxisIndices = null;
				// The arrays are only cleared when the device is lost, so readers must allow for
				// null.
				m_gamepadAxisMinVals = null;
				m_gamepadAxisMaxVals = null;
				m_gamepadButtonIndices = null;
			}

			// Set that we found the new gamepad.
			m_iGamepadAvailable = iFoundID;
		}

		// Returns the joystick device id, or -1 when none is found.
		return m_iGamepadAvailable;
	}

	// Scans for a device with the specified source.
	public InputDevice findBySource( int inputType )
	{
		InputDevice res = null;

		// Iterate over the available input devices, ignoring the source class bits.
		for (int deviceId : InputDevice.getDeviceIds()) {
			final InputDevice dev = InputDevice.getDevice(deviceId);
			// Class bits are masked off so only the specific source bits are compared.
			if ((dev.getSources() & ~InputDevice.SOURCE_CLASS_MASK & inputType) != 0){
				// The first match is kept unless a later device has a joystick-source motion
				// range. The last such device wins.
				if (res != null) {
					// check the sources of the motion ranges
					for (InputDevice.MotionRange range: dev.getMotionRanges()) {
						if (range.getSource() == InputDevice.SOURCE_JOYSTICK)  {
								res = dev;
								break;
						}
					}
				}
				else {
					// Got our match most likely.
					res = dev;
				}
			}
		}
		return res;
	}

	/// discoverJoystickInfo ().
	public String discoverJoystickInfo( InputDevice joystick )
	{
		String joystickInfo = "";

		// Dump all the data and count the joystick axes:
		int axisNum = 0;
		List<MotionRange> ranges = joystick.getMotionRanges();
		joystickInfo = joystickInfo + " Axes:\n";
		for (final MotionRange range: ranges) {
			joystickInfo += "\t"+  MotionEvent.axisToString(range.getAxis()) + " " + range.getSource()
			+" ("+range.getMin()+", "+range.getMax()+")\n";
			if( range.getSource() == InputDevice.SOURCE_JOYSTICK )
			{
				axisNum++;
			}
		}
		joystickInfo = joystickInfo + "\tNum found to use "+axisNum+"\n";

		// Allocate axis arrays:
		m_gamepadAxisIndices = new int[axisNum];
		m_gamepadAxisMinVals = new float[axisNum];
		m_gamepadAxisMaxVals = new float[axisNum];
		// The counter is reused as the write position for the second pass.
		axisNum = 0;
		for (final MotionRange range: ranges) {
			if( range.getSource() == InputDevice.SOURCE_JOYSTICK )
			{
				m_gamepadAxisIndices[axisNum] = range.getAxis();
				m_gamepadAxisMinVals[axisNum] = range.getMin();
				m_gamepadAxisMaxVals[axisNum] = range.getMax();
				axisNum++;
			}
		}

		return joystickInfo;
	}

	/// discoverGamepadButtons ().
	public String  discoverGamepadButtons ()
	{
		String infoString = " Buttons:\n";
		int nbuttons = 0;

		// Find out how many buttons are supported:
		for (int button = 0; button <= KeyEvent.getMaxKeyCode (); button++) {
			// deviceHasKey asks whether any attached device has the key, not only this joystick.
			if (KeyCharacterMap.deviceHasKey (button)) {
				nbuttons++;
			}
		}
		// Two passes, so the array length equals the number of keys found.
		m_gamepadButtonIndices = new int[nbuttons];
		int curindex = 0;

		// Dump button names, index numbers for polling:
		for (int button = 0; button <= KeyEvent.getMaxKeyCode (); button++) {
			if (KeyCharacterMap.deviceHasKey (button)) {
				infoString = infoString + "\t" +
						KeyEvent.keyCodeToString(button) +
						"\n";
				// Record index for button polls:
				m_gamepadButtonIndices[curindex] = button;
				curindex++;
			}
		}

		return infoString;
	}


}

// End Class -----------------------------------------------------------------------------------------------------------------------------------------
