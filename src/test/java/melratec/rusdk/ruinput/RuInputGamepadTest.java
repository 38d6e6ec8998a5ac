/*
 * Tests RuInputGamepad against devices plugged into the application's InputManager through
 * Robolectric. UpdateGamepadAvailable returns the chosen device's id, or -1 with its axis and
 * button arrays cleared, and fills the axes, ranges and buttons of a joystick. findBySource picks
 * a device for a source, preferring one with axes for that source.
 */
package melratec.rusdk.ruinput;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputManager;

@RunWith(RobolectricTestRunner.class)
public class RuInputGamepadTest {
	/**
	 * Devices added to this InputManager are the ones RuGooglePlay's gamepad code sees.
	 */
	private final ShadowInputManager input = shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class));

	private static InputDeviceBuilder device(int id, int sources) {
		return InputDeviceBuilder.newBuilder().setId(id).setName("Device " + id).setSources(sources);
	}

	private static void assertCleared(RuInputGamepad pad) {
		assertNull(pad.m_gamepadAxisIndices);
		assertNull(pad.m_gamepadAxisMinVals);
		assertNull(pad.m_gamepadAxisMaxVals);
		assertNull(pad.m_gamepadButtonIndices);
	}

	@Test
	public void monitorFindsJoystickAxesAndButtonsThenLosesIt() {
		RuInputGamepad pad = new RuInputGamepad();
		// With no device, -1 comes back and every array stays null.
		assertEquals(-1, pad.UpdateGamepadAvailable());
		assertCleared(pad);

		input.addInputDevice(device(-1, InputDevice.SOURCE_KEYBOARD).build());
		// These keys are later reported as device 7's buttons, in this order.
		input.addInputDeviceKeys(-1, new int[] {KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.getMaxKeyCode()});
		input.removeInputDevice(-1);
		// Only ranges of the joystick source become axes, in the order added: the touchpad range
		// of X is skipped, leaving X from -1 to 1 and the right trigger from 0 to 2.
		input.addInputDevice(device(7, InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD)
				.addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0.1f, 0f, 0f)
				.addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_TOUCHPAD, 0f, 100f, 0f, 0f, 0f)
				.addMotionRange(MotionEvent.AXIS_RTRIGGER, InputDevice.SOURCE_JOYSTICK, 0f, 2f, 0f, 0f, 0f).build());
		assertEquals(7, pad.UpdateGamepadAvailable());
		assertArrayEquals(new int[] {MotionEvent.AXIS_X, MotionEvent.AXIS_RTRIGGER}, pad.m_gamepadAxisIndices);
		assertArrayEquals(new float[] {-1f, 0f}, pad.m_gamepadAxisMinVals, 0f);
		assertArrayEquals(new float[] {1f, 2f}, pad.m_gamepadAxisMaxVals, 0f);
		assertArrayEquals(new int[] {KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.getMaxKeyCode()}, pad.m_gamepadButtonIndices);

		// Unplugging the pad returns -1 and clears the arrays again.
		input.removeInputDevice(7);
		assertEquals(-1, pad.UpdateGamepadAvailable());
		assertCleared(pad);
	}

	@Test
	public void findBySourcePrefersALaterJoystickAxisDevice() {
		RuInputGamepad pad = new RuInputGamepad();
		assertNull(pad.findBySource(InputDevice.SOURCE_JOYSTICK));

		input.addInputDevice(device(1, InputDevice.SOURCE_KEYBOARD).build());
		input.addInputDevice(device(2, InputDevice.SOURCE_JOYSTICK).build());
		// The keyboard is skipped; the only joystick is picked even without axes.
		assertEquals(2, pad.findBySource(InputDevice.SOURCE_JOYSTICK).getId());

		input.addInputDevice(device(3, InputDevice.SOURCE_JOYSTICK)
				.addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0f, 0f, 0f).build());
		// A later joystick with an axis wins over the earlier one without, and no device has the
		// mouse source.
		assertEquals(3, pad.findBySource(InputDevice.SOURCE_JOYSTICK).getId());
		assertNull(pad.findBySource(InputDevice.SOURCE_MOUSE));
	}
}
